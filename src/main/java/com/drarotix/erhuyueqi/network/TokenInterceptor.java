/*
 * Adds a "token" header, read from SharedPreferences under Constant.NETTOKEN, to every request
 * that passes through.
 */
package com.drarotix.erhuyueqi.network;

import com.drarotix.erhuyueqi.constant.Constant;
import com.drarotix.erhuyueqi.manager.BaseApplication;
import com.drarotix.erhuyueqi.utils.SharedPreferencesUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {
    //关于网络的封装类，实现网络拦截器的接口（发起请求）
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Read on every request, so a newly saved token applies from the next call; if none is
        // stored, the "" default is sent.
        String token=SharedPreferencesUtils.getStringData(BaseApplication.getContext(), Constant.NETTOKEN,"");
        // addHeader appends, so a request already carrying a token header would send both values.
        Request newRequest = request.newBuilder()
                //添加统一的token，所有接口都需要添加token
                .addHeader("token",token)
                .build();
        return chain.proceed(newRequest);
    }
}
