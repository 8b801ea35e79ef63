/*
 * Robolectric tests of the order detail screen, each opening an order by id and waiting for its
 * status text. Each order id leads to a different state and button set: 101 unpaid, 102 out for
 * delivery, 103 pickup at the shop. Tests tap buttons, dialogs, the map and the list, then check
 * texts, started intents, toasts and the order as the server reports it through call. Changes made
 * on the server with call or serveChanged only show on screen after a reload, which comes from a
 * pull, the screen's timer or a completed action.
 */
package com.lorbetec.orderinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.example.m6wmr.MainActivity;
import com.example.m6wmr.PayBalanceAcivity;
import com.example.m6wmr.R;
import com.example.m6wmr.RunActivity3;
import com.example.m6wmr.ShopGoodListActivity;
import com.lorbetec.order.PingActivity;
import com.lorbetec.order.RefundActivity;
import com.lorbetec.order.RefundInformationActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import testsupport.ScreenTest;

public class OrderDetailActivityTest extends ScreenTest {
    private OrderDetailActivity openOrder(String orderid) {
        OrderDetailActivity screen = open(OrderDetailActivity.class, "orderid", orderid, "shopname", "西湖小厨");
        // The status text appears only after the order reply has been shown, so callers can read
        // every field right away.
        waitForText(screen, R.id.tv_order_status);
        return screen;
    }

