/*
 * Draws one stroked arc with fixed start and sweep angles, and exposes the angles and the value
 * range through getters. onDraw sizes the stroke to a twentieth of the smaller side and insets the
 * arc's bounds by that stroke, so the arc stays inside the view.
 */
package com.drarotix.erhuyueqi.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 仪表盘：从起始角度扫过 sweepAngle 度的圆弧，表示 minValue 到 maxValue 的数值范围
 */
public class DashboardView extends View {
    private int minValue = 0;
    private int maxValue = 100;
    /**
     * Canvas angles run clockwise from 3 o'clock, so 135 to 405 degrees leaves the 90 degree gap
     * at the bottom.
     */
    private int startAngle = 135;
    private int sweepAngle = 270;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#21212b"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 200 by 300 view gets a 10 px stroke and bounds from (10, 10) to (190, 290).
        float stroke = Math.min(getWidth(), getHeight()) / 20f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getSweepAngle() {
        return sweepAngle;
    }

    public int getStartAngle() {
        return startAngle;
    }
}
