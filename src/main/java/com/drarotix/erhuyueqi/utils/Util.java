/*
 * Downloads an image over HttpURLConnection and decodes it into a Bitmap, using the shared connect
 * and read timeouts.
 */
package com.drarotix.erhuyueqi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drarotix.erhuyueqi.constant.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {

    /**
     * 下载网络图片，须在子线程调用
     */
    public static Bitmap getbitmap(String imageUri) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(imageUri).openConnection();
        conn.setConnectTimeout(Constant.CONNECT_TIME * 1000);
        conn.setReadTimeout(Constant.READ_TIME * 1000);
        // getInputStream throws IOException for HTTP error statuses, and that exception reaches
        // the caller.
        InputStream is = conn.getInputStream();
        // decodeStream returns null rather than throwing when the bytes are not a decodable image,
        // so callers must handle a null result.
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        is.close();
        conn.disconnect();
        return bitmap;
    }
}
