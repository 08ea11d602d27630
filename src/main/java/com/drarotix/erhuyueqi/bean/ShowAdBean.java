/*
 * Ad switch response: a status code and the kaiqi flag as text.
 */
package com.drarotix.erhuyueqi.bean;

/**
 * 广告开关接口的返回，kaiqi 为 "1" 时开启
 */
public class ShowAdBean {
    private int code;
    private String kaiqi;

    public int getCode() {
        return code;
    }

    public String getKaiqi() {
        return kaiqi;
    }
}
