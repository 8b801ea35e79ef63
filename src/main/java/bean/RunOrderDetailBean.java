/*
 * Read-only holder for one order of this second kind, laid out like OrderDetailBean with
 * everything inside a nested MsgBean. Order status reuses OrderDetailBean's OrderstatusBean and
 * buttons extend its BtnarrBean, while addresses and coordinates each use one shared nested type
 * for several fields. No field is assigned here, so absent values read as null or 0.
 */
package bean;

import java.util.List;

/**
 * 跑腿订单详情（ptorderdet）；收货与取件地址同一结构，三个坐标同一结构，订单状态同普通订单
 */
public class RunOrderDetailBean {
    /**
     * Getters return fields as stored, without copies or defaults; every string, object and list
     * may be null.
     */
    public static class MsgBean {
        /**
         * Only is_show_map and endtime are ints; psstatus is a String here, unlike the int of the
         * same name in OrderDetailBean.
         */
        private int is_show_map;
        private int endtime;
        private String status;
        private String paystatus;
        private String psstatus;
        private String pttype;
        private String demand;
        private String operate_time;
        private String remarks;
        /**
         * ptcost is a string, so totals against ptcostdet entries need parsing of both sides.
         */
        private String ptcost;
        private String ordernumber;
        private String addtime;
        private String consultphone;
        /**
         * Same type as the ordinary order's status, so a change to OrderstatusBean alters both
         * screens.
         */
        private OrderDetailBean.MsgBean.OrderstatusBean orderstatus;
        private PsyinfoBean psyinfo;
        private BuyaddressBean buyaddress;
        /**
         * Two fields share AddressinfoBean, so address, username and phone are read the same way
         * for receiving and pick points.
         */
        private AddressinfoBean receiving_addressinfo;
        private AddressinfoBean pick_addressinfo;
        /**
         * Three fields share CoordinateBean; each holds its own logo and string lat and lng, which
         * need parsing before they can place a map marker.
         */
        private CoordinateBean psy_coordinate;
        private CoordinateBean receiving_coordinate;
        private CoordinateBean songda_coordinate;
        /**
         * Lists may be null when absent and are handed out uncopied, so edits by one caller are
         * seen by the next.
         */
        private List<BtnarrBean> btnarr;
        private List<PtcostdetBean> ptcostdet;
        private List<OrderstatuslistBean> orderstatuslist;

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

        public String getPsstatus() {
            return psstatus;
        }

        public String getPttype() {
            return pttype;
        }

        public String getDemand() {
            return demand;
        }

        public String getOperate_time() {
            return operate_time;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getPtcost() {
            return ptcost;
        }

        public String getOrdernumber() {
            return ordernumber;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getConsultphone() {
            return consultphone;
        }

        public OrderDetailBean.MsgBean.OrderstatusBean getOrderstatus() {
            return orderstatus;
        }

        public PsyinfoBean getPsyinfo() {
            return psyinfo;
        }

        public BuyaddressBean getBuyaddress() {
            return buyaddress;
        }

        public AddressinfoBean getReceiving_addressinfo() {
            return receiving_addressinfo;
        }

        public AddressinfoBean getPick_addressinfo() {
            return pick_addressinfo;
        }

        public CoordinateBean getPsy_coordinate() {
            return psy_coordinate;
        }

        public CoordinateBean getReceiving_coordinate() {
            return receiving_coordinate;
        }

        public CoordinateBean getSongda_coordinate() {
            return songda_coordinate;
        }

        public List<BtnarrBean> getBtnarr() {
            return btnarr;
        }

        public List<PtcostdetBean> getPtcostdet() {
            return ptcostdet;
        }

        public List<OrderstatuslistBean> getOrderstatuslist() {
            return orderstatuslist;
        }


        /**
         * Not the PsyinfoBean of OrderDetailBean: this one has name, logo, grade and phone, and
         * grade stays a string.
         */
        public static class PsyinfoBean {
            private String name;
            private String logo;
            private String grade;
            private String phone;

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }

            public String getGrade() {
                return grade;
            }

            public String getPhone() {
                return phone;
            }
        }

        /**
         * distance is a raw string shown as given; nothing here converts it with
         * AMapUtil.getFriendlyLength.
         */
        public static class BuyaddressBean {
            private String buyaddress;
            private String distance;

            public String getBuyaddress() {
                return buyaddress;
            }

            public String getDistance() {
                return distance;
            }
        }

        public static class AddressinfoBean {
            private String address;
            private String username;
            private String phone;

            public String getAddress() {
                return address;
            }

            public String getUsername() {
                return username;
            }

            public String getPhone() {
                return phone;
            }
        }

        public static class CoordinateBean {
            private String logo;
            private String lat;
            private String lng;

            public String getLogo() {
                return logo;
            }

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }
        }

        /** 按钮与普通订单的相同 */
        public static class BtnarrBean extends OrderDetailBean.MsgBean.BtnarrBean {
        }

        /**
         * Rows of name and cost strings, kept in the order received.
         */
        public static class PtcostdetBean {
            private String name;
            private String cost;

            public String getName() {
                return name;
            }

            public String getCost() {
                return cost;
            }
        }

        /**
         * Uses title where OrderDetailBean's StatuslistBean uses name, so timeline code cannot
         * share one accessor for both kinds.
         */
        public static class OrderstatuslistBean {
            private String title;
            private String time;

            public String getTitle() {
                return title;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
