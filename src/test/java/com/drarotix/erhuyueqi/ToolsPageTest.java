/*
 * Drives the tools page of SecondActivity under Robolectric and checks that its rows, switches and
 * key and tuning pop-up lists change the labels they show. It also checks that those choices reach
 * the tuner page when it comes into view, and that they are read back after the activity is
 * rebuilt. Each test builds its own activity into the shared controller field, and close() ends it
 * after the test. reset() clears the two static Constant flags first. Static helpers tap views,
 * read text and checked state, and list or pick pop-up rows.
 */
package com.drarotix.erhuyueqi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarotix.erhuyueqi.constant.Constant;
import com.drarotix.erhuyueqi.core.Audio;
import com.drarotix.erhuyueqi.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Tools page (page 0 of SecondActivity) and what the tuner page takes from it. */
@RunWith(RobolectricTestRunner.class)
public class ToolsPageTest {
    /**
     * Set by each test before close() runs; a test that rebuilds the activity reassigns it, so
     * close() ends the latest one.
     */
    ActivityController<SecondActivity> c;

    @Before
    public void reset() {
        // These flags are static, so they are set back before every test; otherwise a value left
        // by one test would carry into the next in the same process.
        Constant.isZx = false;
        Constant.isMember = false;
    }

    @After
    public void close() {
        end(c);
    }

    static void end(ActivityController<?> x) {
        // Walks the activity through pause, stop and destroy in that order; the first test also
        // calls it mid-test to end one activity before it builds another.
        x.pause().stop().destroy();
    }

    static void tap(View root, int id) {
        // performClick returns true only when a click listener is attached, so a row with no
        // listener fails here and not at a later label check.
        assertTrue(root.findViewById(id).performClick());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean on(View root, int id) {
        // Casting to Checkable lets any switch or checkbox type be read; a view of another type
        // throws ClassCastException.
        return ((Checkable) root.findViewById(id)).isChecked();
    }

    /** The rows the list popup shows, in order; picking row i then taps it. */
    static List<String> rows(PopupWindow list) {
        // Rows come from the adapter, not from the list's visible children, so rows outside the
        // popup's visible area are still counted.
        ListView lv = list.getContentView().findViewById(R.id.pop_window_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            out.add(text(lv.getAdapter().getView(i, null, lv), R.id.item_tun_txt));
        return out;
    }

    static void pick(PopupWindow list, int i) {
        ListView lv = list.getContentView().findViewById(R.id.pop_window_list);
        // Goes through the list's item-click listener as a tap would; the position also serves as
        // the row id.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    static View page(SecondActivity a, String name) throws Exception {
        // Reads the named fragment field of the activity and returns its root view, which is null
        // if that fragment has no view yet.
        return ((androidx.fragment.app.Fragment) Idle.field(a, name)).getView();
    }

    @Test
    public void toolsRowsAndKeyListReachTheTunerAndSurviveARestart() throws Exception {
        c = Robolectric.buildActivity(SecondActivity.class).setup();
        SecondActivity a = c.get();
        // Selecting the tools tab must put the pager on page 0.
        a.findViewById(R.id.activity_second_tool_all).performClick();
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) a.findViewById(R.id.activity_second_pager)).getCurrentItem());
        View v = page(a, "toolsFragment");
        // Defaults on a fresh install: Classic display, Off mode, the third row at 允许, key C.
        assertEquals(Arrays.asList("Classic", "Off", "允许", "C"), labels(v));
        // Each tap flips exactly one row, and its label and switch must follow.
        tap(v, R.id.activity_setting_display);
        tap(v, R.id.activity_setting_mode);
        tap(v, R.id.activity_setting_yin);
        assertEquals(Arrays.asList("Strobe", "On", "禁止", "C"), labels(v));
        // The third row's switch ends unchecked while its label moves to 禁止, unlike the first two,
        // which end checked.
        assertTrue(on(v, R.id.activity_setting_sw_display) && on(v, R.id.activity_setting_sw_mode));
        assertFalse(on(v, R.id.activity_setting_yin_mode));

        tap(v, R.id.activity_setting_ds);
        // The same popupWindow instance is reused when the key row is tapped again below, so
        // pick() acts on it.
        PopupWindow list = Idle.field(Idle.field(a, "toolsFragment"), "popupWindow");
        assertTrue(list.isShowing());
        // Seven keys in fixed order; index 2 is G, which the pick below relies on.
        assertEquals(Arrays.asList("C", "D", "G", "F", "bB", "A", "bE"), rows(list));
        // Tapping the popup's outer container closes it with no choice, so the key stays C.
        tap(list.getContentView(), R.id.pop_window_all); // outside the list
        assertFalse(list.isShowing());
        assertEquals("C", text(v, R.id.activity_setting_ds_txt));
        tap(v, R.id.activity_setting_ds);
        // Row 2 is G by the order above; the pick sets the label and closes the popup.
        pick(list, 2);
        assertEquals("G", text(v, R.id.activity_setting_ds_txt));
        assertFalse(list.isShowing());

