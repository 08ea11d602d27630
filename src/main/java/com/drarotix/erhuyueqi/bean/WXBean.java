/*
 * WeChat access_token response; every field is kept as text, expires_in included, and read through
 * getters.
 */
package com.drarotix.erhuyueqi.bean;

/**
 * 微信 access_token 接口的返回
 */
public class WXBean {
    private String access_token;
    private String expires_in;
    private String openid;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
