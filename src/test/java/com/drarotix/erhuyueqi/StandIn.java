/*
 * Starts and stops a StandInServer for the tests. start empties the response cache of
 * OkHttp3Utils' shared client and starts the server. It then routes plain HTTP through the server
 * as a proxy using system properties, and points Constant's three auth URLs at it. stop shuts the
 * server down and clears the two proxy properties.
 */
package com.drarotix.erhuyueqi;

import com.drarotix.erhuyueqi.constant.Constant;
import com.drarotix.erhuyueqi.network.OkHttp3Utils;

import java.io.IOException;
import java.io.UncheckedIOException;

import standin.StandInServer;

/** Starts the stand-in server and points the app at it through settings only; answers cached by an earlier test are dropped. */
final class StandIn {
    private StandIn() {
    }

    static StandInServer start() {
        try {
            OkHttp3Utils.getOkHttpClient().cache().evictAll();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        StandInServer server = new StandInServer(Constant.key);
        int port = server.start();
        // Only the http.* properties are set, so only plain-HTTP traffic is sent through this
        // proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // These Constant fields are static, so they keep pointing at this server until the next
        // start overwrites them.
        Constant.WXUrl = server.url("/sns/oauth2/access_token");
        Constant.WXUserUrl = server.url("/sns/userinfo");
        Constant.unionUrl = server.url("/oauth2.0/me");
        return server;
    }

    static void stop(StandInServer server) {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
