/*
 * Plain stand-in for the ad SDK (not served by Maven Central; an ad service is not rebuilt here).
 * It has only the members the app calls and shows nothing.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int VERTICAL = 1;

    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
