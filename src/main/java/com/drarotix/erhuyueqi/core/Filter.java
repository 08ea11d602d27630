/*
 * Runs a linear recursive difference filter one sample at a time: y[n] = sum of forward[k]·x[n−k]
 * minus the sum over k≥1 of feedback[k]·y[n−k]. The constructor clones the coefficients and zeroes
 * xMem and yMem, which hold past inputs and outputs with index 0 newest. feedback[0] is never
 * read, so the equation treats it as 1. Both arrays need at least one element, because filtering
 * always writes xMem[0] and yMem[0].
 */
package com.drarotix.erhuyueqi.core;

/**
 * 通用滤波器类，实现通用滤波
 */
public class Filter {
    private int inputOrder;
    private int outputOrder;
    private double[] forwardCoeffs;
    private double[] feedbackCoeffs;
    private double[] xMem;
    private double[] yMem;

    public Filter(double[] forward, double[] feedback) {
        int i;
        this.inputOrder = forward.length;
        this.outputOrder = feedback.length;
        this.forwardCoeffs = forward.clone();
        this.feedbackCoeffs = feedback.clone();

        this.xMem = new double[this.inputOrder];
        this.yMem = new double[this.outputOrder];

        for (i = 0; i < this.inputOrder; i++)
            this.xMem[i] = 0.0;
        for (i = 0; i < this.outputOrder; i++)
            this.yMem[i] = 0.0;
    }

    public final double filtering(double x) {
        // A NaN would stay in the memory and, through the feedback terms, turn every later output
        // into NaN, so it is replaced by 0.
        if (Double.isNaN(x)) {
            x = 0.0;
        }

        int i;
        if (this.inputOrder >= 2) {
            for (i = this.inputOrder - 1; i > 0; i--)
                this.xMem[i] = this.xMem[i - 1];
        }
        if (this.outputOrder >= 2) {
            i = this.outputOrder - 1;
            while (i > 0) {
                this.yMem[i] = this.yMem[i - 1];
                i--;
            }
        }

        this.xMem[0] = x;
        // Cleared before accumulating, because slot 0 still holds the previous output after the
        // shift.
        this.yMem[0] = 0.0;
        for (i = 0; i < this.inputOrder; i++) {
            this.yMem[0] += this.forwardCoeffs[i] * this.xMem[i];
        }
        for (i = 1; i < this.outputOrder; i++) {
            this.yMem[0] += -1.0 * this.feedbackCoeffs[i] * this.yMem[i];
        }
        return this.yMem[0];
    }
}
