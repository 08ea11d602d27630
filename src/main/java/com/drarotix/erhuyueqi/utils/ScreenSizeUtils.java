/*
 * Reads the display's pixel width and height from Resources.getSystem(), which needs no Context or
 * activity.
 */
package com.drarotix.erhuyueqi.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenSizeUtils {
    /**
     * 屏幕宽高，单位px：{宽, 高}
     */
    public static int[] getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
