/*
 * Plain stand-in for the ad SDK (not served by Maven Central; an ad service is not rebuilt here).
 * It has only the members the app calls and shows nothing.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
