/*
 * Robolectric tests that drive the app's buying flow, from the 预付费 tab or from a match's chat
 * button, and the 我的付费 record screen, against the FriendServer stub back end and the WechatPay
 * stub. Each test makes a fresh member and logs in through ChatJobsTest's helpers. It then moves
 * screen by screen: it takes the intent the current activity started, checks its target, stops the
 * current controller and builds the next one. The WechatPay paid flag is shared between tests and
 * set back to unpaid after each one. Orders and days left are read straight from the server stub
 * to check what the screens sent.
 */
package cn.selvolia.com.friend;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import cn.selvolia.com.friend.activity.ConsumptionActivity;
import cn.selvolia.com.friend.activity.EaseChatActivity;
import cn.selvolia.com.friend.activity.HomeManagerActivity;
import cn.selvolia.com.friend.activity.MatchingHomeManager;
import cn.selvolia.com.friend.activity.OwnPayRecordActivity;
import cn.selvolia.com.friend.activity.PayCompleteActivity;
import cn.selvolia.com.friend.activity.PayModeActivity;
import stubs.backend.FriendServer;
import stubs.host.FriendTestRunner;
import stubs.pay.WechatPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying a package from the 预付费 tab and from the chat gate, and 我的付费 with the days
 * left. The payment stand-in answers unpaid unless a test sets it; the test plays WeChat's notice
 * to the back end (payOrder) where a paid order is to count.
 */
@RunWith(FriendTestRunner.class)
public class PayJobsTest {

    private final FriendServer server = FriendTestRunner.server();

    @After
    public void resetPayment() {
        // The paid flag is set through a static call on WechatPay, so a test that sets it true
        // would leave the following tests paying unless it is turned off again here.
        WechatPay.setPaidForTest(false);
    }

    @Test
    public void homeTabListsPackagesAndAnUnpaidPaymentGrantsNothing() throws Exception {
        String id = ChatJobsTest.newMember("13911000201", "2");
        ActivityController<HomeManagerActivity> home = ChatJobsTest.login("13911000201");
        Ui.click(home.get(), R.id.home_pay_layout);
        // The home tab loads its packages asynchronously, so the list is read only after
        // awaitPackages sees all three rows.
        ListView list = awaitPackages(home.get().findViewById(R.id.consumption_listview));
        // texts joins each row's field with "|", so the three packages read as one string in row
        // order.
        assertEquals("7天|30天|90天", texts(list, R.id.consumption_item_time));
        assertEquals("￥30|￥98|￥238", texts(list, R.id.consumption_item_money));

        // Buying with no row chosen only shows a toast; the null next intent proves no payment
        // screen was started.
        Ui.click(home.get(), R.id.consumption_buy);
        Ui.awaitToast("请选择套餐");
        assertNull(shadowOf(home.get()).getNextStartedActivity());

        // Row 1 is the second package, which the next asserts show as 30 days for ￥98.
        ActivityController<PayModeActivity> pay = buy(home, 1);
        assertEquals("30天", Ui.text(pay.get(), R.id.pay_mode_time));
        assertEquals("￥98", Ui.text(pay.get(), R.id.pay_mode_money));
        // With the stub left unpaid, the pay screen reports the payment as incomplete and neither
        // finishes nor opens the completion screen.
        Ui.click(pay.get(), R.id.pay_mode_pay);
        Ui.awaitToast("支付未完成");
        assertNull(shadowOf(pay.get()).getNextStartedActivity());
        assertFalse(pay.get().isFinishing());

        // Tapping pay already made one order on the back end even though it is unpaid: row 1 maps
        // to package id "2", payment_state is 0, and its number is the one passed to WechatPay.
        List<Map<String, Object>> orders = server.orders(id);
        assertEquals(1, orders.size());
        assertEquals("2", orders.get(0).get("package_id"));
        assertEquals(0, orders.get(0).get("payment_state"));
        assertEquals(WechatPay.getLastOrder(), orders.get(0).get("order_no"));
        // An unpaid order adds no days.
        assertEquals(0, server.daysLeft(id));

        Ui.click(pay.get(), R.id.pay_mode_back);
        // The pay screen's back button finished it, so back destroys it and brings home back
        // through restart and resume.
        back(pay, home);
        ActivityController<OwnPayRecordActivity> records = openPayRecords(home);
        assertEquals("(提示：您的预付费还可用0天)", Ui.text(records.get(), R.id.own_pay_record_prompt));
        // The unpaid order is not listed among the pay records.
        assertEquals(0, awaitRecords(records).getAdapter().getCount());
    }

