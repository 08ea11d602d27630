/*
 * Exercises SettingActivity, opened from the tuner page's gear, and the record-permission row it
 * shares with SecondActivity's tools page, using helpers from ToolsPageTest. The tuning test picks
 * a tuning from the popup list and checks that it is stored in preferences. It then follows that
 * tuning into the tuner's Audio through pause and resume, across tab switches, and through a
 * second visit that is left with back. The permission test runs the same steps on both screens,
 * once with the permission denied and once with it granted.
 */
package com.drarotix.erhuyueqi;

import static com.drarotix.erhuyueqi.ToolsPageTest.end;
import static com.drarotix.erhuyueqi.ToolsPageTest.on;
import static com.drarotix.erhuyueqi.ToolsPageTest.page;
import static com.drarotix.erhuyueqi.ToolsPageTest.pick;
import static com.drarotix.erhuyueqi.ToolsPageTest.rows;
import static com.drarotix.erhuyueqi.ToolsPageTest.tap;
import static com.drarotix.erhuyueqi.ToolsPageTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;

import com.drarotix.erhuyueqi.constant.Constant;
import com.drarotix.erhuyueqi.core.Audio;
import com.drarotix.erhuyueqi.utils.SharedPreferencesUtils;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The settings screen behind the tuner's gear, and the record-permission row of both screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    /**
     * c is built in each test; s is set to null after a test ends it, so close does not end it a
     * second time.
     */
    ActivityController<SecondActivity> c;
    ActivityController<SettingActivity> s;

    @Before
    public void reset() {
        // Static flags, reset before each test builds its screens.
        Constant.isZx = false;
        Constant.isMember = false;
    }

    @After
    public void close() {
        if (s != null) end(s);
        end(c);
    }

    private Audio tunerAudio() throws Exception {
        // Reaches SecondActivity's tunerFragment field and then that fragment's tuner field by
        // reflection through Idle.field.
        return ((Tuner) Idle.field(Idle.field(c.get(), "tunerFragment"), "tuner")).getAudio();
    }

    private String stored(String key) {
        // Returns null when the key was never saved.
        return SharedPreferencesUtils.getStringData(c.get(), key, null);
    }

    @Test
    public void gearTuningReachesTheTunerAndOutlivesTheToolsPage() throws Exception {
        c = Robolectric.buildActivity(SecondActivity.class).setup();
        SecondActivity a = c.get();
        // Clears the intents queued during setup, so the next intent read is the one the gear
        // started.
        shadowOf(a).clearNextStartedActivities();
        tap(page(a, "tunerFragment"), R.id.fragment_truner_setting);
        Intent gear = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), gear.getComponent().getClassName());
        // Pausing mirrors the tuner screen going to the background while the settings screen is on
        // top.
        c.pause();
        s = Robolectric.buildActivity(SettingActivity.class, gear).setup();
        View v = s.get().getWindow().getDecorView();
        // These three taps change the display, mode and yin labels that are checked after the
        // pick.
        tap(v, R.id.activity_setting_display);
        tap(v, R.id.activity_setting_mode);
        tap(v, R.id.activity_setting_yin);
        tap(v, R.id.activity_setting_tuning);
        PopupWindow list = Idle.field(s.get(), "popupWindow");
        assertEquals(Arrays.asList("E", "Drop D", "Eb", "D", "Drop C", "Db", "C", "B"), rows(list));
        // Index 1 is Drop D in the list checked above, and picking it must close the popup.
        pick(list, 1);
        assertFalse(list.isShowing());
        assertEquals(Arrays.asList("Strobe", "On", "禁止", "Drop D"), labels(v));
        tap(v, R.id.activity_setting_back);
        assertTrue(s.get().isFinishing());
        end(s);
        s = null;
        // The pick is stored both as its index and as its label.
        assertEquals("1", stored("tuning"));
        assertEquals("Drop D", stored("tuning_content"));

        // Resuming must load the stored tuning, so numberPolyNotes must equal row 1 of
        // numberPolyNotesArray.
        c.resume(); // back on the tuner
        Audio audio = tunerAudio();
        assertArrayEquals(audio.numberPolyNotesArray[1], audio.numberPolyNotes);
        assertEquals("Drop D", text(page(a, "toolsFragment"), R.id.activity_setting_tuning_txt));
        // Switching tabs away and back, then pausing and resuming, must not reset the tuning.
        a.findViewById(R.id.activity_second_tool_all).performClick();
        a.findViewById(R.id.activity_second_tuner_all).performClick();
        c.pause().resume();
        assertEquals("1", stored("tuning"));
        assertArrayEquals(audio.numberPolyNotesArray[1], audio.numberPolyNotes);

        c.pause();
        // Built without the gear's intent, the settings screen must still restore every label and
        // switch from what was stored.
        s = Robolectric.buildActivity(SettingActivity.class).setup();
        v = s.get().getWindow().getDecorView();
        assertEquals(Arrays.asList("Strobe", "On", "禁止", "Drop D"), labels(v));
        assertTrue(on(v, R.id.activity_setting_sw_display) && on(v, R.id.activity_setting_sw_mode));
        assertFalse(on(v, R.id.activity_setting_yin_mode));
        tap(v, R.id.activity_setting_tuning);
        // Tapping pop_window_all closes the list without making a pick.
        tap(((PopupWindow) Idle.field(s.get(), "popupWindow")).getContentView(), R.id.pop_window_all);
        assertFalse(((PopupWindow) Idle.field(s.get(), "popupWindow")).isShowing());
        // reopened and left with back without a pick: the tuning stays Drop D
        s.get().onBackPressed();
        end(s);
        s = null;
        c.resume();
        assertEquals("1", stored("tuning"));
        assertArrayEquals(audio.numberPolyNotesArray[1], audio.numberPolyNotes);
    }

    private static java.util.List<String> labels(View v) {
        return Arrays.asList(text(v, R.id.activity_setting_display_txt), text(v, R.id.activity_setting_mode_txt),
                text(v, R.id.activity_setting_yin_txt), text(v, R.id.activity_setting_tuning_txt));
    }

    @Test
    public void permissionRowInBothScreens() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        c = Robolectric.buildActivity(SecondActivity.class).setup();
        s = Robolectric.buildActivity(SettingActivity.class).setup();
        // Each row holds the activity that starts intents, the object holding
        // popupWindowPermission, and the root view to search. On the settings screen the first two
        // are the same activity.
        Object[][] screens = {{c.get(), Idle.field(c.get(), "toolsFragment"), page(c.get(), "toolsFragment")},
                {s.get(), s.get(), s.get().getWindow().getDecorView()}};
        for (Object[] x : screens) {
            Activity act = (Activity) x[0];
            View v = (View) x[2];
            shadowOf(act).clearNextStartedActivities();
            assertEquals("未开启", text(v, R.id.activity_setting_permisson_txt));
            tap(v, R.id.activity_setting_permisson);
            // Read after the tap, so the check is made on the popup the tap showed.
            PopupWindow p = Idle.field(x[1], "popupWindowPermission");
            View pv = p.getContentView();
            assertTrue(p.isShowing());
            assertTrue(text(pv, R.id.pop_permission_content).startsWith("该应用未开启录音权限"));
            assertEquals(View.VISIBLE, pv.findViewById(R.id.pop_permission_cancle).getVisibility());
            tap(pv, R.id.pop_permission_cancle);
            assertFalse(p.isShowing());
            assertNull(shadowOf(act).getNextStartedActivity());
            tap(v, R.id.activity_setting_permisson);
            p = Idle.field(x[1], "popupWindowPermission");
            assertEquals("取消", text(p.getContentView(), R.id.pop_permission_cancle));
            assertEquals("前往设置", text(p.getContentView(), R.id.pop_permission_confirm));
            tap(p.getContentView(), R.id.pop_permission_confirm);
            assertFalse(p.isShowing());
            // Confirming while the permission is denied must open this package's details page in
            // the system settings.
            Intent i = shadowOf(act).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
            assertEquals("package:com.drarotix.erhuyueqi", i.getDataString());
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Pausing and resuming makes both screens show the granted state on the row.
        c.pause().resume();
        s.pause().resume();
        for (Object[] x : screens) {
            View v = (View) x[2];
            assertEquals("已开启", text(v, R.id.activity_setting_permisson_txt));
            tap(v, R.id.activity_setting_permisson);
            PopupWindow p = Idle.field(x[1], "popupWindowPermission");
            View pv = p.getContentView();
            assertEquals("该应用已开启录音权限", text(pv, R.id.pop_permission_content));
            // Once the permission is granted, the popup has no cancel button, and confirming must
            // start nothing.
            assertEquals(View.GONE, pv.findViewById(R.id.pop_permission_cancle).getVisibility());
            assertEquals("确定", text(pv, R.id.pop_permission_confirm));
            tap(pv, R.id.pop_permission_confirm);
            assertFalse(p.isShowing());
            assertNull(shadowOf((Activity) x[0]).getNextStartedActivity());
        }
    }
}
