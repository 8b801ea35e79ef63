/*
 * Drives RunOrderDetailActivity end to end against the test server of ScreenTest, with one order
 * id per kind of errand: 301 and 302 are taken errands of the two types, 303 is unpaid and 304
 * offers the after-sale buttons. Each test opens the screen through openErrand, which waits for
 * the status title so the order reply has been applied before any assertion runs. Server state is
 * changed mid-test with call or serveChanged, and a pull on rclv_order or the unpaid countdown
 * makes the screen load it again. Map checks poll the AMap markers, because the route arrives
 * after the order, not with it.
 */
package com.lorbetec.orderinformation;

import static com.lorbetec.orderinformation.OrderDetailActivityTest.scrollBandAndMap;
import static com.lorbetec.orderinformation.OrderDetailActivityTest.tapOk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.example.m6wmr.MainActivity;
import com.example.m6wmr.PayBalanceAcivity;
import com.example.m6wmr.R;
import com.example.m6wmr.RunActivity3;
import com.lorbetec.order.PingActivity;
import com.lorbetec.order.RefundActivity;
import com.lorbetec.order.RefundInformationActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import testsupport.ScreenTest;

public class RunOrderDetailActivityTest extends ScreenTest {
    /**
     * Opens the screen with the orderid extra and returns only once tv_order_status has text, the
     * sign that the order reply was rendered; tests that expect no order, such as 999, call open
     * directly instead.
     */
    private RunOrderDetailActivity openErrand(String orderid) {
        RunOrderDetailActivity screen = open(RunOrderDetailActivity.class, "orderid", orderid);
        waitForText(screen, R.id.tv_order_status);
        return screen;
    }

