/*
 * Read-only holder for one order's detail as nested types: the outer class has no fields, and all
 * values sit in MsgBean, which groups scalar order and shop fields with nested beans for order
 * status, psyinfo, sharing, map points and five lists. Nothing here assigns a field, so any value
 * not filled in from outside reads as null, 0 or false. RunOrderDetailBean reuses OrderstatusBean
 * and extends BtnarrBean, so changes to those two types affect both order kinds.
 */
package bean;

import java.util.List;

/**
 * 普通订单详情（lastorderdet）
 */
public class OrderDetailBean {
    /**
     * Every getter returns its field as stored, with no parsing, defaulting or copying; a caller
     * must handle null for any absent string, object or list.
     */
    public static class MsgBean {
        private String shopid;
        private String shoptype;
        private String shoplogo;
        private String shopname;
        private String shopphone;
        private String shopaddress;
        private String goodlistmodule;
        /**
         * is_show_map, endtime and psstatus are ints while status and paystatus are strings; in
         * RunOrderDetailBean psstatus is a String, so code handling both order kinds must convert.
         */
        private int is_show_map;
        private int endtime;
        private String status;
        private String paystatus;
        private String paytype;
        private int psstatus;
        private String is_make;
        /**
         * Amounts such as allcost stay strings, so they can be shown as given but need parsing
         * before any arithmetic; a blank or non-numeric value would make Double.parseDouble throw.
         */
        private String allcost;
        /**
         * The only boolean field; an absent value reads as false, unlike the string flags such as
         * is_make, which read as null.
         */
        private boolean is_ziti;
        private String ziti_time;
        private String pstypedesc;
        private String posttime;
        private String buyername;
        private String buyerphone;
        private String buyeraddress;
        private String dno;
        private String addtime;
        private String paystatusintro;
        /**
         * Nested objects stay null when absent, so a chain like getMapinfo().getUser() needs a
         * null check at each step.
         */
        private OrderstatusBean orderstatus;
        private PsyinfoBean psyinfo;
        private ShareinfoBean shareinfo;
        private MapinfoBean mapinfo;
        /**
         * Five lists follow; each may be null rather than empty when absent.
         */
        private List<BtnarrBean> btnarr;
        private List<GoodlistBean> goodlist;
        private List<CxlistBean> cxlist;
        private List<OthercostlistBean> othercostlist;
        private List<StatuslistBean> statuslist;

        public String getShopid() {
            return shopid;
        }

        public String getShoptype() {
            return shoptype;
        }

        public String getShoplogo() {
            return shoplogo;
        }

        public String getShopname() {
            return shopname;
        }

        public String getShopphone() {
            return shopphone;
        }

        public String getShopaddress() {
            return shopaddress;
        }

        public String getGoodlistmodule() {
            return goodlistmodule;
        }

        public int getIs_show_map() {
            return is_show_map;
        }

        public int getEndtime() {
            return endtime;
        }

        public String getStatus() {
            return status;
        }

        public String getPaystatus() {
            return paystatus;
        }

        public String getPaytype() {
            return paytype;
        }

        public int getPsstatus() {
            return psstatus;
        }

        public String getIs_make() {
            return is_make;
        }

        public String getAllcost() {
            return allcost;
        }

        public boolean getIs_ziti() {
            return is_ziti;
        }

        public String getZiti_time() {
            return ziti_time;
        }

        public String getPstypedesc() {
            return pstypedesc;
        }

        public String getPosttime() {
            return posttime;
        }

        public String getBuyername() {
            return buyername;
        }

        public String getBuyerphone() {
            return buyerphone;
        }

        public String getBuyeraddress() {
            return buyeraddress;
        }

