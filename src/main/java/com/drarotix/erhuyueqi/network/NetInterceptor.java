/*
 * While the device is connected, sends the request and replaces the response's caching headers
 * with a max-age taken from the request's custom "cache" header, so OkHttp's cache keeps the
 * response that many seconds. Offline, the request passes through untouched.
 */
package com.drarotix.erhuyueqi.network;

import android.util.Log;

import com.drarotix.erhuyueqi.utils.NetWorkUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetInterceptor implements Interceptor {
    //网络拦截器，key = value形式
    //网络-->拦截-->请求-->缓存[缓存时间，有网的时候才能设置缓存，不然取缓存]
    @Override
    public Response intercept(Chain chain) throws IOException {
        Log.i("","###########NetInterceptor");

        Request request=chain.request();
        if (NetWorkUtils.isConnected()) {
            //思路：有网条件下请求，同时设置网络缓存
            //得到之前的缓存时间，设置新的缓存时间覆盖原来的
            String cacheTime=request.header("cache");//获取header中的缓存时间
            Log.i("","#######cacheTime:"+cacheTime);

            // A request without a cache header gets max-age 0, so its cached copy is stale at
            // once.
            if (cacheTime==null){
                cacheTime="0";
            }
            int maxAge=0;
            try {
                // A non-numeric value such as "abc" throws NumberFormatException, which is only
                // logged and leaves maxAge at 0.
                maxAge = Integer.parseInt(cacheTime);//设置缓存时间
            } catch (Exception e) {
                Log.i("","#######cacheTime 时间设置不对");
            }

            Response response = chain.proceed(request);
            return response.newBuilder()
                    .removeHeader("Pragma")
                    //这样来设置一个缓存策略
                    .header("Cache-Control", "public, max-age=" + maxAge)
                    .build();
        } else {
            return chain.proceed(request);
        }
    }
}
