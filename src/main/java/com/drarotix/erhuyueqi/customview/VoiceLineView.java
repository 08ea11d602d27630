/*
 * Draws a stroked wave whose height follows the last volume passed to setVolume. Each setVolume
 * call also advances the phase by 0.6 radians, so the wave scrolls only while updates keep
 * arriving; onDraw rebuilds the path from scratch every time.
 */
package com.drarotix.erhuyueqi.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 音量线：一条波浪线，摆幅随音量（0..90 dB）变化，每次更新向前推进相位
 */
public class VoiceLineView extends View {
    private int volume;
    private float phase;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.parseColor("#e8a23a"));
    }

    public void setVolume(int volume) {
        this.volume = volume;
        phase += 0.6f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        float cy = getHeight() / 2f;
        // Volume is capped at 90: volume 45 gives half of the 0.9 * cy maximum.
        float amp = Math.min(1f, volume / 90f) * cy * 0.9f;
        path.reset();
        for (int x = 0; x <= w; x += 2) {
            // 两端收拢、中间最大
            float envelope = (float) Math.sin(Math.PI * x / w);
            // 6π/w puts three full waves across the width, sampled every 2 px.
            float y = cy - amp * envelope * (float) Math.sin(x * 6 * Math.PI / w + phase);
            // The first point starts the path, and the others join it with straight segments.
            if (x == 0)
                path.moveTo(x, y);
            else
                path.lineTo(x, y);
        }
        canvas.drawPath(path, paint);
    }
}
