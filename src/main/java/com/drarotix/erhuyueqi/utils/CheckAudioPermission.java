/*
 * Reports whether any given runtime permission, not only audio, is granted, by comparing the
 * platform check with PERMISSION_GRANTED.
 */
package com.drarotix.erhuyueqi.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 检查权限是否已授予
 */
public class CheckAudioPermission {
    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
