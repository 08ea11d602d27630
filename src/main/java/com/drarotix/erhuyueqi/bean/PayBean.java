/*
 * Order response: a status code and the parameters needed to launch WeChat Pay. Gson fills the
 * fields, since there are no setters, and callers read them through the getters.
 */
package com.drarotix.erhuyueqi.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 下单接口的返回，data 为调起微信支付所需的参数
 */
public class PayBean {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String partnerid;
        private String prepayid;
        /**
         * package is a Java keyword, so the JSON key "package" is mapped onto the field
         * packageValue.
         */
        @SerializedName("package")
        private String packageValue;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