    /**
     * Visibility of the view with that id, which the tests compare against View.VISIBLE or
     * View.GONE.
     */
    private static int shown(RunOrderDetailActivity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    /** Waits for the driving route's end marker and returns it. */
    private static Marker routeEnd(RunOrderDetailActivity screen) {
        AMap map = ((MapView) screen.findViewById(R.id.orderdetailmap)).getMap();
        // One-element holder, because the lambda passed to waitUntil can only capture effectively
        // final locals but must hand the marker back.
        Marker[] end = new Marker[1];
        waitUntil(() -> {
            // Polls until a marker titled 终点 is on screen; if several match, the last one found is
            // kept.
            for (Marker marker : map.getMapScreenMarkers()) {
                if ("终点".equals(marker.getTitle())) {
                    end[0] = marker;
                }
            }
            return end[0] != null;
        });
        return end[0];
    }

    @Test
    public void buyForMeShowsTheBuyAddressAndRoutesToTheReceivingPoint() {
        // Order 301 is a buy-for-me errand the rider has accepted, so the consult-phone button is
        // offered and the first address is where to buy.
        RunOrderDetailActivity screen = openErrand("301");
        assertEquals("骑手已接单 ", text(screen, R.id.tv_order_status));
        assertEquals("骑手正在前往购买", text(screen, R.id.tv_sendtime));
        withText(screen.findViewById(R.id.ll_buttons), "咨询电话");
        assertEquals("赵师傅", text(screen, R.id.tv_username));
        assertEquals("4.8", text(screen, R.id.tv_pingfen));
        assertEquals("帮我买", text(screen, R.id.tv_runtypr));
        // The demand starts collapsed to one line, with its arrow shown to expand it.
        assertTrue(((TextView) screen.findViewById(R.id.tv_runtype_desc)).isSingleLine());
        assertEquals(View.VISIBLE, shown(screen, R.id.img_show_typedesc));
        assertEquals("送达时间", text(screen, R.id.tv_time));
        assertEquals("购买地址", text(screen, R.id.tv_address1));
        assertEquals("文三路星巴克", text(screen, R.id.tv_address1_desc));
        assertEquals("1.2km", text(screen, R.id.tv_address1_dis));
        // Buying has no contact at the first address, so only the receiver line is filled, with
        // name and phone joined by three spaces.
        assertEquals(View.GONE, shown(screen, R.id.tv_name_phone1));
        assertEquals("王小明   13800001234", text(screen, R.id.tv_name_phone2));
        assertEquals(View.GONE, shown(screen, R.id.ll_remark));
        // Cost rows start folded, and only the total is shown.
        assertEquals(View.GONE, shown(screen, R.id.ll_cost_detail));
        assertEquals("￥28.00", text(screen, R.id.tv_order_total));
        assertEquals("PT20261215301", text(screen, R.id.tv_order_num));
        // The end marker must sit on the receiving point, matched to nine decimals of latitude.
        Marker end = routeEnd(screen);
        assertEquals(30.2741, end.getPosition().latitude, 1e-9);
        AMap map = ((MapView) screen.findViewById(R.id.orderdetailmap)).getMap();
        // rider and receiving point, then the route's start and end; the camera shows the whole route
        waitUntil(() -> map.getMapScreenMarkers().size() == 4 && map.getCameraPosition().zoom < 19);
    }

    @Test
    public void deliverForMeShowsThePickupAddressAndRoutesToTheDeliveryPoint() {
        // Order 302 is deliver-for-me: the demand is shown whole without an arrow, the time is a
        // pickup time and the pickup address carries no distance.
        RunOrderDetailActivity screen = openErrand("302");
        assertEquals("帮我送", text(screen, R.id.tv_runtypr));
        assertFalse(((TextView) screen.findViewById(R.id.tv_runtype_desc)).isSingleLine());
        assertEquals(View.GONE, shown(screen, R.id.img_show_typedesc));
        assertEquals("取件时间", text(screen, R.id.tv_time));
        assertEquals("取件地址", text(screen, R.id.tv_address1));
        assertEquals("杭州市西湖区文二路5号", text(screen, R.id.tv_address1_desc));
        assertEquals(View.GONE, shown(screen, R.id.tv_address1_dis));
        // Unlike buying, the pickup address has its own contact line.
        assertEquals("陈女士   13700005678", text(screen, R.id.tv_name_phone1));
        assertEquals("杭州市拱墅区湖墅南路200号", text(screen, R.id.tv_address2_desc));
        assertEquals("易碎品，轻拿轻放", text(screen, R.id.tv_remarkdesc));
        // Here the route ends at the delivery point rather than at the receiving point used for
        // 301.
        assertEquals(30.2900, routeEnd(screen).getPosition().latitude, 1e-9);
    }

    @Test
    public void unpaidErrandCountsDownAndReloadsAtZero() throws Exception {
        RunOrderDetailActivity screen = openErrand("303");
        // Unpaid, so no rider band is shown.
        assertEquals(View.GONE, shown(screen, R.id.ll_psinfo));
        // Advancing the main looper by one second lets the countdown tick at least once and
        // rewrite tv_sendtime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The pattern accepts 14:xx or 15:xx, so the assertion holds whichever side of a minute
        // the tick lands on.
        assertTrue(text(screen, R.id.tv_sendtime).matches("请在1[45]:\\d\\d内支付，超时订单自动取消"));
        // The screen is expected to pick up the order closed on the server within a second and
        // show the cancelled title, trailing space included.
        call("action=newordercontrol&doname=closeorder&orderid=303&uid=1001&pwd=123456");
        waitUntil(Duration.ofSeconds(1), () -> text(screen, R.id.tv_order_status).equals("订单已取消 "));
    }

    @Test
    public void closingBeforeTheReplyReleasesTheMap() throws Exception {
        // The shared helper opens the screen for order 301 and closes it before the order reply
        // arrives, checking the map view given by its id.
        closeBeforeTheReply(RunOrderDetailActivity.class, R.id.orderdetailmap, "orderid", "301");
    }

    @Test
    public void routeSearchErrorToasts() {
        RunOrderDetailActivity screen = openErrand("301");
        // Invokes the route callback directly with no result; the toast must carry the error code
        // unchanged.
        screen.onDriveRouteSearched(null, 1802);
        waitForToast("路线搜索失败，错误码：1802");
    }

    @Test
    public void arrowsOpenTheDemandAndTheCosts() {
        RunOrderDetailActivity screen = openErrand("301");
        TextView demand = screen.findViewById(R.id.tv_runtype_desc);
        View arrow = screen.findViewById(R.id.img_show_typedesc);
        // The first click unfolds the demand and swaps the arrow to icon_up1; the second click
        // folds it again.
        arrow.performClick();
        assertFalse(demand.isSingleLine());
        assertEquals(R.drawable.icon_up1, shadowOf(arrow.getBackground()).getCreatedFromResId());
        arrow.performClick();
        assertTrue(demand.isSingleLine());
        View costArrow = screen.findViewById(R.id.img_show_cost);
        // The cost arrow toggles ll_cost_detail the same way, and order 301 fills it with two
        // rows.
        costArrow.performClick();
        assertEquals(View.VISIBLE, shown(screen, R.id.ll_cost_detail));
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.ll_cost_detail)).getChildCount());
        costArrow.performClick();
        assertEquals(View.GONE, shown(screen, R.id.ll_cost_detail));
    }

    @Test
    public void statusTitleOpensTheTimeline() {
        RunOrderDetailActivity screen = openErrand("302");
        // Tapping the title opens the timeline popup; for 302 it lists three states, the newest
        // last.
        screen.findViewById(R.id.tv_order_status).performClick();
        PopupWindow popup = latestPopup();
        LinearLayout states = popup.getContentView().findViewById(R.id.ll_states);
        assertEquals(3, states.getChildCount());
        View last = states.getChildAt(2);
        assertEquals("骑手已取件", ((TextView) last.findViewById(R.id.tv_status)).getText().toString());
        // Only the current state is drawn with the orange circle.
        assertEquals(R.drawable.icon_time_orange, shadowOf(last.findViewById(R.id.view_circle).getBackground()).getCreatedFromResId());
        // Tapping the dim overlay behind the list dismisses the popup.
        popup.getContentView().findViewById(R.id.view_zhezhao).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void cancelAndConfirmGoThroughTheDialog() throws Exception {
        RunOrderDetailActivity screen = openErrand("301");
        // Both actions ask for confirmation first: tapOk presses OK on the dialog titled with the
        // action, and success both shows a toast and reloads the status.
        withText(screen.findViewById(R.id.ll_buttons), "取消订单").performClick();
        tapOk("取消订单");
        waitForToast("取消订单成功");
        waitForText(screen, R.id.tv_order_status, "订单已取消 ");
        // A fresh screen is needed because confirming receipt belongs to order 302, not to the
        // cancelled 301.
        screen = openErrand("302");
        withText(screen.findViewById(R.id.ll_buttons), "确认收货").performClick();
        tapOk("确认收货");
        waitForToast("确认收货成功");
        waitForText(screen, R.id.tv_order_status, "订单已完成 ");
    }

    @Test
    public void refusedOperationShowsTheServersText() throws Exception {
        RunOrderDetailActivity screen = openErrand("301");
        // Closing 301 on the server first makes the later cancel fail, and the screen shows the
        // server's message as it is.
        call("action=newordercontrol&doname=closeorder&orderid=301&uid=1001&pwd=123456");
        withText(screen.findViewById(R.id.ll_buttons), "取消订单").performClick();
        tapOk("取消订单");
        waitForToast("骑手已取件或订单已结束，不能取消");
        // Clearing recorded toasts makes the second wait prove that a retry toasts the refusal
        // again, instead of matching the first toast.
        ShadowToast.reset();
        withText(screen.findViewById(R.id.ll_buttons), "取消订单").performClick();
        tapOk("取消订单");
        waitForToast("骑手已取件或订单已结束，不能取消");
    }

    @Test
    public void anErrandPaidMeanwhileShowsItsStateOnRefresh() throws Exception {
        RunOrderDetailActivity screen = openErrand("303");
        // Rewrites the served reply so that 303 looks paid, with the new status name and describe
        // text, without reopening the screen.
        serveChanged("\"paystatus\": \"0\"", "\"paystatus\": \"1\"", "\"等待支付\", \"describe\": \"\"", "\"已支付\", \"describe\": \"等待骑手接单\"");
        // Pulling the list down reloads the order, and the new describe text lands in tv_sendtime.
        pullDown(screen.findViewById(R.id.rclv_order));
        waitForText(screen, R.id.tv_sendtime, "等待骑手接单");
        assertEquals("已支付 ", text(screen, R.id.tv_order_status));
    }

    @Test
    public void buttonsStartTheirScreens() {
        // Each row holds the order id, the button text, the expected target activity, an extra key
        // and its expected value; a null key skips the extra check. 304 holds the finished-order
        // buttons and 303 the pay button.
        Object[][] cases = {
                {"304", "我也要跑腿", RunActivity3.class, "flag", ""},
                {"304", "申请退款", RefundActivity.class, "allcost", "￥28.00"},
                {"304", "退款信息", RefundInformationActivity.class, "orderid", "304"},
                {"304", "去评价", PingActivity.class, "orderid", "304"},
                {"304", "回首页", MainActivity.class, null, null},
                {"303", "去支付", PayBalanceAcivity.class, "shopname", "跑腿订单"},
        };
        for (Object[] c : cases) {
            RunOrderDetailActivity screen = openErrand((String) c[0]);
            withText(screen.findViewById(R.id.ll_buttons), (String) c[1]).performClick();
            // Robolectric records started intents instead of launching them, so each click is read
            // back from the shadow.
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(((Class<?>) c[2]).getName(), started.getComponent().getClassName());
            if (c[3] != null) {
                assertEquals(c[4], started.getStringExtra((String) c[3]));
            }
        }
        RunOrderDetailActivity screen = openErrand("301");
        // The consult button dials a fixed service number, while img_callphone dials the rider's
        // phone taken from the order.
        withText(screen.findViewById(R.id.ll_buttons), "咨询电话").performClick();
        assertEquals("tel:400-800-1234", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.img_callphone).performClick();
        assertEquals("tel:13900002222", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void scrollBandMapPullAndClose() throws Exception {
        RunOrderDetailActivity screen = openErrand("302");
        // Shared with OrderDetailActivityTest, which exercises the scrolling band and the map.
        scrollBandAndMap(screen);
        // Confirming on the server and then pulling down shows that a refresh picks up the
        // completed state.
        call("action=newordercontrol&doname=sureorder&orderid=302&uid=1001&pwd=123456");
        pullDown(screen.findViewById(R.id.rclv_order));
        waitForText(screen, R.id.tv_order_status, "订单已完成 ");
        // The close button finishes the activity.
        screen.findViewById(R.id.closebtn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void serverErrorAndUnreachableServerToast() {
        // The server does not know order 999, and its error text is toasted as it is.
        RunOrderDetailActivity screen = open(RunOrderDetailActivity.class, "orderid", "999");
        waitForToast("订单不存在");
        // with no order loaded, its parts do nothing
        screen.findViewById(R.id.tv_order_status).performClick();
        screen.findViewById(R.id.img_callphone).performClick();
        // Neither a dial intent nor a timeline popup was started.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(latestPopup());
        // Pointing webConfig at localhost port 1, where nothing answers, turns the next load into
        // a network failure with its own toast.
        settings("appConfig", "webConfig", "http://localhost:1");
        open(RunOrderDetailActivity.class, "orderid", "301");
        waitForToast("网络延迟，请稍后重试");
    }
}
