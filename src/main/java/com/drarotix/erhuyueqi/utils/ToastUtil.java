/*
 * Keeps one shared Toast, so each new message cancels the previous one before replacing it. The
 * getters build the Toast but do not show it, so callers must call show() on the result.
 */
package com.drarotix.erhuyueqi.utils;

import android.content.Context;
import android.widget.Toast;

/***
 * 显示下一条内容时，前一条内容不再显示
 */
public class ToastUtil {
    /**
     * Shared by every method; cancelToast leaves it set, so the next getter cancels it again.
     */
    private static Toast toast;

    /**
     * 显示短时间显示的内容
     *
     * @param context 上下文
     * @param text    弹出内容
     * @return Toast
     */
    public static Toast getToast(Context context, String text) {
        if (toast != null) {
            toast.cancel();
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        }
        return toast;
    }

    /**
     * 显示长时间显示的内容
     *
     * @param context 上下文
     * @param text    弹出内容
     * @return Toast
     */
    public static Toast getlongToast(Context context, String text) {
        if (toast != null) {
            toast.cancel();
            toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        }
        return toast;
    }

    /**
     * 显示短时间显示的内容--int值
     *
     * @param context  上下文
     * @param stringId 弹出内容
     */
    public static Toast getToast(Context context, int stringId) {
        // Resolves the string resource first, then takes the short-duration path.
        String text = context.getResources().getString(stringId);
        return getToast(context, text);
    }

    public static void cancelToast() {
        if(toast !=null) {
            toast.cancel();
        }
    }
}
