/*
 * Drives SecondActivity's mine page in Robolectric against a StandInServer that is started fresh
 * for each test. It covers the rows that open the tutorial and agreement screens, the WeChat
 * screen without the client installed, and the pay round trip. The pay test logs in through
 * AccountTest, asks MineFragment for an order, and reads back the order line logged under the
 * erhuyueqi tag. It then feeds WXPayEntryActivity a success reply and a cancel reply. The server's
 * request list is the shared record the checks read, so each count is taken before the action it
 * measures.
 */
package com.drarotix.erhuyueqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.drarotix.erhuyueqi.constant.Constant;
import com.drarotix.erhuyueqi.fragment.MineFragment;
import com.drarotix.erhuyueqi.utils.Md5Utils;
import com.drarotix.erhuyueqi.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

/** The mine page's other rows, WetChatActivity, and the pay hand-over to WeChat and back. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Started in setUp and stopped in tearDown, so each test sees only the requests it caused.
     */
    private StandInServer server;
    private ActivityController<SecondActivity> controller;
    private SecondActivity activity;

    @Before
    public void setUp() {
        // These flags are static and would otherwise carry over from an earlier test, so they are
        // reset before the activity is built.
        Constant.isMember = false;
        Constant.isZx = false;
        server = StandIn.start();
        controller = Robolectric.buildActivity(SecondActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Runs the lifecycle all the way to destroy, so the activity does not linger into the next
        // test.
        controller.pause().stop().destroy();
        StandIn.stop(server);
    }

    /**
     * Clicks a row and returns the next intent the activity started, or null if the click started
     * none; reading it also removes it from the shadow's queue.
     */
    private Intent open(int row) {
        activity.findViewById(row).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTutorialAndAgreementPages() {
        // The tutorial row's intent is fed to a real YinSiActivity, so its title, loaded URL and
        // web settings can be checked.
        YinSiActivity tutorial = Robolectric.buildActivity(YinSiActivity.class, open(R.id.activity_main_jc)).setup().get();
        assertEquals("调音教程", AccountTest.text(tutorial, R.id.activity_yin_si_title));
        WebView web = tutorial.findViewById(R.id.activity_yin_si_webview);
        assertEquals(Constant.TYJC, shadowOf(web).getLastLoadedUrl());
        // the page's script may read no local file
        assertFalse(web.getSettings().getAllowFileAccess() || web.getSettings().getAllowUniversalAccessFromFileURLs());
        assertEquals(View.GONE, tutorial.findViewById(R.id.activity_yin_si_zx).getVisibility());
        int[] rows = {R.id.activity_main_yinsi, R.id.activity_main_yhxy};
        // The loop index doubles as the expected type extra: rows[0] must carry 0 and rows[1] must
        // carry 1, and the -1 default fails the check if the extra is missing.
        for (int type = 0; type < 2; type++) {
            Intent intent = open(rows[type]);
            assertEquals(TextWebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(type, intent.getIntExtra("type", -1));
        }
    }

    @Test
    public void weChatScreenWithoutWeChatGivesTheToast() {
        WetChatActivity screen = Robolectric.buildActivity(WetChatActivity.class).setup().get();
        screen.findViewById(R.id.activity_wetchat_login).performClick();
        assertEquals("未安装微信客户端，请先下载", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the first message under the erhuyueqi tag that starts with the pay marker, or null
     * while none has been logged; Idle.until polls on this.
     */
    private static String payLog() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("erhuyueqi")) {
            if (item.msg.startsWith("#############pay")) return item.msg;
        }
        return null;
    }

    /**
     * Counts the login requests so far, so a reload can be detected as exactly one more.
     */
    private long logins() {
        return server.requests().stream().filter(r -> r.path.equals("/api/login/index")).count();
    }

    @Test
    public void serverOrderGoesToWeChatPayAndItsReplyReloadsOrCancels() {
        AccountTest.login(activity, "p1");
        MineFragment mine = (MineFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get();
        // Earlier logs are cleared, so payLog can only find this order's line.
        ShadowLog.clear();
        mine.payWeiXin();
        Idle.until(() -> payLog() != null);
        // The newest recorded request must be the order call, and it must carry the saved token.
        StandInServer.Request order = server.requests().get(server.requests().size() - 1);
        assertEquals("/api/order/add", order.path);
        assertEquals(AccountTest.pref(Constant.NETTOKEN), order.query.get("Token"));
        // Groups 1 to 7 capture the app id, partner id, prepay id, package, nonce, timestamp and
        // sign in the order the log lists them. The sign check below rebuilds the string with its
        // keys in alphabetical order, appends Constant.key last, and upper-cases the hash.
        Matcher m = Pattern.compile("appId:(.*) partnerId:(.*) prepayId:(.*) package:(.*) nonceStr:(.*) timeStamp:(.*) sign:(.*) sendReq:.*")
                .matcher(payLog());
        assertTrue(payLog(), m.find());
        assertEquals(Constant.APP_ID, m.group(1));
        assertEquals("12", m.group(2));
        assertTrue(m.group(3).startsWith("wx"));
        assertEquals("Sign=WXPay", m.group(4));
        // the order's fields, as the server signed them, each in its own place of the request
        assertEquals(Md5Utils.getMd5Code("noncestr=" + m.group(5) + "&package=" + m.group(4) + "&partnerid=" + m.group(2)
                + "&prepayid=" + m.group(3) + "&timestamp=" + m.group(6) + "&key=" + Constant.key).toUpperCase(), m.group(7));

        // Taken before the success reply, so the wait below can see exactly one new login.
        long before = logins();
        PayResp paid = new PayResp();
        paid.errCode = 0;
        AccountTest.reply(paid, WXPayEntryActivity.class);
        // A success reply (errCode 0) must lead to one more login request, which is how the test
        // observes the account being reloaded.
        Idle.until(() -> logins() == before + 1);
        PayResp cancelled = new PayResp();
        // errCode -2 is the cancel case: it must show the toast and leave the member prompt text
        // unchanged.
        cancelled.errCode = -2;
        AccountTest.reply(cancelled, WXPayEntryActivity.class);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertEquals("您需要开通会员后继续使用", AccountTest.text(activity, R.id.activity_second_open_content));
        // The requests made so far are skipped, so the wait only matches an order started by the
        // open button.
        int requests = server.requests().size();
        activity.findViewById(R.id.activity_second_open).performClick();
        Idle.until(() -> server.requests().stream().skip(requests).anyMatch(r -> r.path.equals("/api/order/add")));
    }
}