    /** OK in the confirm dialog, past the double-click interval of the last tap. */
    static void tapOk(String notice) throws InterruptedException {
        Thread.sleep(500);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The notice is checked before OK is tapped, so a wrong dialog fails here instead of
        // confirming the wrong action.
        assertEquals(notice, ((TextView) dialog.getWindow().findViewById(R.id.tv_notice)).getText().toString());
        dialog.getWindow().findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void opensTheOrderWithItsStateRiderGoodsDeliveryAndMap() {
        OrderDetailActivity screen = openOrder("102");
        // Status texts end with a space, so comparisons must include it.
        assertEquals("骑手配送中 ", text(screen, R.id.tv_order_status));
        assertEquals("骑手正在赶往您的地址", text(screen, R.id.tv_sendtime));
        LinearLayout buttons = screen.findViewById(R.id.ll_buttons);
        assertEquals("确认收货", ((TextView) buttons.getChildAt(0)).getText().toString());
        assertEquals("退款信息", ((TextView) buttons.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_psinfo).getVisibility());
        assertEquals("李师傅", text(screen, R.id.tv_username));
        assertEquals("4.5", text(screen, R.id.tv_pingfen));
        // The rider's score reaches the StarView, whose content description reads score/5.
        assertEquals("4.5/5", screen.findViewById(R.id.rb_evaluate_star).getContentDescription());
        assertEquals("西湖小厨", text(screen, R.id.tv_shopname));
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.ll_jian_cost)).getChildCount());
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.ll_add_cost)).getChildCount());
        withText(screen.findViewById(R.id.ll_add_cost), "配送费");
        assertEquals("￥86.00", text(screen, R.id.tv_order_total));
        assertEquals("王小明  13800001234", text(screen, R.id.tv_name_phone));
        assertEquals("2026121510102", text(screen, R.id.tv_order_num));
        assertEquals("在线支付", text(screen, R.id.tv_paytype));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imv_share).getVisibility());
        // own position, then user, rider and shop; the shop's logo fails and it gets the launcher icon
        MapView map = screen.findViewById(R.id.orderdetailmap);
        // Four markers: the own position, then the user, the rider and the shop.
        waitUntil(() -> map.getMap().getMapScreenMarkers().size() == 4);
    }

    @Test
    public void unpaidOrderCountsDownAndReloadsAtZero() throws Exception {
        OrderDetailActivity screen = openOrder("101");
        // An unpaid order shows no delivery block and no share button.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_psinfo).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.imv_share).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String first = text(screen, R.id.tv_sendtime);
        // The minutes may read 14 or 15 depending on how far the clock has moved since the order
        // was placed.
        assertTrue(first, first.matches("请在1[45]:\\d\\d内完成支付，超时订单将自动取消"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(first, text(screen, R.id.tv_sendtime));
        call("action=newordercontrol&doname=closeorder&orderid=101&uid=1001&pwd=123456");
        // Once the order is closed on the server, the screen must show it cancelled within one
        // second of looper time.
        waitUntil(Duration.ofSeconds(1), () -> text(screen, R.id.tv_order_status).equals("订单已取消 "));
    }

    /** The minutes and seconds left to pay, as the screen shows them. */
    private static int payTimeLeft(Activity screen) {
        // Removes every non-digit, so "请在14:59内…" becomes "1459", which gives 14 * 60 + 59 = 899.
        String digits = text(screen, R.id.tv_sendtime).replaceAll("\\D", "");
        return Integer.parseInt(digits.substring(0, 2)) * 60 + Integer.parseInt(digits.substring(2, 4));
    }

    @Test
    public void aReloadKeepsOneCountdownAndAPaymentMeanwhileShows() throws Exception {
        OrderDetailActivity screen = openOrder("101");
        // Child 0 of rclv_order is the SwipeRefreshLayout, as PullLoadMoreRecyclerView builds it.
        View swipe = ((ViewGroup) screen.findViewById(R.id.rclv_order)).getChildAt(0);
        pullDown(screen.findViewById(R.id.rclv_order));
        waitUntil(() -> !((SwipeRefreshLayout) swipe).isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int left = payTimeLeft(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a reload, one second of looper time takes off exactly one second. Two running
        // countdowns would take off two.
        assertEquals(left - 1, payTimeLeft(screen));
        // Replaces the unpaid status and texts in the server's reply with paid ones, so the next
        // pull shows the payment.
        serveChanged("\"paystatus\": \"0\"", "\"paystatus\": \"1\"", "\"等待支付\", \"describe\": \"\"", "\"已支付\", \"describe\": \"等待商家接单\"");
        pullDown(screen.findViewById(R.id.rclv_order));
        waitForText(screen, R.id.tv_sendtime, "等待商家接单");
        assertEquals("已支付 ", text(screen, R.id.tv_order_status));
    }

    @Test
    public void closingBeforeTheReplyReleasesTheMap() throws Exception {
        closeBeforeTheReply(OrderDetailActivity.class, R.id.orderdetailmap, "orderid", "102");
    }

    @Test
    public void orderInProgressReloadsOnItsTimer() throws Exception {
        OrderDetailActivity screen = openOrder("105");
        // No pull is made here, so the cancelled status can only arrive through the screen's own
        // timed reload.
        call("action=newordercontrol&doname=closeorder&orderid=105&uid=1001&pwd=123456");
        waitForText(screen, R.id.tv_order_status, "订单已取消 ");
    }

    @Test
    public void statusTitleOpensTheTimeline() {
        OrderDetailActivity screen = openOrder("102");
        screen.findViewById(R.id.tv_order_status).performClick();
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        LinearLayout states = popup.getContentView().findViewById(R.id.ll_states);
        // Four state rows. The last has the orange circle and no line below it, and the first has
        // no line above it.
        assertEquals(4, states.getChildCount());
        View last = states.getChildAt(3);
        assertEquals("骑手已取餐", ((TextView) last.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("12-15 11:45", ((TextView) last.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(R.drawable.icon_time_orange, shadowOf(last.findViewById(R.id.view_circle).getBackground()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, last.findViewById(R.id.view_line2).getVisibility());
        assertEquals(View.INVISIBLE, states.getChildAt(0).findViewById(R.id.view_line1).getVisibility());
        // The cancel text and the mask behind the popup both dismiss it.
        popup.getContentView().findViewById(R.id.tv_pop_canale).performClick();
        assertFalse(popup.isShowing());
        screen.findViewById(R.id.tv_order_status).performClick();
        popup = latestPopup();
        popup.getContentView().findViewById(R.id.view_zhezhao).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void moreThanThreeGoodsFoldBehindSeeMore() {
        OrderDetailActivity screen = openOrder("102");
        LinearLayout goods = screen.findViewById(R.id.ll_goods);
        // The first five children are goods. When folded, only the first three are visible.
        assertEquals(6, goods.getChildCount());
        int[] folded = {View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE};
        for (int i = 0; i < 5; i++) {
            assertEquals(folded[i], goods.getChildAt(i).getVisibility());
        }
        TextView more = screen.findViewById(R.id.tv_btn);
        assertEquals("查看更多", more.getText().toString());
        more.performClick();
        assertEquals("点击收起", more.getText().toString());
        for (int i = 0; i < 5; i++) {
            assertEquals(View.VISIBLE, goods.getChildAt(i).getVisibility());
        }
        more.performClick();
        assertEquals("查看更多", more.getText().toString());
        assertEquals(View.GONE, goods.getChildAt(3).getVisibility());
    }

    @Test
    public void cancelAsksFirstThenChangesTheOrder() throws Exception {
        OrderDetailActivity screen = openOrder("105");
        withText(screen.findViewById(R.id.ll_buttons), "取消订单").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_cancel).performClick();
        // Tapping Cancel in the dialog leaves the order's status at 1 on the server.
        assertTrue(call("action=lastorderdet&orderid=105&uid=1001&pwd=123456").contains("\"status\":\"1\""));
        withText(screen.findViewById(R.id.ll_buttons), "取消订单").performClick();
        tapOk("取消订单");
        waitForToast("取消订单成功");
        waitForText(screen, R.id.tv_order_status, "订单已取消 ");
        // Once the order is cancelled, the button row offers ordering the same again.
        withText(screen.findViewById(R.id.ll_buttons), "再来一单");
    }

    @Test
    public void confirmReceivedCompletesTheOrder() throws Exception {
        OrderDetailActivity screen = openOrder("102");
        withText(screen.findViewById(R.id.ll_buttons), "确认收货").performClick();
        tapOk("确认收货");
        waitForToast("确认收货成功");
        waitForText(screen, R.id.tv_order_status, "订单已完成 ");
    }

    @Test
    public void refusedOperationShowsTheServersText() throws Exception {
        OrderDetailActivity screen = openOrder("105");
        // meanwhile the order was cancelled elsewhere
        call("action=newordercontrol&doname=closeorder&orderid=105&uid=1001&pwd=123456");
        withText(screen.findViewById(R.id.ll_buttons), "取消订单").performClick();
        tapOk("取消订单");
        // When the server refuses, its own message is shown as the toast.
        waitForToast("订单已在配送中或已结束，不能取消");
    }

    @Test
    public void buttonsStartTheirScreens() throws Exception {
        // Closing 105 first makes it a cancelled order, whose reorder button leads to the shop
        // instead of RunActivity3.
        call("action=newordercontrol&doname=closeorder&orderid=105&uid=1001&pwd=123456");
        // Each row holds an order id, a button text, the screen it must start, and one extra key
        // with its expected value.
        Object[][] cases = {
                {"104", "再来一单", RunActivity3.class, "shoptype", "100"},
                {"104", "申请退款", RefundActivity.class, "allcost", "35.00"},
                {"104", "去评价", PingActivity.class, "orderid", "104"},
                {"101", "去支付", PayBalanceAcivity.class, "shopname", "西湖小厨"},
                {"102", "退款信息", RefundInformationActivity.class, "orderid", "102"},
                {"105", "再来一单", ShopGoodListActivity.class, "type", "even"},
        };
        for (Object[] c : cases) {
            OrderDetailActivity screen = openOrder((String) c[0]);
            withText(screen.findViewById(R.id.ll_buttons), (String) c[1]).performClick();
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(((Class<?>) c[2]).getName(), started.getComponent().getClassName());
            assertEquals(c[4], started.getStringExtra((String) c[3]));
        }
        OrderDetailActivity screen = openOrder("101");
        withText(screen.findViewById(R.id.ll_buttons), "去支付").performClick();
        // Paying from the order screen marks the payment type as an order.
        assertEquals("order", shadowOf(screen).getNextStartedActivity().getStringExtra("paytype"));
    }

    @Test
    public void shopHeaderAndPhones() {
        OrderDetailActivity screen = openOrder("102");
        screen.findViewById(R.id.ll_go_shop).performClick();
        Intent shop = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShopGoodListActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("11", shop.getStringExtra("shopId"));
        assertEquals("single", shop.getStringExtra("type"));
        screen.findViewById(R.id.img_callphone).performClick();
        Intent rider = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, rider.getAction());
        assertEquals("tel:13900001111", rider.getDataString());
        screen.findViewById(R.id.ll_callshop).performClick();
        assertEquals("tel:0571-88886666", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    /**
     * Both order screens: scrolling fades the top bar in, the band over the map slides the list
     * away and hides the bar, a tap on the map brings both back.
     */
    static void scrollBandAndMap(Activity screen) {
        View list = screen.findViewById(R.id.rclv_order);
        View top = screen.findViewById(R.id.top);
        RecyclerView recycler = recycler(list);
        recycler.scrollBy(0, 300);
        // A 300-pixel scroll brings the top bar's alpha to 0.6.
        assertEquals(0.6f, top.getAlpha(), 0.01f);
        recycler.scrollBy(0, -300);
        // The band over the map hides the top bar at once. Two seconds of looper time let the list
        // slide down by the full screen height.
        screen.findViewById(R.id.view_null).performClick();
        assertEquals(View.GONE, top.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(screen.getResources().getDisplayMetrics().heightPixels, list.getTranslationY(), 1);
        MapView map = screen.findViewById(R.id.orderdetailmap);
        // A tap near the map's corner brings the bar back and slides the list back to 0.
        touch(map, MotionEvent.ACTION_DOWN, 3, 3);
        touch(map, MotionEvent.ACTION_UP, 3, 3);
        assertEquals(View.VISIBLE, top.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, list.getTranslationY(), 1);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void scrollBandMapPullAndClose() throws Exception {
        OrderDetailActivity screen = openOrder("102");
        scrollBandAndMap(screen);
        // The order is confirmed on the server, then pulled, so the completed status must come
        // from the reload.
        call("action=newordercontrol&doname=sureorder&orderid=102&uid=1001&pwd=123456");
        pullDown(screen.findViewById(R.id.rclv_order));
        waitForText(screen, R.id.tv_order_status, "订单已完成 ");

        screen.findViewById(R.id.closebtn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void serverErrorAndUnreachableServerToast() {
        // A wrong password makes the server refuse both the order and the share settings, giving
        // two toasts.
        login("1001", "wrong");
        OrderDetailActivity screen = open(OrderDetailActivity.class, "orderid", "102", "shopname", "");
        // the order and the share settings are both refused, before the server changes
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("用户名或密码错误，请重新登录", ShadowToast.getTextOfLatestToast());
        // with no order loaded, its parts do nothing
        for (int part : new int[]{R.id.ll_go_shop, R.id.tv_order_status, R.id.img_callphone, R.id.ll_callshop, R.id.imv_share}) {
            screen.findViewById(part).performClick();
        }
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(latestPopup());
        // An unreachable server address gives the network-delay toast.
        settings("appConfig", "webConfig", "http://localhost:1");
        open(OrderDetailActivity.class, "orderid", "102", "shopname", "");
        waitForToast("网络延迟，请稍后重试");
    }

    @Test
    public void buttonStylesFollowTheThemeColour() {
        // Each row holds a theme suffix, its colour, the filled button's drawable and the bordered
        // button's drawable.
        Object[][] themes = {
                {"", "#ff6e6e", R.drawable.line3, R.drawable.order_border_normal},
                {"_green", "#2bb673", R.drawable.line3_green, R.drawable.order_border_green},
                {"_yellow", "#d98200", R.drawable.line3_yellow, R.drawable.order_border_yellow},
        };
        for (Object[] theme : themes) {
            settings("colors", "colorName", (String) theme[0], "color", (String) theme[1]);
            OrderDetailActivity screen = openOrder("104");
            LinearLayout buttons = screen.findViewById(R.id.ll_buttons);
            TextView plain = (TextView) buttons.getChildAt(0);
            TextView filled = (TextView) buttons.getChildAt(1);
            TextView bordered = (TextView) buttons.getChildAt(2);
            // The plain button keeps the same drawable and grey text in every theme; only the
            // filled and bordered buttons follow the theme.
            assertEquals(R.drawable.line2, shadowOf(plain.getBackground()).getCreatedFromResId());
            assertEquals(Color.parseColor("#333333"), plain.getCurrentTextColor());
            assertEquals(theme[2], shadowOf(filled.getBackground()).getCreatedFromResId());
            assertEquals(Color.WHITE, filled.getCurrentTextColor());
            assertEquals(theme[3], shadowOf(bordered.getBackground()).getCreatedFromResId());
            assertEquals(Color.parseColor((String) theme[1]), bordered.getCurrentTextColor());
        }
    }

    @Test
    public void goodsShowSpecAndOldPriceOnlyWhenThereAreAny() {
        OrderDetailActivity screen = openOrder("101");
        LinearLayout goods = screen.findViewById(R.id.ll_goods);
        View plain = goods.getChildAt(0);
        View discounted = goods.getChildAt(1);
        assertEquals(View.GONE, plain.findViewById(R.id.tv_good_guige).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.tv_oldcost).getVisibility());
        assertEquals("大杯", ((TextView) discounted.findViewById(R.id.tv_good_guige)).getText().toString());
        assertEquals("×2", ((TextView) discounted.findViewById(R.id.tv_good_count)).getText().toString());
        TextView oldCost = discounted.findViewById(R.id.tv_oldcost);
        assertEquals("￥10.00", oldCost.getText().toString());
        // The old price is struck through.
        assertTrue((oldCost.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_jian_cost).getVisibility());
        screen = openOrder("103");
        // Order 103 has neither discounts nor extra costs, so both blocks are hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_jian_cost).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_add_cost).getVisibility());
    }

    @Test
    public void pickupShowsTheShopAndConfirmsPickingUp() throws Exception {
        OrderDetailActivity screen = openOrder("103");
        // A pickup order swaps the delivery labels for the shop's pickup time and phone.
        assertEquals("到店自取", text(screen, R.id.tv_ps_service));
        assertEquals("12:30前", text(screen, R.id.tv_hope_time));
        assertEquals("取件时间", text(screen, R.id.tv_time_info));
        assertEquals("商家电话", text(screen, R.id.tv_shouinfo));
        assertEquals("0571-88886666", text(screen, R.id.tv_name_phone));
        assertEquals("杭州市西湖区文三路100号", text(screen, R.id.tv_address));
        withText(screen.findViewById(R.id.ll_buttons), "确认取餐").performClick();
        tapOk("确认已取餐？");
        waitForToast("确认取餐成功");
        // Reopening 102 shows the delivery labels again, so the labels come from each order and do
        // not stick.
        screen = openOrder("102");
        assertEquals("平台", text(screen, R.id.tv_ps_service));
        assertEquals("期望时间", text(screen, R.id.tv_time_info));
        assertEquals("收货信息", text(screen, R.id.tv_shouinfo));
    }
}