        public String getDno() {
            return dno;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getPaystatusintro() {
            return paystatusintro;
        }

        public OrderstatusBean getOrderstatus() {
            return orderstatus;
        }

        public PsyinfoBean getPsyinfo() {
            return psyinfo;
        }

        public ShareinfoBean getShareinfo() {
            return shareinfo;
        }

        public MapinfoBean getMapinfo() {
            return mapinfo;
        }

        /**
         * Hands out the stored list itself, so a caller that adds or removes items changes what
         * every later caller of this getter sees.
         */
        public List<BtnarrBean> getBtnarr() {
            return btnarr;
        }

        public List<GoodlistBean> getGoodlist() {
            return goodlist;
        }

        public List<CxlistBean> getCxlist() {
            return cxlist;
        }

        public List<OthercostlistBean> getOthercostlist() {
            return othercostlist;
        }

        public List<StatuslistBean> getStatuslist() {
            return statuslist;
        }

        /**
         * Also the type of RunOrderDetailBean's orderstatus, so both order screens read the same
         * ordtitle and describe fields.
         */
        public static class OrderstatusBean {
            private String ordtitle;
            private String describe;

            public String getOrdtitle() {
                return ordtitle;
            }

            public String getDescribe() {
                return describe;
            }
        }

        /**
         * Differs from RunOrderDetailBean's PsyinfoBean, which has name, logo, grade and phone
         * instead of these five fields.
         */
        public static class PsyinfoBean {
            private String psuid;
            private String psusername;
            private String psemail;
            private String psyimgurl;
            private String psyping;

            public String getPsuid() {
                return psuid;
            }

            public String getPsusername() {
                return psusername;
            }

            public String getPsemail() {
                return psemail;
            }

            public String getPsyimgurl() {
                return psyimgurl;
            }

            public String getPsyping() {
                return psyping;
            }
        }

        /**
         * Four strings with no validation; link and img are not checked to be URLs before use.
         */
        public static class ShareinfoBean {
            private String title;
            private String describe;
            private String link;
            private String img;

            public String getTitle() {
                return title;
            }

            public String getDescribe() {
                return describe;
            }

            public String getLink() {
                return link;
            }

            public String getImg() {
                return img;
            }
        }

        /**
         * Groups three points that share one shape of logo plus lat and lng, each in its own
         * nested type, so code drawing them reads three different getter names.
         */
        public static class MapinfoBean {
            private UserBean user;
            private PsyBean psy;
            private ShopBean shop;

            public UserBean getUser() {
                return user;
            }

            public PsyBean getPsy() {
                return psy;
            }

            public ShopBean getShop() {
                return shop;
            }

            public static class UserBean {
                private String userlogo;
                private String userlat;
                private String userlng;

                public String getUserlogo() {
                    return userlogo;
                }

                /**
                 * Coordinates are strings; building a map LatLng from them needs parsing, and a
                 * null field must be handled before that.
                 */
                public String getUserlat() {
                    return userlat;
                }

                public String getUserlng() {
                    return userlng;
                }
            }

            public static class PsyBean {
                private String psylogo;
                private String psylat;
                private String psylng;

                public String getPsylogo() {
                    return psylogo;
                }

                public String getPsylat() {
                    return psylat;
                }

                public String getPsylng() {
                    return psylng;
                }
            }

            public static class ShopBean {
                private String shoplogo;
                private String shoplat;
                private String shoplng;

                public String getShoplogo() {
                    return shoplogo;
                }

                public String getShoplat() {
                    return shoplat;
                }

                public String getShoplng() {
                    return shoplng;
                }
            }
        }

        /**
         * Base type for RunOrderDetailBean.BtnarrBean, which adds nothing, so both order kinds
         * parse buttons into the same three fields.
         */
        public static class BtnarrBean {
            private String text;
            private String style;
            private String dotype;

            public String getText() {
                return text;
            }

            public String getStyle() {
                return style;
            }

            public String getDotype() {
                return dotype;
            }
        }

        /**
         * Quantity and both prices are strings; for example goodscount "2" and newcost "9.5" must
         * be parsed before a line total of 19.0 can be computed.
         */
        public static class GoodlistBean {
            private String goodsname;
            private String goodimg;
            private String attrname;
            private String goodscount;
            private String newcost;
            private String oldcost;

            public String getGoodsname() {
                return goodsname;
            }

            public String getGoodimg() {
                return goodimg;
            }

            public String getAttrname() {
                return attrname;
            }

            public String getGoodscount() {
                return goodscount;
            }

            public String getNewcost() {
                return newcost;
            }

            public String getOldcost() {
                return oldcost;
            }
        }

        /**
         * Each entry holds name, img and downcost as strings; nothing here sums downcost across
         * entries.
         */
        public static class CxlistBean {
            private String name;
            private String img;
            private String downcost;

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }

            public String getDowncost() {
                return downcost;
            }
        }

        /**
         * Pairs a name with a cost string; the name field reuses goodsname though entries live
         * apart from goodlist.
         */
        public static class OthercostlistBean {
            private String goodsname;
            private String goodscost;

            public String getGoodsname() {
                return goodsname;
            }

            public String getGoodscost() {
                return goodscost;
            }
        }

        /**
         * Timeline entries as name and time strings, kept in the order received; nothing here
         * sorts them.
         */
        public static class StatuslistBean {
            private String name;
            private String time;

            public String getName() {
                return name;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
