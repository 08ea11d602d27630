/*
 * Checks the tuner's rules apart from the page. Audio is fed a Tone through ShadowAudioRecord and
 * its pitch callbacks are collected, Display maps cents to a column, and DashBoardManager maps
 * dial values to angles. measure() restarts Audio for each tone and returns the latest reading
 * once 40 readings with a note have arrived, so early readings taken while the filters settle are
 * passed over. The fields the callback writes are atomic, volatile or copy-on-write because the
 * test thread reads them while readings come in.
 */
package com.drarotix.erhuyueqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.drarotix.erhuyueqi.core.Audio;
import com.drarotix.erhuyueqi.bean.AngleBean;
import com.drarotix.erhuyueqi.bean.HighlightCR;
import com.drarotix.erhuyueqi.customview.DashBoardManager;
import com.drarotix.erhuyueqi.customview.DashboardView;
import com.drarotix.erhuyueqi.interfaces.DisplayLisenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** The rules the tuner rests on: the pitch estimate, the note and cents, the in-tune band. */
@RunWith(RobolectricTestRunner.class)
public class TunerRulesTest {
    private final TunerPageTest.Tone tone = new TunerPageTest.Tone();
    /**
     * Counts readings with a positive note; measure() sets it back to 0 before each start.
     */
    private final AtomicInteger notes = new AtomicInteger();
    private volatile double[] last;
    /**
     * Every reading in arrival order, never cleared, so a test can find the first reading with a
     * given note after a tone change.
     */
    private final List<double[]> readings = new CopyOnWriteArrayList<>();
    private Audio audio;

    @Before
    public void setUp() {
        ShadowAudioRecord.setSourceProvider(record -> tone);
        // The second argument is a callback these tests ignore.
        audio = new Audio(new Audio.PitchLisenter() {
            @Override
            public void updatePitch(double hz, int note, double cents) {
                last = new double[]{hz, note, cents};
                readings.add(last);
                if (note > 0) notes.incrementAndGet();
            }

            @Override
            public void updatePoly(double[] cents) {
            }
        }, fb -> { });
    }

    @After
    public void tearDown() {
        // Audio is stopped before the shared source is cleared.
        audio.stop();
        ShadowAudioRecord.clearSource();
    }

    /** Records the tone until the filters have settled; returns {hz, note, cents}. */
    private double[] measure(double... hz) {
        // Stopping before the tone changes keeps the old tone out of the new count.
        audio.stop();
        tone.hz = hz;
        notes.set(0);
        audio.start();
        // 40 readings with a note are taken as enough for the filters to settle.
        Idle.until(() -> notes.get() >= 40);
        return last;
    }

    @Test
    public void pitchIsTheFundamentalOfWhatIsRecorded() {
        for (double hz : new double[]{196, 440, 1318.5})
            assertEquals(hz, measure(hz)[0], 0.3);
        // harmonics as loud as the fundamental: still 220, not an octave or a fifth above
        assertEquals(220, measure(220, 440, 660)[0], 0.3);
    }

    @Test
    public void noteIsTheNearestSemitoneAndCentsTheOffsetFromIt() {
        // 1200·log2(452/440) is about 46.6 cents, still nearer A4, note 69.
        double[] sharpA = measure(452);
        assertEquals(69, sharpA[1], 0);
        assertEquals(46.6, sharpA[2], 0.5);
        // 454 Hz is about 54.2 cents above A, so it is nearer A#, note 70, at 54.2 − 100 ≈ −45.8
        // cents.
        double[] flatASharp = measure(454);
        assertEquals(70, flatASharp[1], 0);
        assertEquals(-45.8, flatASharp[2], 0.5);
        // 261.63 Hz is middle C, note 60.
        assertEquals(60, measure(261.63)[1], 0);
        // With A at 442 Hz, 442 reads as A at 0 cents; the reference is kept through the stop and
        // start inside measure().
        audio.setReference(442);
        double[] a = measure(442);
        assertEquals(69, a[1], 0);
        assertEquals(0, a[2], 0.5);
    }

    @Test
    public void theFirstReadingAfterANoteChangeIsTheMeasuredOffset() {
        measure(452); // A, 47 cents sharp
        // The tone switches while recording continues, and the first D reading must already show
        // about −15 cents, not a value carried over from the sharp A.
        tone.hz = new double[]{291.13}; // D4, 15 cents flat
        Idle.until(() -> readings.stream().anyMatch(r -> r[1] == 62));
        assertEquals(-15, readings.stream().filter(r -> r[1] == 62).findFirst().get()[2], 1);
    }

    @Test
    public void columnIsEightPlusCentsOverFiveClampedAndSilenceMovesNoColumn() {
        // Built with no attributes; only its listener callbacks are checked.
        Display display = new Display(RuntimeEnvironment.getApplication(), null);
        List<Integer> cols = new ArrayList<>();
        List<Float> hzs = new ArrayList<>();
        display.setDisplayLisenter(new DisplayLisenter() {
            @Override
            public void updateNote(String note) {
            }

            @Override
            public void updateHz(float hz) {
                hzs.add(hz);
            }

            @Override
            public void updateMiddlePosition(int position) {
                cols.add(position);
            }
        });
        // −8 cents gives 8 + round(−1.6) = 6 and −7 gives 8 + round(−1.4) = 7; ±60 cents clamp to
        // 0 and 16.
        double[] cents = {-60, -8, -7, 0, 7, 8, 60};
        for (double c : cents) display.showPitch(440, c);
        assertEquals(List.of(0, 6, 7, 8, 9, 10, 16), cols);
        // A 0 Hz reading reports 0 Hz but moves no column, and no NaN reaches the Hz callback.
        display.showPitch(0, 0);
        assertEquals(7, cols.size());
        assertEquals(0f, hzs.get(hzs.size() - 1), 0);
        assertFalse(hzs.contains(Float.NaN));
    }

    @Test
    public void dialAngleIsTheValueShareOfTheSweep() {
        // 50 out of 100 of a 270° sweep is 135°.
        assertEquals(135, new DashBoardManager().calibration2Angle(50, 100, 270));
        // on a dial of 20..120 a band from 20 to 70 starts at the dial's start and sweeps half of it
        DashboardView dial = new DashboardView(RuntimeEnvironment.getApplication(), null) {
            @Override
            public int getMinValue() {
                return 20;
            }
            @Override
            public int getMaxValue() {
                return 120;
            }
        };
        HighlightCR band = DashBoardManager.calibration2Angle(Collections.singletonList(new AngleBean(20, 70, "#ff0000")), dial).get(0);
        // Half the dial's sweep is 135°, so the dial spans 270°, and a band starting at the dial's
        // minimum starts at the dial's start angle of 135°.
        assertEquals(135.0, (double) Idle.field(band, "startAngle"), 1e-9);
        assertEquals(135.0, (double) Idle.field(band, "sweepAngle"), 1e-9);
    }
}
