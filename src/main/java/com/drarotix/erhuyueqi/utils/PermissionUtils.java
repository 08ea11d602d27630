package com.drarotix.erhuyueqi.utils;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import androidx.core.app.ActivityCompat;

/**
 * 类功能描述
 * The type Permission utils.
 */
public class PermissionUtils {
    final public static int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 200;

    /**
     * Static, so each new PermissionUtils replaces the activity used by every later request.
     */
    static Activity context;

    public PermissionUtils(Activity context) {
        this.context = context;

    }

    public static void needPermission(int code) {
        // Runtime permissions start at API 23; below that the install-time grant is enough.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //6.0才用动态权限
            return;
        }
        // The code argument is ignored; the request always uses MY_PERMISSIONS_REQUEST_RECORD_AUDIO.
        requestAllPermissions(code);
    }

    /**
     * 功能描述 请求录音权限
     * @param code 未使用，请求码固定为 MY_PERMISSIONS_REQUEST_RECORD_AUDIO
     */
    private static void requestAllPermissions(int code) {
        ActivityCompat.requestPermissions(context, new String[]{
                Manifest.permission.RECORD_AUDIO},
                MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
    }
}
