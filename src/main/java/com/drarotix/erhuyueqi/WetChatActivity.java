/*
 * Starts a WeChat login through the WeChat open SDK. onCreate wires the login view and creates and
 * registers the IWXAPI; a click then either warns that the client is missing or sends a SendAuth
 * request for the snsapi_userinfo scope, carrying a random state that is also kept in the static
 * uuid.
 */
package com.drarotix.erhuyueqi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

public class WetChatActivity extends Activity implements View.OnClickListener {
    private TextView login;
    String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    public static String uuid; // 用于标识请求，随机生成的一串字符串，用户校验安全的字符串，验证回调，防止csrf攻击

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wetchat);

        login = findViewById(R.id.activity_wetchat_login);
        login.setOnClickListener(this);
        // The api field must be created and registered here, before onClick can call
        // isWXAppInstalled or sendReq on it.
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.registerApp(APP_ID);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_wetchat_login:
                if(!api.isWXAppInstalled()){
                    Toast.makeText(this,"未安装微信客户端，请先下载",Toast.LENGTH_LONG).show();
                }else{
                    // Each click makes a fresh UUID and overwrites uuid, so only the latest
                    // request's state is held.
                    uuid = UUID.randomUUID().toString();
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope  = "snsapi_userinfo";
                    req.state = uuid;
                    System.out.println("state: "+uuid);
                    // sendReq reports whether the request was handed to the client; the result is
                    // only printed.
                    boolean result = api.sendReq(req);
                    System.out.println("#############sendReq:"+result);
                }
                break;
        }
    }
}