    @Test
    public void paidPackageShowsItsDaysAndClosesThePaymentScreens() throws Exception {
        String id = ChatJobsTest.newMember("13911000202", "2");
        ActivityController<HomeManagerActivity> home = ChatJobsTest.login("13911000202");
        Ui.click(home.get(), R.id.home_pay_layout);
        ActivityController<PayModeActivity> pay = buy(home, 2);

        // From here on the stub reports the payment as done, so tapping pay leads to the
        // completion screen.
        WechatPay.setPaidForTest(true);
        Ui.click(pay.get(), R.id.pay_mode_pay);
        ActivityController<PayCompleteActivity> done = open(pay, PayCompleteActivity.class);
        // Row 2 is the 90-day package.
        assertEquals("您的付费有效期为90天", Ui.text(done.get(), R.id.pay_complete_num));
        // The completion button closes both payment screens and leaves home open.
        Ui.click(done.get(), R.id.pay_complete);
        assertTrue(done.get().isFinishing());
        assertTrue(pay.get().isFinishing());
        assertFalse(home.get().isFinishing());

        // the order the back end made for package 3 is the one handed to WeChat; its notice pays it
        List<Map<String, Object>> orders = server.orders(id);
        assertEquals(1, orders.size());
        assertEquals("3", orders.get(0).get("package_id"));
        // The app alone gives no days; payOrder stands for the payment notice reaching the back
        // end and returns true once it has marked the order paid, after which the member has the
        // package's 90 days.
        assertTrue(server.payOrder(WechatPay.getLastOrder()));
        assertEquals(90, server.daysLeft(id));
    }

    @Test
    public void chatGateSellsAPackageAfterWhichTheChatOpens() throws Exception {
        String id = ChatJobsTest.newMember("13911000203", "2");
        ActivityController<HomeManagerActivity> home = ChatJobsTest.login("13911000203");
        // tapMatch returns the intent for the first match's page; home is stopped before that page
        // is built, as open does for other screens.
        Intent toProfile = Ui.tapMatch(home.get(), 0);
        home.pause().stop();
        ActivityController<MatchingHomeManager> profile = Robolectric.buildActivity(MatchingHomeManager.class, toProfile).setup();
        // no paid days: before the back end's answer as after it, the gate opens the shop
        Ui.click(profile.get(), R.id.matching_manager_chat_layout);
        // With zero paid days the chat button starts the shop screen instead of a chat.
        ActivityController<ConsumptionActivity> shop = open(profile, ConsumptionActivity.class);
        assertEquals("付费", Ui.text(shop.get(), R.id.consumption_title));
        ListView list = awaitPackages(shop.get().findViewById(R.id.consumption_listview));
        assertEquals("7天|30天|90天", texts(list, R.id.consumption_item_time));

        Ui.click(shop.get(), R.id.consumption_buy);
        Ui.awaitToast("请选择套餐");
        // Row 0 is the 7-day package for ￥30.
        list.performItemClick(null, 0, 0);
        Ui.click(shop.get(), R.id.consumption_buy);
        ActivityController<PayModeActivity> pay = open(shop, PayModeActivity.class);
        assertEquals("7天", Ui.text(pay.get(), R.id.pay_mode_time));
        assertEquals("￥30", Ui.text(pay.get(), R.id.pay_mode_money));
        WechatPay.setPaidForTest(true);
        Ui.click(pay.get(), R.id.pay_mode_pay);
        ActivityController<PayCompleteActivity> done = open(pay, PayCompleteActivity.class);
        assertEquals("您的付费有效期为7天", Ui.text(done.get(), R.id.pay_complete_num));
        // The completion screen's back button closes the completion, payment and shop screens
        // together, leaving the match's page open.
        Ui.click(done.get(), R.id.pay_complete_back);
        assertTrue(done.get().isFinishing());
        assertTrue(pay.get().isFinishing());
        assertTrue(shop.get().isFinishing());
        assertFalse(profile.get().isFinishing());

        // once WeChat's notice has paid the order, the member's page lets the chat open
        assertTrue(server.payOrder(WechatPay.getLastOrder()));
        assertEquals(7, server.daysLeft(id));
        // A new page is built from the same intent, and awaitPaidDays waits until it has the
        // member's days, so the chat tap is judged on the paid state.
        ActivityController<MatchingHomeManager> again = Robolectric.buildActivity(MatchingHomeManager.class, toProfile).setup();
        Ui.awaitPaidDays(again.get());
        Ui.click(again.get(), R.id.matching_manager_chat_layout);
        assertEquals(EaseChatActivity.class.getName(), Ui.nextIntent(again.get()).getComponent().getClassName());
    }

    @Test
    public void payRecordsListPaidOrdersNewestFirstWithTheDaysLeft() throws Exception {
        String id = ChatJobsTest.newMember("13911000204", "2");
        ActivityController<HomeManagerActivity> home = ChatJobsTest.login("13911000204");
        ActivityController<OwnPayRecordActivity> records = openPayRecords(home);
        assertEquals("(提示：您的预付费还可用0天)", Ui.text(records.get(), R.id.own_pay_record_prompt));
        assertEquals(0, awaitRecords(records).getAdapter().getCount());
        // With no records the own_pay_record_girl view stays hidden.
        assertEquals(View.GONE, records.get().findViewById(R.id.own_pay_record_girl).getVisibility());
        Ui.click(records.get(), R.id.own_pay_record_back);
        back(records, home);

        // recordPayment puts paid orders of 7 and then 30 days straight into the back end,
        // skipping the screens.
        server.recordPayment(id, 7);
        server.recordPayment(id, 30);
        records = openPayRecords(home);
        ListView list = awaitRecords(records);
        // Newest first: the 30-day payment, recorded second, is the top row at 98.
        assertEquals("98|30", texts(list, R.id.pay_record_item_money));
        List<Map<String, Object>> orders = server.orders(id);
        // server.orders lists the oldest order first, so the rows match orders 1 then 0; the first
        // time column is the payment date and the second is that date plus the package's days.
        assertEquals(day(orders.get(1), 0) + "|" + day(orders.get(0), 0), texts(list, R.id.pay_record_item_time1));
        assertEquals(day(orders.get(1), 30) + "|" + day(orders.get(0), 7), texts(list, R.id.pay_record_item_time2));
        // Days left add up across payments: 7 + 30 = 37.
        assertEquals(37, server.daysLeft(id));
        assertEquals("(提示：您的预付费还可用37天)", Ui.text(records.get(), R.id.own_pay_record_prompt));
    }

