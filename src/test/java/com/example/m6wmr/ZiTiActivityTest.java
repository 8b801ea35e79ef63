/*
 * Robolectric tests of the pickup screen, run on a 320x480dp configuration so the shop list is
 * longer than the panel can show. Each test opens the screen with ScreenTest's helpers and waits
 * for the shop count, which means the shops have loaded. It then drives map markers, list rows and
 * the draggable panel, and checks texts, started intents and marker counts. The data these tests
 * run against holds seven shops in the area, listed nearest first.
 */
package com.example.m6wmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import bean.ZitiBean;
import myapp.MyApp;
import testsupport.ScreenTest;
import util.DensityUtil;

/** On a small phone, so that the shops of the area are more than the panel shows. */
@Config(qualifiers = "w320dp-h480dp")
public class ZiTiActivityTest extends ScreenTest {
    /** The app, with the screen's first look at the location after asking for the shops taking a second. */
    public static class SlowStartApp extends MyApp {
        /**
         * Makes only the first main-thread call slow; later calls, and calls from other threads,
         * return at once.
         */
        private boolean slowed;

        @Override
        public String getLat() {
            // The looper check confines the one-second pause to the main thread, and the flag
            // makes it happen once per app instance.
            if (!slowed && Looper.myLooper() == Looper.getMainLooper()) {
                slowed = true;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt fails the test instead of being swallowed.
                    throw new AssertionError(e);
                }
            }
            return super.getLat();
        }
    }

    private ZiTiActivity openShops() {
        ZiTiActivity screen = open(ZiTiActivity.class);
        // The shop count only gets its text once the shop reply has been shown, so later steps can
        // rely on the list data.
        waitForText(screen, R.id.tv_shop_count);
        return screen;
    }

    private static RecyclerView list(ZiTiActivity screen) {
        // rclv_shop is passed through recycler to reach the RecyclerView that actually scrolls.
        return recycler(screen.findViewById(R.id.rclv_shop));
    }

    private static String row(ZiTiActivity screen, int shop) {
        // Shop rows start at child 1, so shop n is child n + 1. getChildAt counts only laid-out
        // children, so this holds only while the list is at its top.
        return ((TextView) list(screen).getChildAt(shop + 1).findViewById(R.id.tv_shop_name)).getText().toString();
    }

    /** Waits for the shop's marker and taps the map at it, as a finger would. */
    private static void tapMarker(ZiTiActivity screen, String shopname) {
        MapView map = screen.findViewById(R.id.zitimap);
        // A one-element array lets the lambda store the match it finds.
        Marker[] found = new Marker[1];
        waitUntil(() -> {
            for (Marker marker : map.getMap().getMapScreenMarkers()) {
                Object shop = marker.getObject();
                // A null shopname picks a marker with no shop object attached. If several markers
                // match, the last one found wins.
                if (shop == null ? shopname == null : ((ZitiBean.MsgBean.ShoplistBean) shop).getShopname().equals(shopname)) {
                    found[0] = marker;
                }
            }
            return found[0] != null;
        });
        // The marker's map position is turned into screen pixels and tapped through the map's own
        // touch handling, rather than by calling a listener directly.
        Point point = map.getMap().getProjection().toScreenLocation(found[0].getPosition());
        touch(map, MotionEvent.ACTION_DOWN, point.x, point.y);
        touch(map, MotionEvent.ACTION_UP, point.x, point.y);
    }

    private static int markers(ZiTiActivity screen, String title) {
        int count = 0;
        for (Marker marker : ((MapView) screen.findViewById(R.id.zitimap)).getMap().getMapScreenMarkers()) {
            // Counts markers by title, such as the start and end markers that RouteOverlay adds.
            count += title.equals(marker.getTitle()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void opensTheNearbyShopsNearestFirst() {
        ZiTiActivity screen = openShops();
        assertEquals("7", text(screen, R.id.tv_shop_count));
        assertEquals("附近共7家自提商家", text(screen, R.id.titlename));
        // More than two children means shop rows 0 and 1 exist, so row() can read both.
        waitUntil(() -> list(screen).getChildCount() > 2);
        assertEquals("西湖小厨", row(screen, 0));
        assertEquals("228m", ((TextView) list(screen).getChildAt(1).findViewById(R.id.tv_shop_juli)).getText().toString());
        assertEquals("包子铺", row(screen, 1));
        // own position and seven shops; 粥铺's logo fails to load and it gets the launcher icon
        MapView map = screen.findViewById(R.id.zitimap);
        // Eight markers means the own position plus all seven shops.
        waitUntil(() -> map.getMap().getMapScreenMarkers().size() == 8);
    }

    @Test
    @Config(application = SlowStartApp.class)
    public void shopsThatComeBackWhileTheScreenStartsStillShow() {
        // Under SlowStartApp the shop reply can arrive while the screen is still starting, and it
        // must still end up on screen.
        assertEquals("7", text(openShops(), R.id.tv_shop_count));
    }

    @Test
    public void closingBeforeTheShopsComeBackReleasesTheMap() throws Exception {
        // ScreenTest's helper closes the screen before the shop reply arrives and checks that the
        // zitimap view is released.
        closeBeforeTheReply(ZiTiActivity.class, R.id.zitimap);
    }

    @Test
    public void tappingAShopsMarkerShowsItFirstAndTheWalkThere() {
        ZiTiActivity screen = openShops();
        MapView map = screen.findViewById(R.id.zitimap);
        // Tapping a marker with no shop object opens no info window, so the shop name view is
        // absent.
        tapMarker(screen, null);
        assertNull(map.findViewById(R.id.tv_shopname));
        tapMarker(screen, "甜品站");
        assertEquals("甜品站", ((TextView) map.findViewById(R.id.tv_shopname)).getText().toString());
        // The tapped shop moves to row 0 and the previous first shop drops to row 1.
        waitUntil(() -> "甜品站".equals(row(screen, 0)));
        assertEquals("西湖小厨", row(screen, 1));
        // Distance and time fill in only after the walking route comes back, so the test waits for
        // non-empty text first.
        waitUntil(() -> ((TextView) map.findViewById(R.id.tv_juli)).length() > 0);
        assertEquals("距您1.4公里", ((TextView) map.findViewById(R.id.tv_juli)).getText().toString());
        assertEquals("步行19分钟", ((TextView) map.findViewById(R.id.tv_time)).getText().toString());
        // Exactly one end marker shows, since only the tapped shop's route is drawn.
        assertEquals(1, markers(screen, "终点"));
        tapMarker(screen, "湖畔面馆");
        assertEquals("湖畔面馆", ((TextView) map.findViewById(R.id.tv_shopname)).getText().toString());
        waitUntil(() -> ((TextView) map.findViewById(R.id.tv_juli)).length() > 0);
        // After a second shop is tapped there is still one start marker and one end marker, so the
        // old route was removed before the new one was drawn.
        assertEquals(1, markers(screen, "终点"));
        assertEquals(1, markers(screen, "起点"));
    }

    @Test
    public void goToShopFromTheWindowOrTheList() {
        ZiTiActivity screen = openShops();
        tapMarker(screen, "甜品站");
        ((MapView) screen.findViewById(R.id.zitimap)).findViewById(R.id.tv_goto_shop).performClick();
        Intent fromWindow = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShopGoodListActivity.class.getName(), fromWindow.getComponent().getClassName());
        assertEquals("4", fromWindow.getStringExtra("shopId"));
        assertEquals("1", fromWindow.getStringExtra("openType"));
        assertEquals("single", fromWindow.getStringExtra("type"));
        waitUntil(() -> "甜品站".equals(row(screen, 0)));
        // Child 2 is shop row 1, which after the tap holds the shop that was first before.
        list(screen).getChildAt(2).performClick();
        Intent fromList = shadowOf(screen).getNextStartedActivity();
        assertEquals("52", fromList.getStringExtra("shopId"));
        assertEquals("0", fromList.getStringExtra("isFromZiTi"));
        assertEquals("even", fromList.getStringExtra("type"));
    }

    @Test
    public void thePanelFollowsTheFingerScrollsTheListAtTheTopAndSnapsBack() {
        ZiTiActivity screen = openShops();
        View panel = screen.findViewById(R.id.ll_testbg);
        View title = screen.findViewById(R.id.top);
        // Resting position of the panel's top: 300dp converted to pixels.
        int snap = DensityUtil.dip2px(screen, 300);
        waitUntil(() -> list(screen).getChildCount() > 2);
        assertEquals(snap, panel.getTop());
        float y = 600;
        // Thirty moves of 20 pixels each drag the finger from y 600 up to y 0. Each move is
        // followed by 16 ms of looper time, so frame-based updates can run.
        touch(panel, MotionEvent.ACTION_DOWN, 100, y);
        for (int step = 0; step < 30; step++) {
            y -= 20;
            touch(panel, MotionEvent.ACTION_MOVE, 100, y);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // Once the panel has reached the top, the title is fully opaque.
        assertEquals(0, panel.getTop());
        assertEquals(1f, title.getAlpha(), 0);
        // The panel fits within the screen height, so the rest of the drag scrolls the list inside
        // it.
        assertTrue(panel.getHeight() <= screen.getResources().getDisplayMetrics().heightPixels);
        LinearLayoutManager manager = (LinearLayoutManager) list(screen).getLayoutManager();
        // Either a later item is the first visible one, or the first child is partly scrolled off
        // the top.
        assertTrue(manager.findFirstVisibleItemPosition() > 0 || list(screen).getChildAt(0).getTop() < 0);
        touch(panel, MotionEvent.ACTION_UP, 100, y);
        // Released at the top, the panel stays there, with a top margin of 0.
        assertEquals(0, ((RelativeLayout.LayoutParams) panel.getLayoutParams()).topMargin);

        touch(panel, MotionEvent.ACTION_DOWN, 100, y);
        for (int step = 0; step < 30; step++) {
            y += 20;
            touch(panel, MotionEvent.ACTION_MOVE, 100, y);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // Dragging down first scrolls the list back to its first item. Only then does the panel
        // move down, past 64dp, and the title fades to fully transparent.
        assertEquals(0, manager.findFirstCompletelyVisibleItemPosition());
        assertTrue(panel.getTop() > DensityUtil.dip2px(screen, 64));
        assertEquals(0f, title.getAlpha(), 0);
        touch(panel, MotionEvent.ACTION_UP, 100, y);
        // Released partway down, the panel snaps back to the 300dp resting position.
        assertEquals(snap, ((RelativeLayout.LayoutParams) panel.getLayoutParams()).topMargin);
    }

    @Test
    public void closeBackAndTheServersError() {
        ZiTiActivity screen = openShops();
        screen.findViewById(R.id.closebtn).performClick();
        assertTrue(screen.isFinishing());
        ZiTiActivity again = openShops();
        again.findViewById(R.id.ll_closeback).performClick();
        assertTrue(again.isFinishing());
        // With an area code for which the data has no shops, the screen shows an alert instead of
        // a list.
        settings("appConfig", "adcode", "999999");
        open(ZiTiActivity.class);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertEquals("当前区域暂无自提商家", shadowOf(alert).getMessage());
        assertEquals("提示", shadowOf(alert).getTitle());
    }
}
