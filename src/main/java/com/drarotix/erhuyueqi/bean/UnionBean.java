/*
 * Response holding only the openid as text.
 */
package com.drarotix.erhuyueqi.bean;

/**
 * 联盟接口的返回
 */
public class UnionBean {
    private String openid;

    public String getOpenid() {
        return openid;
    }
}
