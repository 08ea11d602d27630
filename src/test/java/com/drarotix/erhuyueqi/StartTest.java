/*
 * Drives SplashActivity and SecondActivity in Robolectric, advancing the main looper by hand so
 * the delayed move from the splash screen to the main screen can be timed exactly. The first-start
 * tests check that agreeing needs the tick box and that disagreeing takes two taps. They also
 * check that the two links open TextWebViewActivity with the matching asset text. The later-start
 * tests check the one-second delay and that it starts over after a pause. The last test checks
 * that tab clicks and pager moves keep exactly one tab selected.
 */
package com.drarotix.erhuyueqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.drarotix.erhuyueqi.constant.Constant;
import com.drarotix.erhuyueqi.utils.AssetUtil;
import com.drarotix.erhuyueqi.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Comparator;

/** The launch screen with its agreement panel, the agreement texts, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Each call builds a new SplashActivity; within one test, preferences saved by an earlier
     * splash are still present.
     */
    private SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void firstStartShowsPanelAndAgreeNeedsTheTick() {
        SplashActivity splash = splash();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.activity_splash_all).getVisibility());
        // The panel must show the whole privacy asset text.
        assertEquals(AssetUtil.getString("ysxy.txt", splash),
                ((TextView) splash.findViewById(R.id.activity_splash_content)).getText().toString());

        splash.findViewById(R.id.activity_splash_agree).performClick();
        assertEquals("请勾选同意协议，再次点击", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void tickAndAgreeOpenMainAndLaterStartsSkipThePanel() {
        SplashActivity splash = splash();
        splash.findViewById(R.id.activity_splash_check).performClick();
        splash.findViewById(R.id.activity_splash_agree).performClick();
        // Runs the posted work, so the started intent is recorded before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(SecondActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Agreeing has saved the first-start state, so this second splash hides the panel and
        // waits instead.
        SplashActivity later = splash();
        assertEquals(View.INVISIBLE, later.findViewById(R.id.activity_splash_all).getVisibility());
        // Nothing has started at 900 ms; 100 ms more reaches the one-second mark and opens the
        // main screen.
        ShadowLooper.idleMainLooper(900, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(shadowOf(later).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(SecondActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
        // Two further seconds with no new intent show that the move happens only once.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void aLaterStartLeftWithinTheSecondMovesOnASecondAfterComingBack() {
        // Marks the first start as done without going through the panel.
        SharedPreferencesUtils.saveBooleanData(RuntimeEnvironment.getApplication(), Constant.FIRSTENTER, false);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Paused 500 ms into the wait and kept paused for 2 s; a timer that kept running through
        // the pause would already have opened the main screen.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        controller.pause();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        controller.resume();
        // After resume the wait starts over: 900 ms is not enough, and 2 s later exactly one start
        // is recorded.
        ShadowLooper.idleMainLooper(900, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(SecondActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void disagreeRelabelsThenQuits() {
        SplashActivity splash = splash();
        TextView noAgree = splash.findViewById(R.id.activity_splash_no_agree);
        // The first tap only relabels the button; the second tap finishes the activity.
        noAgree.performClick();
        assertEquals("不同意并退出", noAgree.getText().toString());
        assertFalse(splash.isFinishing());
        noAgree.performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void linksOpenPrivacyThenUserAgreement() {
        SplashActivity splash = splash();
        TextView xy = splash.findViewById(R.id.activity_splash_xy);
        Spanned text = (Spanned) xy.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Spans are sorted by where they start, so index 0 is the first link in the text.
        Arrays.sort(spans, Comparator.comparingInt(text::getSpanStart));
        String[][] expected = {{"《隐私政策》", "隐私政策", "ysxy.txt"}, {"《用户协议》", "用户协议", "yhxy.txt"}};
        assertEquals(2, spans.length);
        for (int i = 0; i < 2; i++) {
            assertEquals(expected[i][0], text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString());
            // The span is clicked directly, and the intent it starts is fed into a real
            // TextWebViewActivity to check its title and text.
            spans[i].onClick(xy);
            Intent intent = shadowOf(splash).getNextStartedActivity();
            TextWebViewActivity page = Robolectric.buildActivity(TextWebViewActivity.class, intent).setup().get();
            assertEquals(expected[i][1], ((TextView) page.findViewById(R.id.activity_text_title)).getText().toString());
            assertEquals(AssetUtil.getString(expected[i][2], page),
                    ((TextView) page.findViewById(R.id.activity_text_web)).getText().toString());
        }
    }

    @Test
    public void tabsAndPagesMoveTogether() {
        ActivityController<SecondActivity> controller = Robolectric.buildActivity(SecondActivity.class).setup();
        SecondActivity main = controller.get();
        ViewPager pager = main.findViewById(R.id.activity_second_pager);
        int[] tabs = {R.id.activity_second_tool_all, R.id.activity_second_tuner_all, R.id.activity_second_mine_all};
        int[] texts = {R.id.activity_second_tool_txt, R.id.activity_second_tuner_txt, R.id.activity_second_mine_txt};
        assertSelected(main, pager, texts, 1);
        main.findViewById(tabs[2]).performClick();
        assertSelected(main, pager, texts, 2);
        main.findViewById(tabs[0]).performClick();
        assertSelected(main, pager, texts, 0);
        // Moving the pager directly must update the tab selection as well.
        pager.setCurrentItem(1);
        assertSelected(main, pager, texts, 1);
        controller.pause().stop().destroy();
    }

    /**
     * Checks that the pager shows the given page and that only that page's tab text is selected.
     */
    private static void assertSelected(SecondActivity main, ViewPager pager, int[] texts, int page) {
        assertEquals(page, pager.getCurrentItem());
        for (int i = 0; i < texts.length; i++) {
            assertEquals(i == page, main.findViewById(texts[i]).isSelected());
        }
    }
}
