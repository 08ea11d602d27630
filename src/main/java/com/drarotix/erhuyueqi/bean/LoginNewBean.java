/*
 * Server login response: a status code, a token and user data. With no setters or constructor,
 * only deserialization fills the fields. Data carries the level, end_time as text in seconds, and
 * the user id.
 */
package com.drarotix.erhuyueqi.bean;

/**
 * 服务器登录的返回，code 0 表示成功
 */
public class LoginNewBean {
    private int code;
    private String token;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private int level;          //1 普通用户，其它为会员
        private String end_time;    //时间戳，单位秒
        private int id;

        public int getLevel() {
            return level;
        }

        public String getEnd_time() {
            return end_time;
        }

        public int getId() {
            return id;
        }
    }
}
