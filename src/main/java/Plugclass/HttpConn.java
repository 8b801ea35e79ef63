/*
 * Fetches a URL with a plain GET and returns the whole response body as UTF-8 text; timeouts,
 * connection errors and error statuses all end in the empty result.
 */
package Plugclass;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import myapp.MyApp;

public class HttpConn {
    /**
     * GET请求，返回内容；请求失败时返回空串，调用者解析JSON时会走网络错误的流程
     */
    public static String getStr(String url, MyApp myApp) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies in 4096-byte chunks until read returns -1; the connection is released in
                // finally even if reading throws.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
