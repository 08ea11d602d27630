/*
 * Turns an order returned by the server into a WeChat pay request and sends it through one IWXAPI,
 * created and registered with the app id on the first getInstance call. Callers get the singleton
 * and then call pay with the order data. The outcome is not returned here; it arrives later in a
 * separate callback activity.
 */
package com.drarotix.erhuyueqi.pay;

import android.content.Context;

import com.drarotix.erhuyueqi.bean.PayBean;
import com.drarotix.erhuyueqi.constant.Constant;
import com.drarotix.erhuyueqi.utils.SystemUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 把服务器下单返回的参数交给微信支付，结果回到 wxapi.WXPayEntryActivity
 */
public class PayUtils {
    private static PayUtils instance;
    private IWXAPI api;

    private PayUtils(Context context) {
        api = WXAPIFactory.createWXAPI(context, Constant.APP_ID);
        api.registerApp(Constant.APP_ID);
    }

    public static PayUtils getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the cached singleton does not hold on to an
            // activity that passed itself in.
            instance = new PayUtils(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @param type 支付方式，1 微信支付（目前只有这一种）
     * @param data 服务器返回的订单
     */
    public void pay(int type, PayBean.Data data) {
        PayReq req = new PayReq();
        req.appId = Constant.APP_ID;
        req.partnerId = data.getPartnerid();
        req.prepayId = data.getPrepayid();
        req.packageValue = data.getPackageValue();
        req.nonceStr = data.getNoncestr();
        req.timeStamp = data.getTimestamp();
        req.sign = data.getSign();
        // sendReq only reports whether the request was handed off, and that result is only logged;
        // the payment outcome comes later.
        boolean result = api.sendReq(req);
        SystemUtil.print("#############pay type:" + type + " appId:" + req.appId + " partnerId:" + req.partnerId
                + " prepayId:" + req.prepayId + " package:" + req.packageValue + " nonceStr:" + req.nonceStr
                + " timeStamp:" + req.timeStamp + " sign:" + req.sign + " sendReq:" + result);
    }
}
