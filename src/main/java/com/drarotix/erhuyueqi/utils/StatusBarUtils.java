/*
 * Small builder around StatusBarCompat. with creates a fresh instance for each call, and setColor
 * replaces the default color and returns the same builder. Nothing changes on screen until init is
 * called.
 */
package com.drarotix.erhuyueqi.utils;

import android.app.Activity;
import android.graphics.Color;

import com.githang.statusbar.StatusBarCompat;

/**
 * 状态栏颜色设置：StatusBarUtils.with(activity).setColor(color).init()
 */
public class StatusBarUtils {
    private final Activity activity;
    /**
     * Used when setColor is never called before init.
     */
    private int color = Color.parseColor("#21212b");

    private StatusBarUtils(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarUtils with(Activity activity) {
        return new StatusBarUtils(activity);
    }

    public StatusBarUtils setColor(int color) {
        this.color = color;
        return this;
    }

    public void init() {
        StatusBarCompat.setStatusBarColor(activity, color, false);
    }
}
