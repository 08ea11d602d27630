/*
 * When the device is offline, forces each request to be answered from OkHttp's cache and marks the
 * result as usable up to 3600 seconds stale. When online, it forwards the request unchanged,
 * leaving caching to NetInterceptor.
 */
package com.drarotix.erhuyueqi.network;

import android.util.Log;

import com.drarotix.erhuyueqi.utils.NetWorkUtils;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NoNetInterceptor implements Interceptor {

    //对无网络情况进行缓存，加载缓存的数据
    @Override
    public Response intercept(Chain chain) throws IOException {
        Log.i("","###########NoNetInterceptor");
        //原始请求
        Request request=chain.request();

        // With FORCE_CACHE and no cached entry, OkHttp answers with a 504 response instead of
        // using the network.
        if (!NetWorkUtils.isConnected()) {
            //思路：如果没网请求缓存
            //告诉服务器我们只需要只从缓存中加载数据
            request=request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE) //离线缓存指令
                    .build();
            Log.i("","###########无网络设置_common");
            Response response=chain.proceed(request);
            //拿到原始请求后，进行转化返回最终结果
            return response.newBuilder()
                    //表示缓存一小时
                    .header("Cache-Control", "public, only-if-cached, max-stale=3600")
                    .removeHeader("Pragma")// 清除头信息，因为服务器如果不支持，会返回一些干扰信息，不清除下面无法生效
                    .build();
        } else {
            //有网络的话走有网拦截器
            return chain.proceed(request);
        }
    }
}
