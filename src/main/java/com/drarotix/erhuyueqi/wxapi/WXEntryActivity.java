/*
 * Receives the WeChat login callback. Each incoming intent, whether from onCreate or from
 * onNewIntent, goes to the SDK. The SDK reports the reply through onResp. onResp checks the
 * reply's state against the uuids held by MineFragment and WetChatActivity, posts a matching reply
 * over EventBus, and finishes the page in every case.
 */
package com.drarotix.erhuyueqi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drarotix.erhuyueqi.WetChatActivity;
import com.drarotix.erhuyueqi.bean.MessageEvent;
import com.drarotix.erhuyueqi.constant.Constant;
import com.drarotix.erhuyueqi.fragment.MineFragment;
import com.drarotix.erhuyueqi.utils.SystemUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信登录的回调页面：把微信传来的 intent 交给 SDK，登录结果以 MessageEvent（类型 2）发给 MineFragment
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only used here to decode incoming intents, so each activity instance makes its own.
        api = WXAPIFactory.createWXAPI(this, Constant.APP_ID);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the reply just handled.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // 不是微信发来的 intent 时 SDK 返回 false，页面直接关闭
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        SystemUtil.print("##########WXEntryActivity.onResp:" + resp.errCode);
        // 只处理 state 与发出的请求一致的登录结果，其余丢弃
        String state = resp.getType() == ConstantsAPI.COMMAND_SENDAUTH ? ((SendAuth.Resp) resp).state : null;
        // Only auth responses yield a state, and the cast runs only after the type check. A state
        // equal to either stored uuid is accepted. A null state or any other string, such as one
        // from an older request, posts nothing.
        if (state != null && (state.equals(MineFragment.uuid) || state.equals(WetChatActivity.uuid))) {
            // The event carries errCode as text, type 2, and the auth code, so receivers tell
            // success from cancel or refusal by that errCode string.
            EventBus.getDefault().post(new MessageEvent(String.valueOf(resp.errCode), 2, ((SendAuth.Resp) resp).code));
        }
        // Finishes even for dropped replies, so the callback page does not stay on screen after a
        // reply.
        finish();
    }
}
