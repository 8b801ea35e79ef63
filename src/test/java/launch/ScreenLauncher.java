/*
 * Writes the stored settings from system properties, opens one of three screens through
 * ScreenTest, runs the main looper for a fixed stretch, then prints the screen's visible texts,
 * the latest toast and the latest alert. It does not extend ScreenTest, so no local server is
 * started and nothing is torn down after the run. The screens talk to whatever address the web
 * property names, by default port 8080 on this machine.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.example.m6wmr.ZiTiActivity;
import com.lorbetec.orderinformation.OrderDetailActivity;
import com.lorbetec.orderinformation.RunOrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import testsupport.ScreenTest;

/**
 * The host's part, and no more: stores the login, location and web address that the screens read,
 * opens the chosen screen with the extras its callers send, lets it load from the running web API
 * and prints what it shows. Run by name (see README), not in the test suite:
 * -Dscreen=order|errand|ziti -Dorderid= -Dshopname= -Duid= -Dpwd= -Dlat= -Dlng= -Dadcode= -Dweb=
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ScreenLauncher {
    @Test
    public void launch() throws InterruptedException {
        // The settings are written before open(), because setup() runs the screen's create, start
        // and resume at once. The location, uid and pass defaults match the ones
        // ScreenTest.startServer writes.
        ScreenTest.settings("appConfig", "webConfig", System.getProperty("web", "http://localhost:8080"),
                "lat", System.getProperty("lat", "30.2741"), "lng", System.getProperty("lng", "120.1551"),
                "adcode", System.getProperty("adcode", "330106"));
        ScreenTest.settings("userInfo", "uid", System.getProperty("uid", "1001"), "pass", System.getProperty("pwd", "123456"));
        String screen = System.getProperty("screen", "order");
        String orderid = System.getProperty("orderid", "102");
        Activity activity;
        // Any screen value other than ziti or errand opens the order screen, including a misspelt
        // one. Only the order screen also gets shopname, which is empty by default.
        if (screen.equals("ziti")) {
            activity = ScreenTest.open(ZiTiActivity.class);
        } else if (screen.equals("errand")) {
            activity = ScreenTest.open(RunOrderDetailActivity.class, "orderid", orderid);
        } else {
            activity = ScreenTest.open(OrderDetailActivity.class, "orderid", orderid,
                    "shopname", System.getProperty("shopname", ""));
        }
        // The 150 frames of 16 ms move the looper clock on by 2.4 s. The 20 ms real sleeps give
        // other threads about 3 s of wall time to answer, and each following idle then runs what
        // they posted.
        for (int frame = 0; frame < 150; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(20);
        }
        StringBuilder out = new StringBuilder();
        ScreenTest.visibleTexts(activity.getWindow().getDecorView(), out);
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:\n" + out);
        // These are the latest toast and alert shown during the whole run, not only the final
        // frame. Null means none was shown.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        if (alert != null) {
            System.out.println("== alert: " + shadowOf(alert).getMessage());
        }
    }
}
