/*
 * Shared UI helpers: a global double-click guard and a one-button alert dialog.
 */
package myapp;

import android.app.AlertDialog;
import android.content.Context;

import com.example.m6wmr.R;

public class Util {
    private static long lastClickTime;

    /** 500毫秒内的第二次点击算作重复点击 */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        lastClickTime = time;
        // Each call records its time: clicks at 1000 and 1300 ms give 300, so true; a negative
        // interval after a clock change gives false.
        return interval >= 0 && interval < 500;
    }

    public static void alertdialog(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.app_ok, null).show();
    }
}
