/*
 * Adds a view the height of the system status bar to the top of the window's decor view, hidden at
 * first. setStatusBarTintEnabled shows or hides it, and setStatusBarTintResource sets its
 * background, so a colour appears behind a transparent status bar. Each construction adds another
 * such view to the activity.
 */
package util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 沉浸式状态栏：在透明状态栏下面垫一块着色的View
 */
public class SystemStatusManager {
    private final View tintView;

    public SystemStatusManager(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The height comes from the platform's status_bar_height dimension. If that resource is
        // not found, the id is 0 and the view gets height 0, so nothing shows.
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        tintView = new View(activity);
        tintView.setVisibility(View.GONE);
        // The decor view is a FrameLayout, so FrameLayout parameters with Gravity.TOP pin the view
        // to the top edge.
        decor.addView(tintView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** 0 表示不着色 */
    public void setStatusBarTintResource(int res) {
        tintView.setBackgroundResource(res);
    }
}
