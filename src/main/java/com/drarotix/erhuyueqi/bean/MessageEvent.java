package com.drarotix.erhuyueqi.bean;

/**
 * 微信登录或支付的结果，由 wxapi 的回调页面经 EventBus 发给 MineFragment。
 * state 为微信的错误码（"0" 成功，"-2" 取消），loginType 2 为登录，其它为支付，code 为登录授权码。
 */
public class MessageEvent {
    private String state;
    private int loginType;
    private String code;

    /**
     * state is text, so compare it with equals("0"), not by identity.
     */
    public MessageEvent(String state, int loginType, String code) {
        this.state = state;
        this.loginType = loginType;
        // code is the login authorisation code; for payment events it is not a login code.
        this.code = code;
    }

    public String getState() {
        return state;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getCode() {
        return code;
    }
}
