/*
 * Draws the tuner face on the main thread from the latest values pushed in by showPitch or
 * showPoly. showPitch maps a cent offset to one of 17 columns, builds up a strobe phase from cents
 * over elapsed time, reports frequency and column to the listener, and clears any poly data.
 * showPoly stores per-string offsets, which onDraw shows instead of the single-note face until the
 * next showPitch. setStrobe switches between columns and moving stripes, and setTuneMode sets the
 * caption above the strings.
 */
package com.drarotix.erhuyueqi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.drarotix.erhuyueqi.interfaces.DisplayLisenter;
import com.drarotix.erhuyueqi.utils.Time;

/**
 * 调音表：经典模式为 17 列的指针表（每列 5 音分，第 8 列居中，7..9 为准音区），
 * 频闪模式为随偏差移动的条纹，复音模式为六根弦各自的偏差。
 */
public class Display extends View {
    private static final int COLUMNS = 17;
    private static final int GREEN = Color.parseColor("#2fb56a");
    private static final int ORANGE = Color.parseColor("#e8a23a");
    private static final int GREY = Color.parseColor("#c8cad0");
    private static final int DARK = Color.parseColor("#21212b");

    private DisplayLisenter displayLisenter;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean strobe;
    private String tuneMode = "";
    /**
     * Pointer column 0..16, or -1 while silent; onDraw greys the pointer and prints 0 when
     * negative.
     */
    private int col = -1;
    private double cents;
    /**
     * Integral of cents over seconds; the stripes shift one full period per 10 of phase, so a
     * steady +5 cents moves them half a period per second.
     */
    private double phase;
    private long lastTime;
    private String[] polyNames;
    private double[] polyCents;

    public Display(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDisplayLisenter(DisplayLisenter displayLisenter) {
        this.displayLisenter = displayLisenter;
    }

    void setStrobe(boolean strobe) {
        this.strobe = strobe;
        invalidate();
    }

    void setTuneMode(String tuneMode) {
        this.tuneMode = tuneMode;
    }

    /**
     * hz 为 0 表示静音：频率显示 0，指针收起，列不变。
     */
    void showPitch(float hz, double cents) {
        polyCents = null;
        long now = Time.getTime();
        // Adds to the phase only when both this reading and the previous one had pitch, so the
        // time spent silent since lastTime is not integrated.
        if (hz > 0 && col >= 0)
            phase += cents * (now - lastTime) / Time.SECOND;
        lastTime = now;
        this.cents = cents;
        // Five cents per column around column 8, clamped to 0..16: +12 cents rounds 2.4 to 2,
        // giving column 10; -3 cents rounds -0.6 to -1, giving column 7; +60 cents clamps to 16.
        if (hz > 0)
            col = Math.max(0, Math.min(COLUMNS - 1, 8 + (int) Math.round(cents / 5)));
        else
            col = -1;
        if (displayLisenter != null) {
            // The frequency goes out on every call, 0 included; the column only when there is one.
            displayLisenter.updateHz(hz);
            if (col >= 0)
                displayLisenter.updateMiddlePosition(col);
        }
        invalidate();
    }

    void showPoly(String[] names, double[] cents) {
        polyNames = names;
        polyCents = cents;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawColor(Color.WHITE);
        paint.setTextSize(h / 12f);
        // Poly data replaces the whole single-note face until showPitch clears it.
        if (polyCents != null) {
            drawPoly(canvas, w, h);
            return;
        }
        // Columns 7..9 are cents from -7.5 up to just under +7.5, drawn green; other columns are
        // orange, silence grey.
        int color = col < 0 ? GREY : (col >= 7 && col <= 9 ? GREEN : ORANGE);
        if (strobe) {
            // 三排条纹，每排周期不同；偏高向右移，偏低向左移，准时静止
            for (int row = 0; row < 3; row++) {
                // Row periods are w/4, w/6 and w/8, and each stripe is half a period wide.
                float period = w / (4f + 2 * row);
                // Java % keeps the sign, so a flat note gives an offset in (-period, 0]; starting
                // one period left of the offset still covers the left edge.
                float offset = (float) (phase * period / 10 % period);
                float top = h * (0.1f + 0.25f * row);
                paint.setColor(color);
                for (float x = offset - period; x < w; x += period)
                    canvas.drawRect(x, top, x + period / 2, top + h * 0.2f, paint);
            }
        } else {
            float cell = w / (float) COLUMNS;
            for (int i = 0; i < COLUMNS; i++) {
                // Height peaks at 0.6h in column 8 and falls linearly to 0.25h at columns 0 and
                // 16; bars stand on a baseline at 0.8h.
                float barH = h * (0.25f + 0.35f * (1 - Math.abs(i - 8) / 8f));
                paint.setColor(i == col ? color : (i >= 7 && i <= 9 ? Color.parseColor("#b9e4c9") : GREY));
                canvas.drawRect(i * cell + cell * 0.2f, h * 0.8f - barH, i * cell + cell * 0.8f, h * 0.8f, paint);
            }
            paint.setColor(DARK);
            paint.setTextSize(h / 8f);
            canvas.drawText("偏低", cell * 1.5f, h * 0.96f, paint);
            canvas.drawText("偏高", w - cell * 1.5f, h * 0.96f, paint);
        }
        paint.setColor(DARK);
        paint.setTextSize(h / 9f);
        // Cents print signed and rounded, e.g. 12.3 as +12.
        canvas.drawText(col < 0 ? "0" : String.format("%+.0f", cents), w / 2f, h * 0.96f, paint);
    }

    private void drawPoly(Canvas canvas, int w, int h) {
        paint.setColor(DARK);
        canvas.drawText(tuneMode, w / 2f, h * 0.1f, paint);
        float cell = w / (float) polyCents.length;
        float top = h * 0.18f;
        float bottom = h * 0.78f;
        for (int i = 0; i < polyCents.length; i++) {
            float x = cell * (i + 0.5f);
            paint.setColor(GREY);
            canvas.drawRect(x - 2, top, x + 2, bottom, paint);
            canvas.drawRect(x - cell * 0.3f, (top + bottom) / 2 - 1, x + cell * 0.3f, (top + bottom) / 2 + 1, paint);
            double c = polyCents[i];
            // NaN marks a string not heard: no dot and a grey name.
            if (!Double.isNaN(c)) {
                paint.setColor(Math.abs(c) < 7.5 ? GREEN : ORANGE);
                // Maps ±50 cents onto the track: +50 at the top, -50 at the bottom, 0 on the
                // centre tick.
                float y = (float) ((top + bottom) / 2 - c / 50 * (bottom - top) / 2);
                canvas.drawCircle(x, y, cell * 0.2f, paint);
            }
            paint.setColor(Double.isNaN(c) ? GREY : DARK);
            canvas.drawText(polyNames[i], x, h * 0.92f, paint);
        }
    }
}
