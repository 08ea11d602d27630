/*
 * Robolectric test of FeedBackActivity's submit button, first with empty text and then with text.
 * It advances the paused main looper's clock by hand to check when the dialog and the popup
 * appear.
 */
package com.drarotix.erhuyueqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarotix.erhuyueqi.customview.CustomProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Feedback needs text, then shows the progress dialog and, three seconds later, the success popup. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    @Test
    public void emptyTextIsRefusedAndTextEndsInTheSuccessPopup() {
        ActivityController<FeedBackActivity> controller = Robolectric.buildActivity(FeedBackActivity.class).setup();
        FeedBackActivity page = controller.get();
        page.findViewById(R.id.activity_feed_back_submit).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // Empty text is refused before any dialog is created, so no dialog exists at all.
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) page.findViewById(R.id.activity_feed_back_edit)).setText("音准很好");
        page.findViewById(R.id.activity_feed_back_submit).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof CustomProgress && progress.isShowing());
        // The progress dialog must be the latest one and must show the progress_content string.
        assertEquals(page.getString(R.string.progress_content),
                ((TextView) progress.findViewById(R.id.progress_style_message)).getText().toString());
        // idleFor advances the main looper clock. At 2990 ms the popup must not show yet, and 10
        // ms more reaches the 3000 ms point where it must.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2990));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Null is allowed because no popup window may have been created yet.
        assertTrue(popup == null || !popup.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The progress dialog must already be dismissed by the time the popup shows.
        assertFalse(progress.isShowing());
        // Confirm must close the popup.
        popup.getContentView().findViewById(R.id.popwindow_success_confirm).performClick();
        assertFalse(popup.isShowing());
        // Destroys the activity so it does not outlive the test.
        controller.pause().stop().destroy();
    }
}
