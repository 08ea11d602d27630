/*
 * Draws note names in equal cells, each a fifth of the width, and highlights the name at index 2
 * inside an orange circle. setNotes replaces the array and redraws; until then the empty array
 * draws nothing.
 */
package com.drarotix.erhuyueqi.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 音符条：五个音名，中间的是当前音，画在圆里并加大
 */
public class RangeSeekBar extends View {
    private String[] notes = new String[0];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setNotes(String[] notes) {
        this.notes = notes;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cells stay a fifth of the width whatever the array length, so five names fill the bar.
        float cell = getWidth() / 5f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < notes.length; i++) {
            float x = cell * (i + 0.5f);
            if (i == 2) {
                paint.setColor(Color.parseColor("#e8a23a"));
                // A radius of 0.45 of the smaller of cell width and height keeps the circle inside
                // its cell.
                canvas.drawCircle(x, cy, Math.min(cell, getHeight()) * 0.45f, paint);
                paint.setColor(Color.WHITE);
                paint.setTextSize(getHeight() * 0.45f);
            } else {
                paint.setColor(Color.parseColor("#8a8c94"));
                paint.setTextSize(getHeight() * 0.3f);
            }
            // ascent is negative and descent positive, so subtracting their half-sum centres the
            // glyphs on cy: ascent -30 and descent 8 put the baseline at cy + 11.
            canvas.drawText(notes[i], x, cy - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
