/*
 * One setting pair, name and url, read through getters.
 */
package com.drarotix.erhuyueqi.bean;

/**
 * 一条配置：名称和值
 */
public class Seeting {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
