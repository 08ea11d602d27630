/*
 * Immutable holder of a value range start..end and a colour string for a highlighted dashboard
 * band, set once in the constructor.
 */
package com.drarotix.erhuyueqi.bean;

/**
 * 仪表盘上高亮的一段数值范围及其颜色（可被 Color.parseColor 解析的字符串）
 */
public class AngleBean {
    private double start;
    private double end;
    private String color;

    public AngleBean(double start, double end, String color) {
        this.start = start;
        this.end = end;
        this.color = color;
    }

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }

    public String getColor() {
        return color;
    }
}
