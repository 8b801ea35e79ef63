/*
 * Carries no data: ShoplistBean has no fields and serves only as a list element type.
 */
package bean;

/**
 * 商家列表
 */
public class ShopListBean {
    public static class MsgBean {
        public static class ShoplistBean {
        }
    }
}
