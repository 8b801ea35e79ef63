/*
 * Read-only holder for one shop entry, nested as ZitiBean.MsgBean.ShoplistBean; nothing assigns
 * its fields, so absent values read as null.
 */
package bean;

/**
 * 自提商家列表（ztshoplist）
 */
public class ZitiBean {
    public static class MsgBean {
        public static class ShoplistBean {
            /**
             * Every field is a String, including flags like is_open and numbers like lat, lng and
             * juli, so comparisons and arithmetic need parsing first.
             */
            private String id;
            private String shopid;
            private String shopname;
            private String shoplogo;
            private String shopimg;
            private String shoptype;
            private String opentype;
            private String is_open;
            private String goodlistmodule;
            private String address;
            private String lat;
            private String lng;
            /**
             * ZitiShopAdapter shows juli exactly as stored, in the theme colour, and also reads
             * shoplogo, shopname and address; the other fields are not used there.
             */
            private String juli;

            public String getId() {
                return id;
            }

            public String getShopid() {
                return shopid;
            }

            public String getShopname() {
                return shopname;
            }

            public String getShoplogo() {
                return shoplogo;
            }

            public String getShopimg() {
                return shopimg;
            }

            public String getShoptype() {
                return shoptype;
            }

            public String getOpentype() {
                return opentype;
            }

            public String getIs_open() {
                return is_open;
            }

            public String getGoodlistmodule() {
                return goodlistmodule;
            }

            public String getAddress() {
                return address;
            }

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }

            public String getJuli() {
                return juli;
            }
        }
    }
}
