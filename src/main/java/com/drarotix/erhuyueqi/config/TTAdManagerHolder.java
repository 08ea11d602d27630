/*
 * Static access to the ad SDK: init configures it with an app id from the given context, and get
 * returns the SDK's manager instance.
 */
package com.drarotix.erhuyueqi.config;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 广告SDK的初始化与获取
 */
public class TTAdManagerHolder {

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        TTAdSdk.init(context, new TTAdConfig.Builder().appId("YOUR_AD_APP_ID").build());
    }
}
