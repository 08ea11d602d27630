/*
 * Reads a whole asset file into a string by copying it in 4 KB chunks into memory, then decoding
 * the bytes as UTF-8.
 */
package com.drarotix.erhuyueqi.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtil {
    /**
     * 读取assets下的文本文件，读取失败返回空字符串
     */
    public static String getString(String fileName, Context context) {
        try (InputStream is = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding only after all bytes are collected keeps multi-byte UTF-8 characters intact
            // across chunk boundaries.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
