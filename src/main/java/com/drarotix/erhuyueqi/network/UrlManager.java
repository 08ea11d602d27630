/*
 * Declares the Retrofit endpoints as NetService, with paths resolved against the Retrofit base
 * URL. Custom headers steer the interceptors: "domain:1" sends the login, price and order calls to
 * the API host and the rest to the site host. "cache:" + cacheTime lets NetInterceptor cache the
 * union and ad responses.
 */
package com.drarotix.erhuyueqi.network;

import com.drarotix.erhuyueqi.bean.LoginNewBean;
import com.drarotix.erhuyueqi.bean.PayBean;
import com.drarotix.erhuyueqi.bean.PayStateBean;
import com.drarotix.erhuyueqi.bean.PriceBean;
import com.drarotix.erhuyueqi.bean.PriceNewBean;
import com.drarotix.erhuyueqi.bean.ShowAdBean;
import com.drarotix.erhuyueqi.bean.UnionBean;

import io.reactivex.Flowable;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class UrlManager {
    /**
     * Must stay a compile-time constant to be concatenated into annotations; 5 becomes the header
     * cache:5, which NetInterceptor turns into max-age=5.
     */
    private static final int cacheTime = 5;    //缓存时间，单位秒，有网时的缓存有效时间

    /**
     * Each method returns a Flowable that sends its request only once subscribed.
     */
    public interface NetService {
        //联盟
        @GET("plugin.php?id=xinxiu_network:extend&action=send_url&url=http://www.app-site.example/")
        @Headers("cache:" + cacheTime)
        Flowable<UnionBean> getToken(@Query("token") String token);


        //登陆详情
        @GET("api/login/index")
        @Headers("domain:1")
        Flowable<LoginNewBean> getLoginDetail(@QueryMap HashMap<String, String> params);

        //获取价格
        @GET("api/user/level_info_new")
        @Headers("domain:1")
        Flowable<PriceNewBean> getPrice(@QueryMap HashMap<String, String> params);

        //获取支付订单
        @POST("api/order/add")
        @Headers("domain:1")
        Flowable<PayBean> getPay(@QueryMap HashMap<String, String> params);

        //获取支付状态
        @POST("plugin.php?id=jnpar_pay:query")
        Flowable<PayStateBean> getPayState(@Query("out_trade_no") String out_trade_no);

        //获取时间
        @GET("source/plugin/jnpar_pay/tiaoyinqianshu2.php")
        Flowable<PriceBean> getTime();

        //获取是否开启广告
        @GET("mp3/bofangqi.php")
        @Headers("cache:" + cacheTime)
        Flowable<ShowAdBean> getShowAd();

    }
}
