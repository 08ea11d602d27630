/*
 * Stores and reads int, String and boolean values in one private preferences file under
 * caller-supplied keys. Each save opens the file, puts one key and commits before returning. Each
 * getter returns the stored value, or the caller's default when the key is absent.
 */
package com.drarotix.erhuyueqi.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    /**
     * Every method opens this one file name, so all values share a single key space whatever their
     * type.
     */
    private static final String FILE_NAME = "save_file_name";

    /**
     * 存储int型数据
     *
     * @param context 上下文
     * @param key     键
     * @param value   值
     */
    public static void saveIntData(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        // commit() writes synchronously on the calling thread; its boolean success result is
        // discarded here.
        editor.commit();
    }

    /***
     * 获得int型数据的值
     * @param context 上下文
     */
    public static int getIntData(Context context, String key, int defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Returns defValue when the key is missing; a key last saved as a non-int type makes
        // getInt throw ClassCastException.
        return sp.getInt(key, defValue);
    }

    /***
     * 存储String型数据
     * @param context 上下文
     * @param key     键
     * @param value   值
     */
    public static void saveStringData(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /***
     * 获得String型的值
     */
    public static String getStringData(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    /***
     * 存储boolean型数据
     * @param context 上下文
     * @param key     键
     * @param value   值
     */
    public static void saveBooleanData(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /***
     * 获得boolean型的值
     */
    public static Boolean getBooleanData(Context context, String key, boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The primitive result is autoboxed, so this method never returns null.
        return sp.getBoolean(key, defValue);
    }
}
