/*
 * Logs messages at info level under one shared tag, so they filter together.
 */
package com.drarotix.erhuyueqi.utils;

import android.util.Log;

public class SystemUtil {
    public static void print(String msg) {
        Log.i("erhuyueqi", msg);
    }
}
