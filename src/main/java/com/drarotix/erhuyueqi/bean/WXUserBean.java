/*
 * WeChat userinfo response: openid, nickname and headimgurl, all as text.
 */
package com.drarotix.erhuyueqi.bean;

/**
 * 微信 userinfo 接口的返回
 */
public class WXUserBean {
    private String openid;
    private String nickname;
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
