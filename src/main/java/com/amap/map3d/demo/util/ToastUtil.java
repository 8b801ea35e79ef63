/*
 * Shows short toasts from any thread, including a route-search error toast carrying the numeric
 * code.
 */
package com.amap.map3d.demo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
    /** 任意线程里弹出提示 */
    public static void showToastByThread(final Context context, final String info) {
        // The toast is created on the main thread, so a worker thread never touches the UI
        // directly.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 路线搜索失败的提示 */
    public static void showerror(Context context, int rCode) {
        showToastByThread(context, "路线搜索失败，错误码：" + rCode);
    }
}
