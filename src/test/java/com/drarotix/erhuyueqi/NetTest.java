/*
 * Calls each NetWorks method directly against a StandInServer and checks both what the app sent
 * and what it parsed. Each call gets a CommonSubscriber from into, which files its result under a
 * key in a concurrent map; Idle.until waits until all the keys are present. The login answer
 * supplies the token, which is saved to preferences before the other six calls are made, so those
 * calls send it. After the parsed answers are checked, the recorded requests are looked up by
 * path, and their host, domain, cache and token headers are compared against a table.
 */
package com.drarotix.erhuyueqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.drarotix.erhuyueqi.bean.LoginNewBean;
import com.drarotix.erhuyueqi.bean.PayBean;
import com.drarotix.erhuyueqi.bean.PayStateBean;
import com.drarotix.erhuyueqi.bean.PriceBean;
import com.drarotix.erhuyueqi.bean.PriceNewBean;
import com.drarotix.erhuyueqi.bean.ShowAdBean;
import com.drarotix.erhuyueqi.bean.UnionBean;
import com.drarotix.erhuyueqi.constant.Constant;
import com.drarotix.erhuyueqi.mvp.model.MineFragmentModel;
import com.drarotix.erhuyueqi.network.CommonSubscriber;
import com.drarotix.erhuyueqi.network.NetWorks;
import com.drarotix.erhuyueqi.utils.Md5Utils;
import com.drarotix.erhuyueqi.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInServer;

/** Every UrlManager call reaches the server with its domain, token and cache headers; its answer is parsed on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class NetTest {
    private StandInServer server;
    /**
     * Written from the subscriber callbacks, so it is a concurrent map; each value is a bean, a
     * Throwable, or the off-main-thread marker string.
     */
    private final Map<String, Object> got = new ConcurrentHashMap<>();

    @Before
    public void setUp() {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.stop(server);
    }

    private <T> CommonSubscriber<T> into(String key) {
        return new CommonSubscriber<T>() {
            @Override
            public void onNext(T t) {
                // Storing the marker instead of the bean makes the later cast throw, so an answer
                // delivered off the main looper fails the test.
                got.put(key, Looper.myLooper() == Looper.getMainLooper() ? t : "off the main thread");
            }

            @Override
            public void onError(Throwable e) {
                // Errors are stored as well, so Idle.until stops waiting and the later cast fails
                // on the Throwable instead of the test hanging.
                got.put(key, e);
            }

            @Override
            public void onComplete() {
            }
        };
    }

    /** The request to a path, with "?" and its id parameter where it has one. */
    private StandInServer.Request request(String call) {
        // Builds each request's key the same way the calls table writes its paths: a request to
        // /plugin.php whose id is jnpar_pay:query becomes /plugin.php?jnpar_pay:query.
        // findFirst().get() throws if no request matches.
        return server.requests().stream().filter(r -> call.equals(r.path + (r.query.containsKey("id") ? "?" + r.query.get("id") : "")))
                .findFirst().get();
    }

    @Test
    public void everyServerCallCarriesItsHeadersAndParsesTheAnswer() {
        // One timestamp builds both the open id and the access token, so the union answer can be
        // tied back to this login.
        String time = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> login = new MineFragmentModel().getLoginParam("1", "login", "op_n1", time, "nick",
                Md5Utils.getMd5Code("op_n1" + time + Constant.key));
        NetWorks.getLoginDetail(into("login"), login);
        Idle.until(() -> got.containsKey("login"));
        LoginNewBean user = (LoginNewBean) got.get("login");
        assertEquals(1, user.getData().getLevel());
        // The expected end time is the login time in whole seconds; for example, 1700000000123 ms
        // gives "1700000000".
        assertEquals(String.valueOf(Long.parseLong(time) / 1000), user.getData().getEnd_time());
        assertTrue(user.getData().getId() > 0);
        String token = user.getToken();
        // Saved so that every later call sends this token; the header table below expects it on
        // every call except login.
        SharedPreferencesUtils.saveStringData(RuntimeEnvironment.getApplication(), Constant.NETTOKEN, token);

        // Sets the free time that the time call must return as "30".
        server.setFreeTime("30");
        HashMap<String, String> level = new HashMap<>();
        level.put("level_id", "12");
        NetWorks.getPrice(into("price"), level);
        NetWorks.getPay(into("pay"), new MineFragmentModel().getPayParams(token, "10", "12", "VIP会员"));
        NetWorks.getToken(into("union"), "at_n" + time);
        NetWorks.getPayState(into("state"), "order1");
        NetWorks.getTime(into("time"));
        NetWorks.getShowAd(into("ad"));
        // Seven keys, one per call including login, mean every answer or error has arrived.
        Idle.until(() -> got.size() == 7);

        PriceNewBean price = (PriceNewBean) got.get("price");
        assertEquals(0, price.getCode());
        assertEquals("72.00", price.getData().getMoney());
        assertEquals("12个月VIP会员", price.getData().getTitle());
        PayBean.Data order = ((PayBean) got.get("pay")).getData();
        assertEquals("12", order.getPartnerid());
        assertEquals("Sign=WXPay", order.getPackageValue());
        assertTrue(order.getPrepayid().startsWith("wx") && !order.getNoncestr().isEmpty() && !order.getSign().isEmpty());
        assertEquals("op_n" + time, ((UnionBean) got.get("union")).getOpenid());
        PayStateBean state = (PayStateBean) got.get("state");
        assertEquals("1", state.getCode());
        assertEquals("NOTPAY", state.getMessage());
        PriceBean free = (PriceBean) got.get("time");
        assertEquals(1, free.getCode());
        assertEquals("30", free.getTime());
        ShowAdBean ad = (ShowAdBean) got.get("ad");
        assertEquals(1, ad.getCode());
        assertEquals("1", ad.getKaiqi());

        // Each row gives the path key, the expected host, the expected domain header and the
        // expected cache header; a null expects the header's lookup to return null.
        String[][] calls = {
                {"/api/login/index", "app-api.example", "1", null},
                {"/api/user/level_info_new", "app-api.example", "1", null},
                {"/api/order/add", "app-api.example", "1", null},
                {"/plugin.php?xinxiu_network:extend", "www.app-site.example", null, "5"},
                {"/plugin.php?jnpar_pay:query", "www.app-site.example", null, null},
                {"/source/plugin/jnpar_pay/tiaoyinqianshu2.php", "www.app-site.example", null, null},
                {"/mp3/bofangqi.php", "www.app-site.example", null, "5"}};
        for (String[] call : calls) {
            StandInServer.Request r = request(call[0]);
            assertEquals(call[0], call[1], r.host);
            assertEquals(call[0], call[2], r.headers.get("domain"));
            assertEquals(call[0], call[3], r.headers.get("cache"));
            // Login is sent before any token exists, so its token header is expected to be empty.
            assertEquals(call[0], call[0].equals("/api/login/index") ? "" : token, r.headers.get("token"));
        }
        assertEquals("POST", request("/api/order/add").method);
        // The payment-state call must carry its order number as out_trade_no.
        assertEquals("order1", request("/plugin.php?jnpar_pay:query").query.get("out_trade_no"));
        // a build that is not debuggable writes no request or answer, so no token, to the log
        assertTrue(ShadowLog.getLogsForTag("RetrofitLog").isEmpty());
        // Searches every log line under every tag, so the token appearing anywhere fails the test.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(item -> item.msg != null && item.msg.contains(token)));
    }
}
