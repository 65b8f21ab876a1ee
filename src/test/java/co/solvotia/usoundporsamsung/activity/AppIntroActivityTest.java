/*
 * Checks the three-slide intro under Robolectric. The done button advances the pager, and on the
 * last slide it starts MainActivity and finishes. A stored first_time_in_app of "N" makes a new
 * start skip straight on. The terms text on the third slide carries a single link, which opens its
 * URL with ACTION_VIEW. Each test builds its own activity. getNextStartedActivity removes the
 * intents it returns, in order, so the null check proves that nothing was started before the last
 * slide.
 */
package co.solvotia.usoundporsamsung.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;


import androidx.viewpager.widget.ViewPager;

import co.solvotia.uSoundLib.uSoundCore.iface.BasePrefs;
import co.solvotia.usoundporsamsung.AppTestBase;
import co.solvotia.usoundporsamsung.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class AppIntroActivityTest extends AppTestBase {

    @Test
    public void donePagesForwardAndOpensMainActivityOnTheLastSlide() {
        ActivityController<AppIntroActivity> controller = Robolectric.buildActivity(AppIntroActivity.class).setup();
        AppIntroActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        TextView done = activity.findViewById(R.id.done);
        // The first slide is the one shown after setup; its subtitle is compared with the resource
        // string, so this depends on the test locale's strings.
        assertEquals(activity.getString(R.string.introslide1_subtitle),
                ((TextView) activity.findViewById(R.id.fis1_tv_subtitle)).getText().toString());

        // Each page change is settled by idling the main looper before the pager index is read.
        done.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        done.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        // After two advances the pager is at index 2, the last slide, and still no activity has
        // started. The start belongs only to the click made on that slide.
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);

        // No idle follows this click: the test expects the start and the finish to happen inside
        // the click handler itself.
        done.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLaterStartSkipsTheIntro() {
        // The flag is stored as the string "N", not a boolean. setup alone must then start
        // MainActivity without any click.
        BasePrefs.putString(RuntimeEnvironment.getApplication(), "first_time_in_app", "N");
        AppIntroActivity activity = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void termsLinkOpensItsUrlInABrowser() {
        AppIntroActivity activity = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Index 2 is the third slide, where the terms view lives. Idling lets the pager build that
        // page before findViewById looks for it.
        ShadowLooper.idleMainLooper();
        TextView terms = activity.findViewById(R.id.fis3_tv_tyc);
        Spanned text = (Spanned) terms.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // The link covers exactly the introslide1_tyc_txt string, so the span's start and end
        // bound that text and nothing more.
        assertEquals(activity.getString(R.string.introslide1_tyc_txt),
                text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // The intro keeps its last space, so the link reads as a word of its own.
        assertEquals(' ', text.charAt(text.getSpanStart(links[0]) - 1));

        // Calling onClick on the span directly takes the place of a tap on the link text.
        links[0].onClick(terms);
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(activity.getString(R.string.introslide1_tyc_link), browse.getDataString());
    }
}
