/*
 * Provides a connectivity check and a callback-style HTTP request over HttpURLConnection.
 * doHttpReqeust encodes the parameter map once. For GET it puts the result in the URL, and for
 * other methods it sends it as a form body. Each call runs on its own new thread and posts
 * onSuccess or onFaileure to the main looper. Any status other than 200 takes the failure path, so
 * the callback receives the code instead of a body.
 */
package com.drarotix.erhuyueqi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.drarotix.erhuyueqi.constant.Constant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 简单的 HTTP 请求：在子线程中请求，结果回到主线程
 */
public class HttpUtils {

    /**
     * Both methods are invoked on the main thread, through the Handler bound to the main looper.
     */
    public interface StringCallback {
        void onSuccess(String response);

        /**
         * statusCode is -1 when the failure came before a response code was read, such as a bad
         * URL or a connect timeout; otherwise it is the returned non-200 code.
         */
        void onFaileure(int statusCode, Exception ex);
    }

    /**
     * Returns false when the service is missing or there is no active network; being connected
     * does not show that the server is reachable.
     */
    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * GET 时参数拼在 url 后，其它方法以表单提交
     */
    public static void doHttpReqeust(final String method, final String url, final Map<String, String> params, final StringCallback callback) {
        // Created on the calling thread but bound to the main looper, so callbacks land on the UI
        // thread whichever thread called this.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                // Stays -1 until getResponseCode returns, which lets the failure callback tell
                // transport errors from HTTP errors.
                int code = -1;
                try {
                    StringBuilder query = new StringBuilder();
                    if (params != null) {
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            // Joins pairs with '&' in map iteration order; for a=1 and b="x y" the
                            // query is a=1&b=x+y, since URLEncoder turns spaces into '+'. A null
                            // value is sent as an empty string.
                            if (query.length() > 0) query.append('&');
                            query.append(URLEncoder.encode(entry.getKey(), "utf-8")).append('=')
                                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "utf-8"));
                        }
                    }
                    boolean get = "GET".equalsIgnoreCase(method);
                    String address = get && query.length() > 0 ? url + (url.contains("?") ? "&" : "?") + query : url;
                    HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
                    // Upper-cased because HttpURLConnection accepts only upper-case method names
                    // and throws ProtocolException otherwise.
                    conn.setRequestMethod(method.toUpperCase());
                    // Multiplied by 1000 because both timeout setters take milliseconds.
                    conn.setConnectTimeout(Constant.CONNECT_TIME * 1000);
                    conn.setReadTimeout(Constant.READ_TIME * 1000);
                    // Non-GET methods always write the query as a form body, even when it is
                    // empty.
                    if (!get) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = conn.getOutputStream();
                        out.write(query.toString().getBytes("utf-8"));
                        out.close();
                    }
                    // getResponseCode sends the request if it has not gone yet and blocks until
                    // the status line arrives.
                    code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        // Other 2xx codes also land here, with code already set for the failure
                        // callback.
                        throw new java.io.IOException("http " + code);
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        bytes.write(buffer, 0, n);
                    }
                    in.close();
                    conn.disconnect();
                    // Decoded as UTF-8 whatever charset the response declares.
                    final String response = bytes.toString("utf-8");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response);
                        }
                    });
                } catch (final Exception e) {
                    SystemUtil.print("##########doHttpReqeust:" + e);
                    // Copied into a final local because the anonymous Runnable can only capture
                    // effectively final variables, and code is reassigned above.
                    final int statusCode = code;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFaileure(statusCode, e);
                        }
                    });
                }
            }
        }.start();
    }
}
