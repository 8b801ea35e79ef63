/*
 * Builds a dialog whose content is a vertical, centred layout with 16dp padding, holding a spinner
 * and, when a message is given, a text line below it. Taking the touch-outside cancel away still
 * leaves the back key able to cancel.
 */
package util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中的对话框：转圈加提示文字
 */
public class CustomProgressDialog2 extends Dialog {
    public CustomProgressDialog2(Context context, String message, int theme) {
        super(context, theme);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dip2px(context, 16);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        // A null or empty message adds no text view, so only the spinner shows.
        if (message != null && !message.isEmpty()) {
            TextView text = new TextView(context);
            text.setText(message);
            layout.addView(text);
        }
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }
}
