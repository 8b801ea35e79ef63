/*
 * Downloads an image from a URL and decodes it on the calling thread. It returns null when opening
 * or reading the stream fails with an IOException.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class HttpUtils {
    /** 下载网络图片，失败返回null */
    public static Bitmap returnBitMap(String url) {
        try (InputStream in = new URL(url).openStream()) {
            // decodeStream also yields null when the bytes are not an image, so callers see the
            // same null for both failures.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
