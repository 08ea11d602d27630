/*
 * Robolectric tests of the account flow, run against a test server that records each request's
 * path and query. WeChat replies are simulated by packing a SendAuth.Resp into an intent, the way
 * the SDK's message channel does, and launching WXEntryActivity with it. The tests then run the
 * main looper until the UI shows the outcome. Each test gets fresh static flags, a fresh server
 * and a fresh activity, and tearDown destroys the activity and stops the server.
 */
package com.drarotix.erhuyueqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarotix.erhuyueqi.constant.Constant;
import com.drarotix.erhuyueqi.fragment.MineFragment;
import com.drarotix.erhuyueqi.manager.BaseApplication;
import com.drarotix.erhuyueqi.utils.SharedPreferencesUtils;
import com.drarotix.erhuyueqi.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import standin.StandInServer;

/** WeChat login, logout and account deletion on SecondActivity's mine page. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private StandInServer server;
    private ActivityController<SecondActivity> controller;
    private SecondActivity activity;

    @Before
    public void setUp() {
        // These Constant flags are static and survive between tests in one JVM, so each test
        // resets them before the activity reads them.
        Constant.isMember = false;
        Constant.isZx = false;
        Constant.isShowX = false;
        server = StandIn.start();
        // setup() drives the activity through create, start and resume, so the server must already
        // be running for its startup requests.
        controller = Robolectric.buildActivity(SecondActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        StandIn.stop(server);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A cleared or never-set key reads as "", which is what the logout checks compare against.
     */
    static String pref(String key) {
        return SharedPreferencesUtils.getStringData(RuntimeEnvironment.getApplication(), key, "");
    }

    /** Does WeChat's part: hands the entry activity the SDK's response in an intent as WeChat's app sends it. */
    static void reply(BaseResp resp, Class<? extends Activity> entry) {
        Context app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // Serializes errCode, code and state into the bundle the entry activity's SDK will read
        // back.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp?appid=" + Constant.APP_ID;
        args.bundle = bundle;
        // Under Robolectric the started activity is only recorded, not launched, so the next line
        // picks up its intent.
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Building the entry activity runs onCreate, which hands the intent to the SDK. The page
        // must end up finishing, which onResp does for every reply and handle does for a rejected
        // intent.
        assertTrue(Robolectric.buildActivity(entry, intent).setup().get().isFinishing());
    }

    /** A login reply carrying the state of its request; WeChat is not installed here, so the test sets that state. */
    static SendAuth.Resp auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // WXEntryActivity forwards only replies whose state equals a stored uuid, so the test
        // writes that uuid itself. Code c1 gives state-c1, and a null code gives state-null.
        MineFragment.uuid = "state-" + code;
        resp.state = MineFragment.uuid;
        return resp;
    }

    /**
     * Returns only once the name field shows the account line. Idle.until fails the test if that
     * takes more than 10 s.
     */
    static void login(Activity a, String code) {
        reply(auth(0, code), WXEntryActivity.class);
        Idle.until(() -> text(a, R.id.activity_main_name).startsWith("账号等级"));
    }

    @Test
    public void weChatLoginShowsNicknameThenAccountAndStoresTokens() {
        // As a guest the button tries to open WeChat, which is not installed here, so the
        // not-installed toast is expected.
        activity.findViewById(R.id.activity_main_exit).performClick();
        assertEquals("未安装微信客户端，请先下载", ShadowToast.getTextOfLatestToast());
        // The watcher records every text set on the name field, so the test can see the nickname
        // that the account line later replaces.
        List<String> shown = new ArrayList<>();
        ((TextView) activity.findViewById(R.id.activity_main_name)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
                shown.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        login(activity, "c1");
        // The first change is the nickname built from the code, shown before the account details
        // replace it.
        assertEquals("微信用户c1", shown.get(0));
        String state = text(activity, R.id.activity_main_name);
        // Level text is fixed, but id and date are matched by pattern because the test does not
        // fix their values.
        assertTrue(state, state.matches("账号等级:普通用户  \n账号ID:\\d+  \n时间:\\d{4}/\\d{2}/\\d{2}"));
        assertEquals("退出登录", text(activity, R.id.activity_main_exit));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_mine_header_open).getVisibility());
        // The expected token, expiry and openid pair the code c1 with fixed prefixes, showing that
        // the stored values come from this login's replies.
        assertEquals("at_c1", pref(Constant.QQTOKEN));
        assertEquals("7200", pref(Constant.EXPIRESIN));
        assertEquals("un_c1", pref(Constant.OPENID));
        // Only checked as non-empty, since the test does not fix its value.
        assertFalse(pref(Constant.NETTOKEN).isEmpty());
        ImageView header = activity.findViewById(R.id.activity_main_header);
        // The avatar loads asynchronously; the wait ends once the shown bitmap is 8 px wide.
        Idle.until(() -> ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth() == 8);
    }

    @Test
    public void sdkStartRegistersTheWeChatRefreshReceiver() {
        BaseApplication.getInstance().initSdk();
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // Passes when at least one receiver is registered for the refresh action after initSdk.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh).stream().anyMatch(Objects::nonNull));
    }

    @Test
    public void cancelledOrRefusedLoginSaysSoAndShowsTheLoginTipAndAForeignReplyDoesNothing() {
        // Sends a cancel (-2) and a success (0) whose state is overwritten with a string that
        // matches no uuid, so WXEntryActivity must drop both.
        for (int errCode : new int[]{-2, 0}) {
            SendAuth.Resp foreign = auth(errCode, "f" + errCode);
            foreign.state = "another request";
            reply(foreign, WXEntryActivity.class);
        }
        // A condition that is always true runs the main looper once, so any posted event is
        // handled before the checks.
        Idle.until(() -> true);
        // No toast and a hidden tip bar show that neither foreign reply reached the app.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_second_open_all).getVisibility());
        // A matching cancel gives the cancel toast and shows the login tip.
        reply(auth(-2, null), WXEntryActivity.class);
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_second_open_all).getVisibility());
        assertEquals("您需要登录之后才能继续使用", text(activity, R.id.activity_second_open_content));
        // A matching -4 gives the refusal toast and leaves the guest greeting.
        reply(auth(-4, null), WXEntryActivity.class);
        assertEquals("微信授权被拒绝", ShadowToast.getTextOfLatestToast());
        assertEquals("Hi,游客", text(activity, R.id.activity_main_name));
        // No request path starts with /sns, so none of these replies led to such a request.
        assertTrue(server.requests().stream().noneMatch(r -> r.path.startsWith("/sns")));
    }

    @Test
    public void refusedSignOrServerDownGivesTheNetworkToast() {
        String key = Constant.key;
        // Uses a key the server does not expect, so it refuses the signed request; finally
        // restores the key so later tests are unaffected.
        Constant.key = "not-the-server-key";
        try {
            reply(auth(0, "c2"), WXEntryActivity.class);
            Idle.until(() -> "网络开小差,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Constant.key = key;
        }
        // The nickname step still ran, but no NETTOKEN was saved after the refusal.
        assertEquals("微信用户c2", text(activity, R.id.activity_main_name));
        assertTrue(pref(Constant.NETTOKEN).isEmpty());
        // With the server stopped, the same toast is expected and the name keeps c2's nickname.
        server.stop();
        // Reset so the wait below cannot pass on the toast left from the first half.
        ShadowToast.reset();
        reply(auth(0, "c3"), WXEntryActivity.class);
        Idle.until(() -> "网络开小差,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("微信用户c2", text(activity, R.id.activity_main_name));
    }

    @Test
    public void logoutReturnsToGuestClearsLoginAndShowsTheLoginTip() {
        login(activity, "c4");
        // When logged in, the same button logs out instead of opening WeChat.
        activity.findViewById(R.id.activity_main_exit).performClick();
        assertEquals("Hi,游客", text(activity, R.id.activity_main_name));
        assertEquals("微信登录", text(activity, R.id.activity_main_exit));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fragment_mine_header_open).getVisibility());
        // Every login key must be back to the empty default.
        for (String key : new String[]{Constant.QQTOKEN, Constant.EXPIRESIN, Constant.OPENID, Constant.NETTOKEN}) {
            assertEquals(key, "", pref(key));
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_second_open_all).getVisibility());
        assertEquals("您需要登录之后才能继续使用", text(activity, R.id.activity_second_open_content));
        // The tip bar's button starts a login again, which here ends in the not-installed toast.
        activity.findViewById(R.id.activity_second_open).performClick();
        assertEquals("未安装微信客户端，请先下载", ShadowToast.getTextOfLatestToast());
    }

    private YinSiActivity openDeletion() {
        // The click only records a started intent, so the helper builds YinSiActivity from it by
        // hand.
        activity.findViewById(R.id.activity_main_zx).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        YinSiActivity page = Robolectric.buildActivity(YinSiActivity.class, intent).setup().get();
        assertEquals("账号注销", text(page, R.id.activity_yin_si_title));
        WebView web = page.findViewById(R.id.activity_yin_si_webview);
        // The web view must have loaded the deletion page URL from Constant.
        assertEquals(Constant.zhuXiao, shadowOf(web).getLastLoadedUrl());
        return page;
    }

    @Test
    public void accountDeletionLogsOutOnReturnAndIsHiddenForGuests() {
        login(activity, "c5");
        YinSiActivity page = openDeletion();
        View zx = page.findViewById(R.id.activity_yin_si_zx);
        assertEquals(View.VISIBLE, zx.getVisibility());
        // Pausing the main activity first lets the later resume stand for returning from the
        // deletion page, which is when the logout shows.
        controller.pause();
        // Confirming deletion must finish the deletion page.
        zx.performClick();
        assertTrue(page.isFinishing());
        controller.resume();
        assertEquals("Hi,游客", text(activity, R.id.activity_main_name));
        assertEquals("微信登录", text(activity, R.id.activity_main_exit));
        assertEquals("", pref(Constant.NETTOKEN));
        // A second visit, now as a guest, must hide the deletion button.
        assertEquals(View.GONE, openDeletion().findViewById(R.id.activity_yin_si_zx).getVisibility());
    }
}
