/*
 * Plain stand-in for the ad SDK (not served by Maven Central; an ad service is not rebuilt here).
 * It has only the members the app calls and shows nothing.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static boolean initialised = false;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config) {
        initialised = true;
    }

    /** Succeeds once init has run, as the SDK does; fails otherwise. */
    public static void start(Callback callback) {
        if (initialised) {
            callback.success();
        } else {
            callback.fail(4000, "sdk not initialised");
        }
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
