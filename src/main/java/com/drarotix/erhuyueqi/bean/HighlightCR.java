/*
 * Holds a sector's start angle, sweep angle and colour int, all set once in the constructor.
 */
package com.drarotix.erhuyueqi.bean;

/**
 * 高亮扇形：起始角度、扫过的角度和颜色
 */
public class HighlightCR {
    private double startAngle;
    private double sweepAngle;
    private int color;

    public HighlightCR(double startAngle, double sweepAngle, int color) {
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        this.color = color;
    }
}
