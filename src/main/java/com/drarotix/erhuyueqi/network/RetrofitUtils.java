/*
 * Builds one shared Retrofit lazily. The first getRetrofit call creates it over OkHttp3Utils'
 * client, with Gson conversion and RxJava2 call adapters. Every later call returns that same
 * object, so converters and client settings are fixed at first use.
 */
package com.drarotix.erhuyueqi.network;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 单例：OkHttp3Utils 的客户端，Gson 解析，RxJava2 返回。
 * 主机由 DomainSwitchInterceptor 按请求头 domain 替换。
 */
public class RetrofitUtils {
    /**
     * Retrofit rejects a base URL whose path does not end in '/', and relative endpoint paths
     * resolve against it.
     */
    private static final String BASE_URL = "http://www.app-site.example/";
    private static Retrofit mRetrofit;

    public static Retrofit getRetrofit() {
        if (mRetrofit == null) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(OkHttp3Utils.getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return mRetrofit;
    }
}
