/*
 * Payment status response whose code is text, not an int, and whose message carries the status.
 */
package com.drarotix.erhuyueqi.bean;

/**
 * 支付状态接口的返回，code "1" 表示查询成功，message 为支付状态（"SUCCESS" 为已支付）
 */
public class PayStateBean {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
