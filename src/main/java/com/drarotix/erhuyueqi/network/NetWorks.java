/*
 * Static entry points for each backend call. Each one takes the matching Flowable from the shared
 * NetService and passes it to setSubscribe. setSubscribe applies the schedulers from RxUtils and
 * subscribes the given CommonSubscriber, which it returns as a Disposable the caller can dispose
 * to drop the result.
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
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class NetWorks extends RetrofitUtils{

    /**
     * Built once when the class initializes, from getRetrofit(); every method here shares this
     * instance.
     */
    protected static final UrlManager.NetService service = getRetrofit().create(UrlManager.NetService.class);

    //获取联盟
    public static Disposable getToken(CommonSubscriber<UnionBean> call,String token) {
        // Fetches the UnionBean through NetService.getToken, sending token as a query parameter.
        return setSubscribe(service.getToken(token), call);
    }

    //登陆详情
    public static Disposable getLoginDetail(CommonSubscriber<LoginNewBean> call, HashMap<String, String> params) {
        return setSubscribe(service.getLoginDetail(params), call);
    }

    //获取支付二维码
    public static Disposable getPay(CommonSubscriber<PayBean> call,HashMap<String, String> params) {
        return setSubscribe(service.getPay(params), call);
    }

    //获取支付状态
    public static Disposable getPayState(CommonSubscriber<PayStateBean> call,String out_trade_no) {
        // out_trade_no goes out as a query parameter of a POST, not in a body.
        return setSubscribe(service.getPayState(out_trade_no), call);
    }

    public static Disposable getPrice(CommonSubscriber<PriceNewBean> call,HashMap<String, String> params){
        return setSubscribe(service.getPrice(params), call);
    }

    public static Disposable getTime(CommonSubscriber<PriceBean> call){
        return setSubscribe(service.getTime(), call);
    }

    public static Disposable getShowAd(CommonSubscriber<ShowAdBean> call){
        return setSubscribe(service.getShowAd(), call);
    }

    //发送订阅，并返回订阅的链接
    public static <T> Disposable setSubscribe(Flowable<T> observable,CommonSubscriber<T> call) {
        // subscribeWith returns the subscriber it was given, so call itself is the Disposable, and
        // subscribing is what starts the request.
        return observable
                .compose(RxUtils.applyFSchedulers())
                .subscribeWith(call);
    }
}
