/*
 * Checks the share popup of OrderDetailActivity for order 102: each of four targets turns the
 * order's share page into an intent for the matching app, and the app ids in the served reply
 * decide which targets are offered. openShare opens the screen, waits for the order and taps the
 * share icon, and shareTo then taps one target and returns the intent the activity tried to start.
 * Tests that hide targets edit the served reply with serveChanged before the screen opens.
 */
package com.lorbetec.orderinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.example.m6wmr.R;

import org.junit.Test;

import java.util.Arrays;

import testsupport.ScreenTest;

public class ShareTest extends ScreenTest {
    /**
     * Set by openShare and read by shareTo, so a test must open the popup before it reads intents.
     */
    private OrderDetailActivity screen;

    private PopupWindow openShare() throws InterruptedException {
        screen = open(OrderDetailActivity.class, "orderid", "102", "shopname", "西湖小厨");
        waitForText(screen, R.id.tv_order_status);
        Thread.sleep(300); // the share image is fetched for the thumbnail meanwhile
        screen.findViewById(R.id.imv_share).performClick();
        // The popup itself is returned, so tests can click its targets or close it.
        return latestPopup();
    }

    private Intent shareTo(int target) throws InterruptedException {
        openShare().getContentView().findViewById(target).performClick();
        // Only the first started intent is read, since each test shares once.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void qqGetsTheOrdersPage() throws Exception {
        Intent share = shareTo(R.id.llqq);
        assertEquals("com.tencent.mobileqq", share.getPackage());
        // The QQ target carries the app id, a title and summary built from the shop name, and the
        // order's share page under the server's web root.
        assertEquals("1101234567", share.getStringExtra("appId"));
        assertEquals("我在西湖小厨点了外卖", share.getStringExtra("title"));
        assertEquals("好吃不贵，快来一起点", share.getStringExtra("summary"));
        assertEquals(web + "/share.php?orderid=102&version=1.0", share.getStringExtra("targetUrl"));
        assertEquals(web + "/images/share.png", share.getStringExtra("imageUrl"));
        assertEquals("外卖", share.getStringExtra("appName"));
    }

    @Test
    public void qqZoneGetsTheOrdersPage() throws Exception {
        Intent share = shareTo(R.id.llqqo);
        assertEquals("com.tencent.mobileqq", share.getPackage());
        // The zone variant adds the qzone target and passes imageUrl as a list rather than as a
        // single string.
        assertEquals("qzone", share.getStringExtra("target"));
        assertEquals(web + "/share.php?orderid=102&version=1.0", share.getStringExtra("targetUrl"));
        assertEquals(Arrays.asList(web + "/images/share.png"), share.getStringArrayListExtra("imageUrl"));
    }

    @Test
    public void weChatGetsTheOrdersPageWithItsThumbnail() throws Exception {
        Intent share = shareTo(R.id.llwx);
        assertEquals("com.tencent.mm", share.getPackage());
        assertEquals("wx5f0a1b2c3d4e5f60", share.getStringExtra("appId"));
        // In these checks, scene 0 here and scene 1 for moments are all that separate the two
        // WeChat targets; the chat share also gets thumbnail bytes from the image fetched while
        // the screen opened.
        assertEquals(0, share.getIntExtra("scene", -1));
        assertEquals("我在西湖小厨点了外卖", share.getStringExtra("title"));
        assertEquals("好吃不贵，快来一起点", share.getStringExtra("description"));
        assertEquals(web + "/share.php?orderid=102&version=1.0", share.getStringExtra("webpageUrl"));
        assertNotNull(share.getByteArrayExtra("thumbData"));
    }

    @Test
    public void momentsGetTheOrdersPage() throws Exception {
        Intent share = shareTo(R.id.llwxp);
        assertEquals("com.tencent.mm", share.getPackage());
        assertEquals(1, share.getIntExtra("scene", -1));
        assertEquals(web + "/share.php?orderid=102&version=1.0", share.getStringExtra("webpageUrl"));
    }

    @Test
    public void anEmptyAppIdHidesItsPairAndThePopupCloses() throws Exception {
        // Blanking the first app id in the reply hides both targets that depend on it, while the
        // other pair stays.
        serveChanged("\"1101234567\"", "\"\"");
        PopupWindow popup = openShare();
        View targets = popup.getContentView();
        assertEquals(View.GONE, targets.findViewById(R.id.llqq).getVisibility());
        assertEquals(View.GONE, targets.findViewById(R.id.llqqo).getVisibility());
        assertEquals(View.VISIBLE, targets.findViewById(R.id.llwx).getVisibility());
        assertEquals(View.VISIBLE, targets.findViewById(R.id.llwxp).getVisibility());
        // The cancel text, and after reopening the overlay, both dismiss the popup.
        targets.findViewById(R.id.tv_cancle_share).performClick();
        assertFalse(popup.isShowing());
        screen.findViewById(R.id.imv_share).performClick();
        popup = latestPopup();
        popup.getContentView().findViewById(R.id.view_zhezhao).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void withoutTheAppIdsThePopupOffersNoTarget() throws Exception {
        // Renaming the share key removes every app id, so no target is offered.
        serveChanged("\"share\":", "\"noshare\":");
        View targets = openShare().getContentView();
        for (int target : new int[]{R.id.llqq, R.id.llqqo, R.id.llwx, R.id.llwxp}) {
            assertEquals(View.GONE, targets.findViewById(target).getVisibility());
        }
    }
}
