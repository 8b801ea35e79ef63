/*
 * A LinearLayoutManager with only the context constructor, so layout is vertical and not reversed.
 */
package myview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 列表的布局管理器，LinearLayoutView 通过它滚动列表
 */
public class AdvertiseLinearLayoutManager extends LinearLayoutManager {
    public AdvertiseLinearLayoutManager(Context context) {
        super(context);
    }
}