    @Test
    public void backFromPaymentOrdersNothingAndDropsTheChoice() throws Exception {
        String id = ChatJobsTest.newMember("13911000205", "2");
        ActivityController<HomeManagerActivity> home = ChatJobsTest.login("13911000205");
        Ui.click(home.get(), R.id.home_pay_layout);
        ActivityController<PayModeActivity> pay = buy(home, 0);
        Ui.click(pay.get(), R.id.pay_mode_back);
        assertTrue(pay.get().isFinishing());
        back(pay, home);
        // Leaving the pay screen before tapping pay creates no order, so the order is made only
        // when pay is tapped.
        assertTrue(server.orders(id).isEmpty());

        // the tab comes back with no package chosen
        ShadowToast.reset();
        Ui.click(home.get(), R.id.consumption_buy);
        Ui.awaitToast("请选择套餐");
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ helpers

    /** The screen the given one opens next, brought up while the given one pauses. */
    private static <A extends android.app.Activity> ActivityController<A> open(ActivityController<?> from, Class<A> type) {
        // Taking the next started intent also removes it from the queue, so a later
        // getNextStartedActivity on the same screen sees only what follows.
        Intent intent = Ui.nextIntent(from.get());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The source is paused and stopped as if the new screen covered it; setup then creates,
        // starts and resumes the new screen with the captured intent.
        from.pause().stop();
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** On the 预付费 tab, chooses the package at this row, buys it and brings up the payment screen. */
    private static ActivityController<PayModeActivity> buy(ActivityController<HomeManagerActivity> home, int row) {
        // performItemClick with a null view is enough to select the row; the package list is
        // awaited first because it loads asynchronously.
        awaitPackages(home.get().findViewById(R.id.consumption_listview)).performItemClick(null, row, 0);
        Ui.click(home.get(), R.id.consumption_buy);
        return open(home, PayModeActivity.class);
    }

    /** A finished screen goes away and the one behind it comes back. */
    private static void back(ActivityController<?> finished, ActivityController<?> behind) {
        finished.pause().stop().destroy();
        // Restarting and resuming the screen behind runs its return path, which is where the home
        // tab drops the chosen package.
        behind.restart().resume();
    }

    /** 我的 → 我的付费. */
    private static ActivityController<OwnPayRecordActivity> openPayRecords(ActivityController<HomeManagerActivity> home) {
        // Row 4 of the 我的 list is the 我的付费 entry.
        Ui.click(home.get(), R.id.home_user_layout);
        ((ListView) home.get().findViewById(R.id.own_listview)).performItemClick(null, 4, 0);
        ActivityController<OwnPayRecordActivity> records = open(home, OwnPayRecordActivity.class);
        // The prompt contains 可用 only once the back end's days left are shown, so callers can
        // assert on the number right away.
        Ui.await("the days left", () -> Ui.text(records.get(), R.id.own_pay_record_prompt).contains("可用"));
        return records;
    }

    private static ListView awaitRecords(ActivityController<OwnPayRecordActivity> records) {
        ListView list = (ListView) records.get().findViewById(R.id.own_pay_record_listview);
        // A set adapter means the records have arrived; it may hold zero rows, which the
        // empty-case asserts rely on.
        Ui.await("the pay records", () -> list.getAdapter() != null);
        return list;
    }

    /** The package list, once the back end's packages are in it. */
    private static ListView awaitPackages(View view) {
        ListView list = (ListView) view;
        // Requires exactly three rows, the number of packages the back end offers in these tests.
        Ui.await("the packages", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        return list;
    }

    /** The date a record row shows for its payment time plus some days. */
    private static String day(Map<String, Object> order, int days) {
        // payment_time holds seconds; for a 30-day package, 30 × 86400 = 2,592,000 seconds are
        // added in long arithmetic before converting to milliseconds.
        long seconds = Long.parseLong(String.valueOf(order.get("payment_time"))) + days * 86400L;
        // Formatting uses the default time zone and yyyy-MM-dd, giving the same date text the
        // record rows show.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    /** The texts of one view in every row of a list, joined with "|". */
    private static String texts(ListView list, int id) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built fresh from the adapter with no recycled view, so rows that
            // are not on screen are read too.
            all.append(i == 0 ? "" : "|").append(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText());
        }
        return all.toString();
    }
}
