/*
 * A LinearLayout subclass that adds only the constructor used for inflation, so it behaves exactly
 * like LinearLayout.
 */
package myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 自提页面底部的购物车栏
 */
public class ZTShopCarView extends LinearLayout {
    public ZTShopCarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
