/*
 * Inherits everything from OrderDetailRecyclerViewAdapter: the same five header slots and blank
 * rows; the constructor just passes its arguments up.
 */
package data;

import android.content.Context;

import java.util.List;

import bean.ShopListBean;
import myapp.MyApp;

/**
 * 跑腿订单详情列表：顶部、订单状态、跑腿信息、订单信息四块
 */
public class RunOrderDetailRecyclerViewAdapter extends OrderDetailRecyclerViewAdapter {
    public RunOrderDetailRecyclerViewAdapter(List<ShopListBean.MsgBean.ShoplistBean> list, Context context, MyApp myApp) {
        super(list, context, myApp);
    }
}
