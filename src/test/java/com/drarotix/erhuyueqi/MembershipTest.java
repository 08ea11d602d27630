/*
 * Robolectric tests of SecondActivity's free-use countdown and what follows it. They run against a
 * test server whose free time, membership and ad switch each test sets before the activity starts.
 * start() builds the activity and waits until the private intralTime field differs from 601000.
 * The tests then advance the looper clock in whole seconds to reach the deadline. Popups are read
 * from the private popupWindow field, and ad callbacks are counted from log lines.
 */
package com.drarotix.erhuyueqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.drarotix.erhuyueqi.constant.Constant;
import com.drarotix.erhuyueqi.manager.BaseApplication;
import com.drarotix.erhuyueqi.utils.AssetUtil;
import com.drarotix.erhuyueqi.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** The free-use timer, the login and membership popups, pay, the full-screen ad. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {
    private StandInServer server;
    private ActivityController<SecondActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Static flags are reset so that membership left by an earlier test cannot suppress the
        // popups.
        Constant.isMember = false;
        Constant.isZx = false;
        server = StandIn.start();
        // With a free time of "5", start() sees intralTime 5000, so the deadline falls 5 seconds
        // in.
        server.setFreeTime("5");
        // Clears the ad SDK's private initialised flag by reflection, so each test begins with the
        // SDK not started unless it calls initSdk itself.
        Field started = TTAdSdk.class.getDeclaredField("initialised");
        started.setAccessible(true);
        started.setBoolean(null, false);
    }

    @After
    public void tearDown() {
        // controller is set only by start(), so a test that never started the activity has nothing
        // to destroy.
        if (controller != null) controller.pause().stop().destroy();
        StandIn.stop(server);
    }

    private SecondActivity start() {
        controller = Robolectric.buildActivity(SecondActivity.class).setup();
        SecondActivity main = controller.get();
        // intralTime is in milliseconds: "5" becomes 5000, and an unparseable value becomes 60000,
        // as the tests below assert.
        Idle.until(() -> (int) Idle.field(main, "intralTime") != 601000);
        return main;
    }


    private static PopupWindow popup(SecondActivity main) {
        return (PopupWindow) Idle.field(main, "popupWindow");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle(long seconds) {
        // Advances the main looper clock by whole seconds, running every task that falls due in
        // that span.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void guestGetsTheLoginPopupWhenTheFreeTimeEnds() {
        SecondActivity main = start();
        assertEquals(5000, (int) Idle.field(main, "intralTime"));
        // After 4 of the 5 seconds there is no popup; the fifth second reaches the deadline.
        idle(4);
        assertFalse(popup(main).isShowing());
        idle(1);
        // Idle.until lets work posted at the deadline finish before the popup is read.
        Idle.until(() -> popup(main).isShowing());
        View content = popup(main).getContentView();
        assertEquals("您好，需要微信一键登录\n请前往登录", text(content, R.id.pop_content));

        // Cancelling closes the popup but leaves the tip bar showing, with the login wording and
        // button.
        content.findViewById(R.id.pop_cancle).performClick();
        assertFalse(popup(main).isShowing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.activity_second_open_all).getVisibility());
        assertEquals("您需要登录之后才能继续使用", text(main.getWindow().getDecorView(), R.id.activity_second_open_content));
        assertEquals("点击登录", text(main.getWindow().getDecorView(), R.id.activity_second_open));
        main.findViewById(R.id.activity_second_open).performClick();
        assertEquals("未安装微信客户端，请先下载", ShadowToast.getTextOfLatestToast());

        // Logging in after the deadline, still as a non-member, brings up the membership popup.
        AccountTest.reply(AccountTest.auth(0, "g1"), WXEntryActivity.class);
        Idle.until(() -> popup(main).isShowing());
        assertEquals("您好。您需要开通12个月VIP会员后继续使用", text(popup(main).getContentView(), R.id.pop_content));
    }

    @Test
    public void ordinaryUserGetsTheMembershipPopupAndConfirmOrders() {
        SecondActivity main = start();
        // Logging in before the deadline means the popup at 5 s is the membership one.
        AccountTest.login(main, "o1");
        idle(5);
        Idle.until(() -> popup(main).isShowing());
        View content = popup(main).getContentView();
        // The price text must read 72.00, with two decimals.
        assertEquals("72.00", text(content, R.id.pop_price_number));
        assertEquals("您好。您需要开通12个月VIP会员后继续使用", text(content, R.id.pop_content));

        content.findViewById(R.id.pop_cancle).performClick();
        // After cancel, the tip bar switches to the membership wording and button.
        assertEquals("您需要开通会员后继续使用", text(main.getWindow().getDecorView(), R.id.activity_second_open_content));
        assertEquals("开通会员", text(main.getWindow().getDecorView(), R.id.activity_second_open));

        // The header's open button shows the membership popup again.
        main.findViewById(R.id.fragment_mine_header_open).performClick();
        assertTrue(popup(main).isShowing());
        View again = popup(main).getContentView();
        again.findViewById(R.id.pop_bottom_member_xy).performClick();
        // The agreement link's started intent is used to build TextWebViewActivity, which must
        // show member_xy.txt from assets.
        TextWebViewActivity page = Robolectric.buildActivity(TextWebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("会员服务协议", text(page.getWindow().getDecorView(), R.id.activity_text_title));
        assertEquals(AssetUtil.getString("member_xy.txt", page), text(page.getWindow().getDecorView(), R.id.activity_text_web));

        // Confirm must place an order: the test waits for /api/order/add and checks it carried the
        // saved NETTOKEN as Token and the 12-month title.
        again.findViewById(R.id.pop_confirm).performClick();
        Idle.until(() -> server.requests().stream().anyMatch(r -> r.path.equals("/api/order/add")));
        StandInServer.Request order = server.requests().stream().filter(r -> r.path.equals("/api/order/add")).findFirst().get();
        assertEquals(AccountTest.pref(Constant.NETTOKEN), order.query.get("Token"));
        assertEquals("12个月VIP会员", order.query.get("title"));
    }

    @Test
    public void aMemberGetsNoPopupAndTheTipBarHides() {
        // The server reports membership, yet a guest still gets the login popup at 5 s. Membership
        // only takes effect after the login below.
        server.setMember(true);
        SecondActivity main = start();
        idle(5);
        Idle.until(() -> popup(main).isShowing());
        popup(main).getContentView().findViewById(R.id.pop_cancle).performClick();
        main.findViewById(R.id.activity_second_open).performClick();
        AccountTest.reply(AccountTest.auth(0, "v1"), WXEntryActivity.class);
        // Once the login reply is processed, the tip bar hides.
        Idle.until(() -> main.findViewById(R.id.activity_second_open_all).getVisibility() == View.GONE);
        // Ten more seconds pass with no popup, now that isMember is true.
        idle(10);
        assertTrue(Constant.isMember);
        assertFalse(popup(main).isShowing());
    }

    @Test
    public void aMemberWhoDeletesTheAccountGetsTheLoginPopup() {
        server.setMember(true);
        SecondActivity main = start();
        AccountTest.login(main, "d1");
        assertTrue(Constant.isMember);
        main.findViewById(R.id.activity_main_zx).performClick();
        YinSiActivity page = Robolectric.buildActivity(YinSiActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Pausing and then resuming stands for returning from the deletion page, which logs the
        // user out. The next deadline therefore shows the login popup again.
        controller.pause();
        page.findViewById(R.id.activity_yin_si_zx).performClick();
        controller.resume();
        idle(5);
        Idle.until(() -> popup(main).isShowing());
        assertEquals("您好，需要微信一键登录\n请前往登录", text(popup(main).getContentView(), R.id.pop_content));
    }

    @Test
    public void leavingAndComingBackRestartsTheWait() {
        SecondActivity main = start();
        idle(3);
        // The 10 paused seconds must not count. After resuming, 4 seconds show nothing and the
        // fifth brings the popup, so the wait restarts at 5 s instead of continuing from the 3 s
        // already spent.
        controller.pause();
        idle(10);
        controller.resume();
        idle(4);
        assertFalse(popup(main).isShowing());
        idle(1);
        Idle.until(() -> popup(main).isShowing());
    }

    @Test
    public void aTimeThatDoesNotParseFallsBackToSixtySeconds() {
        // A free time that is not a number gives intralTime 60000, that is 60 seconds.
        server.setFreeTime("abc");
        SecondActivity main = start();
        assertEquals(60000, (int) Idle.field(main, "intralTime"));
    }

    @Test
    public void afterTheAdSdkStartsAndTheServerSwitchIsOnOneVideoAdIsShownOnce() {
        // Starts the ad SDK before the activity. The ad switch, which the app reads from
        // /mp3/bofangqi.php, is on unless a test sets it off.
        BaseApplication.getInstance().initSdk();
        start();
        Idle.until(() -> count("onAdClose") > 0);
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/mp3/bofangqi.php")));
        // One log line for each callback means exactly one ad was loaded, shown and closed.
        assertEquals(1, count("onFullScreenVideoAdLoad"));
        assertEquals(1, count("onAdShow"));
        assertEquals(1, count("onAdClose"));
    }

    @Test
    public void withTheServerSwitchOffNoAdLoads() {
        server.setShowAd(false);
        BaseApplication.getInstance().initSdk();
        start();
        Idle.until(() -> server.requests().stream().anyMatch(r -> r.path.equals("/mp3/bofangqi.php")));
        // Waits half a second past the switch request, so a late ad load would have reached the
        // logs.
        long end = System.currentTimeMillis() + 500;
        Idle.until(() -> System.currentTimeMillis() > end);
        assertEquals(0, count("onFullScreenVideoAdLoad"));
    }

    @Test
    public void withoutTheAdSdkStartedNoAdLoads() {
        // Without initSdk, the initialised flag stays false from setUp, so no ad may load.
        start();
        idle(1);
        assertEquals(0, count("onFullScreenVideoAdLoad"));
        assertEquals(0, count("onAdShow"));
    }

    /**
     * Counts log lines ending in '#' plus the callback name, such as "...#onAdShow"; null messages
     * and other suffixes are ignored.
     */
    private static int count(String event) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.endsWith("#" + event)) n++;
        }
        return n;
    }
}
