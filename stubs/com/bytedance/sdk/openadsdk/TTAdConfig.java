/*
 * Plain stand-in for the ad SDK (not served by Maven Central; an ad service is not rebuilt here).
 * It has only the members the app calls and shows nothing.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
