/*
 * Receives WeChat pay results. Each intent from onCreate or onNewIntent is handed to the SDK. For
 * a pay response, onResp posts a type-1 MessageEvent carrying only the error code, then finishes.
 * Unlike the login page, no state is checked, so any pay response reaching this page is forwarded.
 */
package com.drarotix.erhuyueqi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drarotix.erhuyueqi.bean.MessageEvent;
import com.drarotix.erhuyueqi.constant.Constant;
import com.drarotix.erhuyueqi.utils.SystemUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付的回调页面：把微信传来的 intent 交给 SDK，支付结果以 MessageEvent（类型 1，支付）发给 MineFragment
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constant.APP_ID);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest callback when the existing page is reused.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // An intent the SDK does not accept closes the page without posting any event.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        SystemUtil.print("##########WXPayEntryActivity.onResp:" + resp.errCode);
        // 0 成功，-1 参数或签名有误，-2 用户取消
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Other response types skip this and go straight to finish. The third argument is null
            // because a pay result carries no auth code; receivers read the outcome only from the
            // errCode text.
            EventBus.getDefault().post(new MessageEvent(String.valueOf(resp.errCode), 1, null));
        }
        finish();
    }
}
