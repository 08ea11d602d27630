/*
 * Builds request parameter maps for the WeChat login, user-info and union-id calls, for the app's
 * own login and for payment. Every method clears and refills one shared map and returns that same
 * instance, so a map returned earlier changes on the next call; callers must send or copy it
 * first. Values are put exactly as passed, apart from the fixed grant type and the app id and
 * secret, which come from Constant.
 */
package com.drarotix.erhuyueqi.mvp.model;

import com.drarotix.erhuyueqi.constant.Constant;

import java.util.HashMap;

public class MainActivityModel {
    /**
     * The single map shared by all builders; its contents reflect only the latest call.
     */
    private HashMap<String, String> params = new HashMap<>();

    /**
     * 获取登录微信的参数
     *
     * @param code
     * @return
     */
    public HashMap<String, String> getWXLoginParanm(String code) {
        params.clear();
        // Fixed grant type for exchanging the authorization code that is passed in.
        params.put("grant_type", "authorization_code");
        params.put("appid", Constant.APP_ID);
        params.put("secret", Constant.key_wet);
        params.put("code", code);
        return params;
    }

    public HashMap<String, String> getWXUserParanm(String access_token, String openid) {
        params.clear();
        params.put("access_token", access_token);
        params.put("openid", openid);
        return params;
    }

    /**
     * 获取unionId参数
     * @param access_token
     * @param unionid
     * @return
     */
    public HashMap<String, String> getUnionParanm(String access_token, String unionid) {
        params.clear();
        params.put("access_token", access_token);
        params.put("unionid", unionid);
        return params;
    }

    /**
     * 模拟登录参数
     *
     * @param api
     * @param action
     * @param unionid
     * @param timestamp
     * @param uname
     * @param sign
     */
    public HashMap<String, String> getLoginParam(String api, String action, String unionid, String timestamp, String uname, String sign) {
        params.clear();
        params.put("api", api);
        params.put("action", action);
        params.put("unionid", unionid);
        params.put("timestamp", timestamp);
        params.put("uname", uname);
        params.put("sign", sign);
        return params;
    }

    /**
     * 支付所需的
     * @param token
     * @param total_fee
     * @param buyid
     * @param desc
     * @return
     */
    public HashMap<String, String> getPayParams(String token, String total_fee, String buyid, String desc) {

        params.clear();
        params.put("apitoken", token);
        params.put("total_fee", total_fee);
        params.put("buyid", buyid);
        params.put("desc", desc);
        return params;

    }


}
