/*
 * Lazily builds one OkHttpClient and returns the same instance on later calls, backed by a 10 MB
 * disk cache in the app cache directory. Application interceptors run in the order added: logging,
 * domain rewrite, token header, then the offline cache switch. Because logging comes first, it
 * sees each request before its host is rewritten and its token header is added. NetInterceptor is
 * a network interceptor, so it runs only for calls that reach the network. cancleRequest cancels
 * every call of that client.
 */
package com.drarotix.erhuyueqi.network;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.drarotix.erhuyueqi.constant.Constant;
import com.drarotix.erhuyueqi.manager.BaseApplication;
import com.drarotix.erhuyueqi.utils.SystemUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 描述：OkHttpClient请求的工具类
 */
public class OkHttp3Utils {
    /**
     * Null until the first getOkHttpClient call builds it.
     */
    private static OkHttpClient mOkHttpClient;
    private static File cacheDirectory;
    private static Cache cache;
    static {
        // Runs on first use of the class, so BaseApplication.getContext() must already return a
        // context by then.
        cacheDirectory=new File(BaseApplication.getContext().getCacheDir().getAbsolutePath(),"MyCache");
        // 10*1024*1024 = 10485760 bytes, the most the cache holds before OkHttp evicts older
        // entries.
        cache=new Cache(cacheDirectory,10*1024*1024);
    }
    //声明HttpLoggingInterceptor 拦截器
    static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.i("RetrofitLog","retrofitBack ================================= " + message);
            // Each log line is written twice, to Logcat and through SystemUtil.print.
            SystemUtil.print("#################message:"+message);
        }
    });

    /**
     * okhttp3 单例
     */
    public static OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            //添加一个log拦截器,只在可调试的版本里打印所有的log（含token和用户数据）
            boolean debuggable = (BaseApplication.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            // At BODY, headers and bodies of requests and responses are logged; at NONE, nothing
            // is logged.
            loggingInterceptor.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);     //可以设置请求过滤的水平,body,basic,headers
            //设置 请求的缓存的大小跟位置
            //对所有的请求添加拦截器
            //构造client
            mOkHttpClient = new OkHttpClient.Builder()
                    //超时的时间，单位是秒
                    .connectTimeout(Constant.CONNECT_TIME, TimeUnit.SECONDS)
                    .writeTimeout(Constant.WRITE_TIME, TimeUnit.SECONDS)
                    .readTimeout(Constant.READ_TIME, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .cache(cache)   //设置Okhttp的缓存
                    .addInterceptor(loggingInterceptor)    //日志拦截器
                    .addInterceptor(new DomainSwitchInterceptor())   //域名替换拦截器
                    .addInterceptor(new TokenInterceptor())   //Token提供拦截器
                    .addInterceptor(new NoNetInterceptor())   //对所有的请求没有网络时默认添加读取缓存的请求
                    .addNetworkInterceptor(new NetInterceptor())    //有网络时按请求头中的缓存时间设置缓存
                    .build();

        }
        // The level and interceptors chosen above stay fixed after the first build.
        return mOkHttpClient;
    }

    /**
     * 取消请求
     */
    public static void cancleRequest(){
        if(null != mOkHttpClient){
            // Cancels all queued and running calls; the client stays usable for new ones.
            mOkHttpClient.dispatcher().cancelAll();
        }
    }

}