        // leaving the page saves; the tuner page re-reads the key and the settings as it comes into view
        a.findViewById(R.id.activity_second_tuner_all).performClick();
        // With key G the two string buttons read G3 and D4, where key C gives D4 and A4.
        View t = page(a, "tunerFragment");
        assertEquals("G3", text(t, R.id.activity_main_right_d));
        assertEquals("D4", text(t, R.id.activity_main_right_a));
        // The display switch must reach the tuner as its display's strobe flag, and the mode
        // switch as the audio's polyMode flag.
        Tuner tuner = Idle.field(Idle.field(a, "tunerFragment"), "tuner");
        assertTrue((Boolean) Idle.field(Idle.field(tuner, "display"), "strobe"));
        assertTrue((Boolean) Idle.field(tuner.getAudio(), "polyMode"));

        end(c);
        // A new activity can only learn the choices from stored preferences, not from the first
        // one's memory.
        c = Robolectric.buildActivity(SecondActivity.class).setup();
        v = page(c.get(), "toolsFragment");
        assertEquals(Arrays.asList("Strobe", "On", "禁止", "G"), labels(v));
        assertTrue(on(v, R.id.activity_setting_sw_display) && on(v, R.id.activity_setting_sw_mode));
        assertFalse(on(v, R.id.activity_setting_yin_mode));
        // The rebuilt tuner page shows key G without the tools page being opened first.
        assertEquals("G3", text(page(c.get(), "tunerFragment"), R.id.activity_main_right_d));
    }

    @Test
    public void tuningRowListsTheTuningsAndKeepsTheStoredOneUntilAPick() throws Exception {
        // Stores tuning index 1 and its name before the activity exists, as a previous run would
        // have left them.
        SharedPreferencesUtils.saveStringData(RuntimeEnvironment.getApplication(), "tuning", "1");
        SharedPreferencesUtils.saveStringData(RuntimeEnvironment.getApplication(), "tuning_content", "Drop D");
        c = Robolectric.buildActivity(SecondActivity.class).setup();
        SecondActivity a = c.get();
        a.findViewById(R.id.activity_second_tool_all).performClick();
        a.findViewById(R.id.activity_second_tuner_all).performClick();
        // Passing through the tools page with no pick must not overwrite the stored index.
        assertEquals("1", SharedPreferencesUtils.getStringData(a, "tuning", null));
        a.findViewById(R.id.activity_second_tool_all).performClick();
        View v = page(a, "toolsFragment");
        tap(v, R.id.activity_setting_tuning);
        PopupWindow list = Idle.field(Idle.field(a, "toolsFragment"), "popupWindow");
        // Eight tunings; index 1 is Drop D, matching the stored pair, and index 2 is Eb, picked
        // below.
        assertEquals(Arrays.asList("E", "Drop D", "Eb", "D", "Drop C", "Db", "C", "B"), rows(list));
        pick(list, 2);
        assertFalse(list.isShowing());
        assertEquals("Eb", text(v, R.id.activity_setting_tuning_txt));
        // Picking a tuning leaves the key at its default C.
        assertEquals("C", text(v, R.id.activity_setting_ds_txt));
        tap(v, R.id.activity_setting_ds);
        // The key row fills the same popup with the key list.
        assertEquals(Arrays.asList("C", "D", "G", "F", "bB", "A", "bE"), rows(list));
        pick(list, 1);
        // Picking key D, row 1, leaves the tuning label at Eb, so the two rows are set apart from
        // each other.
        assertEquals(Arrays.asList("D", "Eb"), Arrays.asList(text(v, R.id.activity_setting_ds_txt), text(v, R.id.activity_setting_tuning_txt)));
        a.findViewById(R.id.activity_second_tuner_all).performClick();
        // Leaving for the tuner saves the picked index as the string "2", with its name stored
        // beside it.
        assertEquals("2", SharedPreferencesUtils.getStringData(a, "tuning", null));
        assertEquals("Eb", SharedPreferencesUtils.getStringData(a, "tuning_content", null));
        Audio audio = ((Tuner) Idle.field(Idle.field(a, "tunerFragment"), "tuner")).getAudio();
        // The tuner's audio now uses the poly note set at index 2, the same index as the stored
        // tuning.
        assertArrayEquals(audio.numberPolyNotesArray[2], audio.numberPolyNotes);
    }

    /**
     * Display, mode, sound and key labels, in the order the assertions list them.
     */
    static List<String> labels(View v) {
        return Arrays.asList(text(v, R.id.activity_setting_display_txt), text(v, R.id.activity_setting_mode_txt),
                text(v, R.id.activity_setting_yin_txt), text(v, R.id.activity_setting_ds_txt));
    }
}
