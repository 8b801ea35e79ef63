/*
 * Shares a webpage link to four targets. QQ and Qzone go through a Tencent instance and listener
 * that the caller supplies. WeChat chat and timeline both go through shareWebpage and differ only
 * in the scene value. Each method packs the title, summary, link and image into the form its SDK
 * expects and hands it off. The QQ outcome comes back through the IUiListener; qqShareListener is
 * a ready-made one that only logs.
 */
package util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 分享网页到QQ、QQ空间、微信好友、微信朋友圈
 */
public class ShareUtil {
    /**
     * Side in pixels of the WeChat thumbnail. Any thumb is scaled to 120 by 120, whatever its
     * aspect ratio.
     */
    private static final int THUMB_SIZE = 120;

    /**
     * Public and static, so callers can pass this one listener to qqfx or shareToQzone. It only
     * writes the result to the log.
     */
    public static IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            Log.d("ShareUtil", "QQ分享完成");
        }

        @Override
        public void onError(UiError error) {
            Log.d("ShareUtil", "QQ分享失败：" + error.errorMessage);
        }

        @Override
        public void onCancel() {
            Log.d("ShareUtil", "QQ分享取消");
        }
    };

    public static void qqfx(Activity activity, String link, String title, String describe, String img,
                            Tencent tencent, IUiListener listener, String appName) {
        Bundle params = new Bundle();
        // The default QQ share type sends a link with a title, summary, image URL and app name.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, describe);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, link);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, img);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
        tencent.shareToQQ(activity, params, listener);
    }

    public static void shareToQzone(Activity activity, String link, String title, String describe, String img,
                                    Tencent tencent, IUiListener listener) {
        Bundle params = new Bundle();
        // Qzone's image-text type takes its images as a list, so the single image URL goes into a
        // one-element list.
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, describe);
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, link);
        ArrayList<String> images = new ArrayList<>();
        images.add(img);
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
        tencent.shareToQzone(activity, params, listener);
    }

    /** 微信好友 */
    public static void shareToweixin(Activity activity, String link, String title, String describe, Bitmap thumb, String appId) {
        shareWebpage(activity, link, title, describe, thumb, appId, SendMessageToWX.Req.WXSceneSession);
    }

    /** 微信朋友圈 */
    public static void shareToweixinp(Activity activity, String link, String title, String describe, Bitmap thumb, String appId) {
        shareWebpage(activity, link, title, describe, thumb, appId, SendMessageToWX.Req.WXSceneTimeline);
    }

    private static void shareWebpage(Activity activity, String link, String title, String describe, Bitmap thumb,
                                     String appId, int scene) {
        // A fresh API object is created and registered with the app id on every share, before any
        // request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = link;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = describe;
        // Without a thumb the message is sent with no thumbnail data.
        if (thumb != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The thumb is scaled with filtering and encoded as PNG; being lossless, PNG ignores
            // the quality value of 100.
            Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true).compress(Bitmap.CompressFormat.PNG, 100, out);
            message.thumbData = out.toByteArray();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current milliseconds make the transaction tag differ from call to call, so a reply
        // can be matched to its request.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // The scene chosen by the caller decides where the page goes: the chat session or the
        // timeline.
        req.scene = scene;
        api.sendReq(req);
    }
}
