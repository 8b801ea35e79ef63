/*
 * Stand-in for the QQ share SDK's entry point, which no registry here serves. A share hands what
 * is shared to the QQ app by an Intent for its package, as the SDK does; it calls no listener.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, "qq");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, "qzone");
    }

    private void share(Activity activity, Bundle params, String target) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE)
                .putExtras(params).putExtra("appId", appId).putExtra("target", target);
        activity.startActivity(intent);
    }
}
