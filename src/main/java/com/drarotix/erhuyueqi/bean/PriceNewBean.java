/*
 * Membership price response: a status code and Data with the money and title, both kept as text.
 */
package com.drarotix.erhuyueqi.bean;

/**
 * 会员价格接口的返回
 */
public class PriceNewBean {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String money;
        private String title;

        public String getMoney() {
            return money;
        }

        public String getTitle() {
            return title;
        }
    }
}
