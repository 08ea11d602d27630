/*
 * Application subclass that keeps a static application context and instance for global lookup, and
 * sets up the ad SDK and the WeChat API when asked. onCreate only stores the context and the
 * instance. initSdk must be called later to start ads and register with WeChat, so getApi returns
 * null until registerReceiver has run. A broadcast receiver then registers the app id again
 * whenever the refresh action arrives.
 */
package com.drarotix.erhuyueqi.manager;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.drarotix.erhuyueqi.config.TTAdManagerHolder;
import com.drarotix.erhuyueqi.constant.Constant;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class BaseApplication extends Application {
    private static Context mContext;
    private static BaseApplication application;
    private IWXAPI api;
    private WechatBroadcastReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        application = this;
    }

    //初始化广告SDK并注册微信
    public void initSdk() {
        TTAdManagerHolder.init(mContext);
        registerReceiver();
    }

    public static BaseApplication getInstance() {
        return application;
    }

    public IWXAPI getApi() {
        return api;
    }

    /**
     * Creates the WeChat API object and registers the app id before the receiver exists, so the
     * first registration does not wait for a broadcast.
     */
    public void registerReceiver() {

        api = WXAPIFactory.createWXAPI(mContext, null, true);
        api.registerApp(Constant.APP_ID);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        receiver = new WechatBroadcastReceiver();
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Does nothing if registerReceiver never ran.
     */
    public void unRegisterReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    public static Context getContext() {
        return mContext;
    }

    class WechatBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("", "==========flag:" + api.registerApp(Constant.APP_ID));

        }
    }
}
