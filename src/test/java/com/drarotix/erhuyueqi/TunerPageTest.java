/*
 * Runs the tuner page of SecondActivity under Robolectric with the microphone fed by a sum of sine
 * waves, and checks what the page shows, draws and plays. setUp installs one Tone as the source of
 * every AudioRecord, grants the record permission and starts the server from StandIn. Tests then
 * change the frequencies with play() while the page keeps reading, and wait with Idle.until for
 * the views to catch up. Helpers read the note strip, the highlighted column and the Hz label from
 * the page's views. tearDown ends any activity still held, removes the audio source and stops the
 * server.
 */
package com.drarotix.erhuyueqi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.drarotix.erhuyueqi.constant.Constant;
import com.drarotix.erhuyueqi.fragment.TunerFragment;
import com.drarotix.erhuyueqi.utils.PermissionUtils;
import com.drarotix.erhuyueqi.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/** The tuner page of SecondActivity, the microphone fed by ShadowAudioRecord. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TunerPageTest {
    /** Sums sines (Hz) at 44.1 kHz into whatever AudioRecord reads. */
    static final class Tone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Frequencies in Hz, swapped whole by play(). It is volatile so that a swap made on the
         * test thread is seen by whichever thread calls readInShortArray. An empty array gives
         * silence, every sample 0.
         */
        volatile double[] hz;
        /**
         * Running sample index across every read, so each buffer continues the waves where the
         * last one stopped instead of restarting at phase 0, which would put a jump at each buffer
         * edge. It is not reset when hz changes.
         */
        private long n;

        Tone(double... hz) {
            this.hz = hz;
        }

        @Override
        public int readInShortArray(short[] out, int offset, int size, boolean blocking) {
            // Read once per call so that one buffer is built from one set of frequencies even if
            // play() swaps the array midway.
            double[] f = hz;
            for (int i = 0; i < size; i++, n++) {
                double v = 0;
                // Each tone has amplitude 3000, so six tones sum to at most 18000, inside the
                // short range of ±32767, and the cast does not wrap. Sample n sits at time n/44100
                // s; for example 440 Hz repeats about every 100.2 samples.
                for (double x : f) v += 3000 * Math.sin(2 * Math.PI * x * n / 44100);
                out[offset + i] = (short) v;
            }
            // Always fills the whole request and reports its size, whether or not a blocking read
            // was asked for.
            return size;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Tone tone = new Tone();
    private StandInServer server;
    private ActivityController<SecondActivity> controller;
    private SecondActivity main;
    private TunerFragment page;

    @Before
    public void setUp() {
        Constant.isZx = false;
        server = StandIn.start();
        // Every AudioRecord the app creates reads from this one Tone.
        ShadowAudioRecord.setSourceProvider(record -> tone);
        // Granted so the page records instead of showing its permission panel; the permission test
        // denies it again before start().
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // controller is null if a test never called start(), or if a test ended the activity
        // itself and cleared it.
        if (controller != null) controller.pause().stop().destroy();
        ShadowAudioRecord.clearSource();
        StandIn.stop(server);
    }

    private void start() {
        controller = Robolectric.buildActivity(SecondActivity.class).setup();
        main = controller.get();
        // If several fragments are TunerFragment the last one wins; page stays null if none is.
        for (Object f : main.getSupportFragmentManager().getFragments())
            if (f instanceof TunerFragment) page = (TunerFragment) f;
    }


    private String[] strip() {
        // The five note names around the current note; index 2 is the middle one, for example G,
        // G#, A, A#, B for A.
        return (String[]) Idle.field(page.getView().findViewById(R.id.activity_main_display_txt), "notes");
    }

    private int col() {
        // Highlighted column of the display; the tests treat 8 as in tune, lower as flat and
        // higher as sharp.
        return (int) Idle.field(page.getView().findViewById(R.id.activity_main_display), "col");
    }

    private String hzText() {
        return ((TextView) page.getView().findViewById(R.id.activity_main_display_hz)).getText().toString();
    }

    private float hz() {
        // Removes the " Hz" suffix, so the label must read like "440.0 Hz" to parse.
        return Float.parseFloat(hzText().replace(" Hz", ""));
    }

    private void play(double... hz) {
        // Takes effect at the next buffer read; play() with no argument gives silence.
        tone.hz = hz;
    }

    @Test
    public void tonesGiveHzNoteStripAndColumn() {
        start();
        play(440);
        // Requiring col() >= 0 as well as the exact label keeps the check from passing before a
        // column has been set.
        Idle.until(() -> hzText().equals("440.0 Hz") && col() >= 0);
        assertArrayEquals(new String[]{"G", "G#", "A", "A#", "B"}, strip());
        // One column either side of 8 is allowed, since 440 Hz may be read a few cents off.
        assertTrue(col() >= 7 && col() <= 9);
        play(452);
        Idle.until(() -> Math.abs(hz() - 452) < 1);
        // 452 Hz is about 47 cents above A4, still nearer A than A#, so A stays in the middle and
        // the column passes 9.
        assertEquals("A", strip()[2]);
        assertTrue("sharp side: " + col(), col() > 9);
        play(293.7);
        Idle.until(() -> "D".equals(strip()[2]));
        Idle.until(() -> hzText().equals("293.7 Hz"));
        // Silence sets the Hz label to 0.0 but leaves the last note in the strip, and the strip
        // stays visible.
        play();
        Idle.until(() -> hzText().equals("0.0 Hz"));
        assertEquals("D", strip()[2]);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.activity_main_display_txt).getVisibility());
    }

    @Test
    public void enteringTheBandPlaysBlingOnlyWhenAllowedAndOnlyForAToneInIt() {
        start(); // the tuning sound never touched: allowed
        ShadowSoundPool pool = shadowOf((SoundPool) Idle.field(page, "mSoundPool"));
        // Reports the bling sound as loaded to the pool before any tone is played.
        pool.notifyResourceLoaded(R.raw.tuner_bling, true);
        // Starts sharp, outside the band, so the tune-in below is an entry into it.
        play(452);
        Idle.until(() -> (int) Idle.field(page, "col") > 9);
        play(291.13); // D4 15 cents flat
        Idle.until(() -> "D".equals(strip()[2]) && Math.abs(hz() - 291.13) < 0.2);
        // 15 cents flat gives column 8 + round(-3) = 5, still outside the band, so nothing has
        // played yet.
        assertTrue(col() < 7);
        assertEquals(0, pool.getResourcePlaybacks(R.raw.tuner_bling).size());
        // 293.66 Hz is D4 in tune, column 8; entering the band plays bling exactly once.
        play(293.66);
        Idle.until(() -> (int) Idle.field(page, "col") == 8);
        assertEquals(1, pool.getResourcePlaybacks(R.raw.tuner_bling).size());
        // With the sound turned off, a second entry into the band plays nothing and the count
        // stays at 1.
        SharedPreferencesUtils.saveBooleanData(app, "tuning_yin_xiao", false);
        play(452);
        Idle.until(() -> (int) Idle.field(page, "col") > 9);
        play(440);
        Idle.until(() -> (int) Idle.field(page, "col") == 8);
        assertEquals(1, pool.getResourcePlaybacks(R.raw.tuner_bling).size());
    }

    @Test
    public void strobeAndPolyChangeTheDisplayAndPolyMeasuresDropD() throws Exception {
        start();
        play(452);
        Idle.until(() -> Math.abs(hz() - 452) < 1);
        // Screenshot of the classic display with a sharp tone, compared at the end with the strobe
        // and poly screenshots.
        Bitmap classic = shot("classic");
        // the tools page saves its switches on pause, so the choice is stored while paused
        controller.pause();
        SharedPreferencesUtils.saveBooleanData(app, "display_mode", true);
        controller.resume();
        Idle.until(() -> Math.abs(hz() - 452) < 1);
        Bitmap strobe = shot("strobe");
        controller.pause();
        // display_mode is stored again along with poly and tuning index 1, so this run uses poly
        // mode with Drop D.
        SharedPreferencesUtils.saveBooleanData(app, "display_mode", true);
        SharedPreferencesUtils.saveBooleanData(app, "poly", true);
        SharedPreferencesUtils.saveStringData(app, "tuning", "1");
        controller.resume();
        // Drop D, the low string 15 cents sharp
        play(73.42 * Math.pow(2, 15 / 1200.0), 110, 146.83, 196, 246.94, 329.63);
        View display = page.getView().findViewById(R.id.activity_main_display);
        Idle.until(() -> Idle.field(display, "polyCents") != null);
        // Waits until the array exists and its first entry is a number rather than NaN.
        Idle.until(() -> !Double.isNaN(((double[]) Idle.field(display, "polyCents"))[0]));
        // the first windows still hold the start of the recording
        for (int i = 0; i < 3; i++) {
            Object before = Idle.field(display, "polyCents");
            // Each pass waits for a new array instance, so this relies on every poly result
            // arriving as a fresh array rather than being written in place.
            Idle.until(() -> Idle.field(display, "polyCents") != before);
        }
        double[] cents = (double[]) Idle.field(display, "polyCents");
        // The low string must read within 3 of its 15-cent offset, the other five within 3 of 0.
        assertEquals(15, cents[0], 3);
        for (int i = 1; i < 6; i++) assertEquals("string " + i, 0, cents[i], 3);
        // Drop D string names, lowest first, matching the six tones played.
        assertArrayEquals(new String[]{"D2", "A2", "D3", "G3", "B3", "E4"}, (String[]) Idle.field(display, "polyNames"));
        Bitmap poly = shot("poly");
        // Each pair of screenshots must differ, so each mode draws something of its own.
        assertFalse(classic.sameAs(strobe));
        assertFalse(strobe.sameAs(poly));
        assertFalse(classic.sameAs(poly));
    }

    private Bitmap shot(String name) throws Exception {
        View view = page.getView();
        // Sized to the view as laid out; createBitmap throws if the width or height is 0. The
        // NATIVE graphics mode on the class is what lets the draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Written under target-tuner in the working directory, one PNG per name, replaced on each
        // run.
        File dir = new File(System.getProperty("user.dir"), "target-tuner");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "tuner-" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    @Test
    public void stringButtonsFollowTheKeyAndPlayTheirTone() {
        start();
        TextView d = page.getView().findViewById(R.id.activity_main_right_d);
        TextView a = page.getView().findViewById(R.id.activity_main_right_a);
        // With the default key C the two string buttons read D4 and A4.
        assertEquals("D4", d.getText().toString());
        assertEquals("A4", a.getText().toString());
        ShadowSoundPool pool = shadowOf((SoundPool) Idle.field(page, "mSoundPool"));
        // Each tap plays that string's recorded tone and marks the button selected.
        d.performClick();
        assertTrue(pool.wasResourcePlayed(R.raw.erhu_d4));
        assertTrue(d.isSelected());
        a.performClick();
        assertTrue(pool.wasResourcePlayed(R.raw.erhu_a4));
        // The page re-reads the stored key when the tuner tab is shown again: the first button
        // becomes G3 and the second D4.
        SharedPreferencesUtils.saveStringData(app, "ds", "G");
        main.findViewById(R.id.activity_second_tool_all).performClick();
        main.findViewById(R.id.activity_second_tuner_all).performClick();
        Idle.until(() -> "G3".equals(d.getText().toString()));
        assertEquals("D4", a.getText().toString());
        // the page's tones are released with its view (0: released)
        SoundPool tones = Idle.field(page, "mSoundPool");
        // Before destroy the pool is not released; destroying the activity must release it.
        assertTrue((int) Idle.field(tones, "mState") != 0);
        controller.pause().stop().destroy();
        controller = null;
        assertEquals(0, (int) Idle.field(tones, "mState"));
    }

    @Test
    public void permissionPanelAsksThenLeadsToSettings() {
        // Denied before start, so the page shows its permission panel instead of recording.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        start();
        View panel = page.getView().findViewById(R.id.fragment_tuner_permission_all);
        View button = page.getView().findViewById(R.id.fragment_tuner_permission_start);
        assertEquals(View.VISIBLE, panel.getVisibility());
        button.performClick();
        // Takes any started activity off the queue, so the later read sees only the settings
        // intent.
        shadowOf(main).getNextStartedActivity();
        assertEquals(PermissionUtils.MY_PERMISSIONS_REQUEST_RECORD_AUDIO, shadowOf(main).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Delivers the denial to the activity directly, as the dialog answer would.
        main.onRequestPermissionsResult(PermissionUtils.MY_PERMISSIONS_REQUEST_RECORD_AUDIO,
                new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        // After a denial a second tap opens a dialog whose positive button leads to the app's
        // details screen in system settings.
        button.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs queued main-thread work so the settings intent has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Passing through pause and resume after the grant hides the panel, so the page checks the
        // permission again on resume.
        controller.pause().resume();
        assertEquals(View.GONE, panel.getVisibility());
    }
}
