/*
 * Carries tuner results from the recording thread to the main thread. The Audio callbacks store
 * the newest single-note or per-string result and the level in volatile fields and call post,
 * which queues the show runnable at most about 30 times per Time.SECOND and never twice at once.
 * show then reads the fields and hands them to Display and the listeners. Nothing is shown until
 * start sets running.
 */
package com.drarotix.erhuyueqi;

import android.app.Activity;

import com.drarotix.erhuyueqi.core.Audio;
import com.drarotix.erhuyueqi.interfaces.DisplayLisenter;
import com.drarotix.erhuyueqi.interfaces.TunerFbLisenter;
import com.drarotix.erhuyueqi.utils.Time;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 调音器：Audio 在录音线程里给出的结果合并成最新的一份，在主线程交给 Display、音符条和音量线。
 */
public class Tuner {
    /**
     * Indexed by MIDI note mod 12 and paired with octave note/12 - 1: 69 gives A4, 40 gives E2.
     */
    private static final String[] NAMES = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};

    private final Activity activity;
    private final Display display;
    private final TunerFbLisenter fbLisenter;
    private final Audio audio;
    private DisplayLisenter displayLisenter;

    private final AtomicBoolean posted = new AtomicBoolean();
    // stop 之后不再显示已排队的结果：页面的视图可能已经释放
    private volatile boolean running;
    /**
     * Read and written only in post, which runs on the recording thread through the Audio
     * callbacks.
     */
    private long lastPost;
    private volatile double level;
    // {hz, note, cents}，复音模式时为 null
    private volatile double[] pitch;
    private volatile double[] poly;

    public Tuner(Activity activity, Display display, TunerFbLisenter fbLisenter) {
        this.activity = activity;
        this.display = display;
        this.fbLisenter = fbLisenter;
        audio = new Audio(new Audio.PitchLisenter() {
            @Override
            public void updatePitch(double hz, int note, double cents) {
                // Clearing the other field makes show follow whichever mode reported last.
                poly = null;
                pitch = new double[]{hz, note, cents};
                post();
            }

            @Override
            public void updatePoly(double[] cents) {
                pitch = null;
                poly = cents;
                post();
            }
        }, new TunerFbLisenter() {
            @Override
            public void updateFb(double fb) {
                // The level is only stored; it reaches the screen with the next posted pitch or
                // poly result.
                level = fb;
            }
        });
    }

    private final Runnable show = new Runnable() {
        @Override
        public void run() {
            // Cleared first, so a result arriving while this runs can queue another run.
            posted.set(false);
            if (!running)
                return;
            fbLisenter.updateFb(level);
            // Each volatile field is read once, so the checks and the use below see the same
            // array.
            double[] p = pitch;
            double[] cents = poly;
            if (cents != null) {
                String[] names = new String[cents.length];
                for (int i = 0; i < names.length; i++) {
                    // Names come from the notes Audio holds now, matched to the cents entries by
                    // index.
                    int note = audio.numberPolyNotes[i];
                    names[i] = NAMES[note % 12] + (note / 12 - 1);
                }
                display.showPoly(names, cents);
            } else if (p != null) {
                display.showPitch((float) p[0], p[2]);
                if (displayLisenter != null)
                    displayLisenter.updateNote(p[1] > 0 ? NAMES[(int) p[1] % 12] : "");
            }
        }
    };

    // 上一份结果还没显示时只替换数据，不再排队；界面每秒最多刷新 30 次，主线程不会被录音线程塞满
    private void post() {
        long now = Time.getTime();
        // When either test fails the data still sits in the fields: a pending run shows it,
        // otherwise a later callback posts it.
        if (now - lastPost >= Time.SECOND / 30 && posted.compareAndSet(false, true)) {
            lastPost = now;
            activity.runOnUiThread(show);
        }
    }

    public void start() {
        running = true;
        audio.start();
    }

    public void stop() {
        running = false;
        audio.stop();
    }

    public Audio getAudio() {
        return audio;
    }

    public void setStrobe(boolean strobe) {
        display.setStrobe(strobe);
    }

    public void setTuneModeString(String tuneMode) {
        display.setTuneMode(tuneMode);
    }

    public void setReference(double reference) {
        audio.setReference(reference);
    }

    public void setDisplayLisenter(DisplayLisenter displayLisenter) {
        this.displayLisenter = displayLisenter;
    }
}
