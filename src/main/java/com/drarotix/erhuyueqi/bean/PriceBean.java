/*
 * Free-time response: an int status code and the time as text.
 */
package com.drarotix.erhuyueqi.bean;

/**
 * 免费使用时间接口的返回，time 单位秒，code 1 表示成功
 */
public class PriceBean {
    private int code;
    private String time;

    public int getCode() {
        return code;
    }

    public String getTime() {
        return time;
    }
}
