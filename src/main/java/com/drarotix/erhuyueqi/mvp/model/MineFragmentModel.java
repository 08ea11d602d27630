/*
 * Builds request parameter maps for the fragment's WeChat login, user-info and union-id calls, the
 * app login and payment. As in MainActivityModel, each method clears and refills one shared
 * HashMap and returns that same object, so the caller must use the result before the next builder
 * call overwrites it. The three WeChat builders use the same keys as MainActivityModel, while the
 * login and pay maps use other keys, such as open_id and nickname, or Token and day.
 */
package com.drarotix.erhuyueqi.mvp.model;

import com.drarotix.erhuyueqi.constant.Constant;

import java.util.HashMap;

public class MineFragmentModel {
    /**
     * Shared by every builder, so each returned map holds only the entries of the latest call.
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
     * @param api
     * @param action
     * @param openId
     * @param timestamp
     * @param nickname
     * @param sign
     * @return
     */
    public HashMap<String, String> getLoginParam(String api, String action, String openId, String timestamp, String nickname, String sign) {
        params.clear();
        params.put("open_id", openId);
        params.put("timestamp", timestamp);
        params.put("nickname", nickname);
        params.put("sign", sign);
        return params;
    }

    /**
     * 支付所需的
     * @param token
     * @param level_id
     * @param mch_id
     * @param title
     * @return
     */
    public HashMap<String, String> getPayParams(String token, String level_id, String mch_id, String title) {

        params.clear();
        params.put("Token", token);
        params.put("level_id", "12");
        params.put("mch_id", "12");
        params.put("title", title);
        params.put("day", "366");
        return params;

    }


}
