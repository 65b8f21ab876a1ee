/*
 * Robolectric tests for the results slideshow that follows a hearing test. resultsIntent saves
 * person 3 with age 45 and builds the intent the test screen sends; ResultsInfoActivityTest reuses
 * it. start opens the activity with that intent, and slide moves the pager and returns the
 * fragment view at that index. The tests check the earphones dialog, the slide order and the prefs
 * written by Done, the audiogram charts and risk colors, the profile slide's texts, and the doctor
 * list with its details dialog.
 */
package co.solvotia.usoundporsamsung.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.solvotia.uSoundLib.uSoundCore.iface.BasePrefs;
import co.solvotia.usoundporsamsung.AppTestBase;
import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.dialog.CalibratedEarphonesDialog;
import co.solvotia.usoundporsamsung.model.Person;
import co.solvotia.usoundporsamsung.model.TestRecord;
import co.solvotia.usoundporsamsung.model.UpsStore;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class ResultsIntroActivityTest extends AppTestBase {
    // Left ear mild (20,30,40,50 at 500..4000 Hz), right ear severe (60..75).
    static final int[] RESULT = {10, 15, 20, 30, 40, 50, 30, 40, 45, 60, 65, 70, 75, 80};

    /** The intent the hearing test sends: the test as Gson JSON, its person, place and slides. */
    static Intent resultsIntent(Context context, Class<?> target) {
        // Person 3 is saved with age 45 before the intent is built, since the chart's reference
        // set and the profile texts follow the stored person.
        UpsStore store = new UpsStore(context);
        Person mom = store.getPerson(3);
        mom.setAge(45);
        store.updatePerson(mom, context);
        // RESULT is cloned so that whatever the record or the activity does to its array never
        // reaches the shared constant other tests compare against.
        TestRecord test = new TestRecord(3, RESULT.clone(), "16/12/2026 10:00:00 AM",
                new ArrayList<>(Arrays.asList(-34.585, -58.41)));
        test.setCityAddress("Buenos Aires");
        // The names in fragments set how many pages the pager has and in what order. testInNoise
        // makes the earphones dialog show its noise line.
        return new Intent(context, target)
                .putExtra("currentTest", new Gson().toJson(test))
                .putExtra("personId", 3)
                .putExtra("testlocation", new double[]{-34.585, -58.41})
                .putExtra("testCityLocation", "Buenos Aires")
                .putExtra("fragments", new String[]{"results_info", "nearest_doctors", "profile"})
                .putExtra("testInNoise", true);
    }

    private ResultsIntroActivity start() {
        Context app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(ResultsIntroActivity.class,
                resultsIntent(app, ResultsIntroActivity.class)).setup().get();
    }

    /**
     * Advances the main looper's clock by ms, running any posted or delayed work that falls due in
     * that time, such as a smooth scroll.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Sets the page and idles so the pager creates that page's fragment. Taking the fragment by
     * the same index assumes the fragment manager lists fragments in pager order.
     */
    private static View slide(ResultsIntroActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(index);
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().getFragments().get(index).getView();
    }

    @Test
    public void slidesFromTheExtrasThenDoneWritesThePrefAndReturnsToUsound() {
        // Set before start because the activity reads this pref as it launches.
        BasePrefs.putBoolean(RuntimeEnvironment.getApplication(), "return_to_usound", true);
        // Clears the dialog's shown flag so the earphones dialog appears again on this launch.
        CalibratedEarphonesDialog.setShown(CalibratedEarphonesDialog.INSTANCE, false);
        ResultsIntroActivity activity = start();
        // The earphones dialog shows, with the noise line since the test ran in noise.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dce_tv_noisedetected).getVisibility());
        dialog.findViewById(R.id.dce_bt_next).performClick();
        assertFalse(dialog.isShowing());

        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // return_to_usound opens the second slide.
        assertEquals(1, pager.getCurrentItem());
        TextView done = activity.findViewById(R.id.done);
        assertEquals(activity.getString(R.string.next_slide_button), done.getText().toString());
        // Before the last slide, the Done button acts as Next: one click moves from page 1 to page
        // 2 and switches its text to the done text.
        done.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(activity.getString(R.string.done_slide_button), done.getText().toString());

        // On the last slide, Done writes first_time_in_app as N and send_test as true, then starts
        // another activity and finishes.
        done.performClick();
        assertEquals("N", BasePrefs.getString(activity, "first_time_in_app", ""));
        assertTrue(BasePrefs.getBoolean(activity, "send_test", false));
        // No companion app here: launchUsound sends the user to the store for it.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resultsSlideDrawsBothAudiogramsRisksTipsAndScrolls() {
        ResultsIntroActivity activity = start();
        // Back from the last slide, which let its view go, the first slide is drawn anew.
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        // slide idles the looper after the move back, so the rebuilt first slide has drawn its
        // charts before they are read.
        slide(activity, 0);
        View root = activity.findViewById(R.id.fir_sv_main);
        LineChart left = root.findViewById(R.id.fir_left_chart);
        LineChart right = root.findViewById(R.id.fir_right_chart);
        // Reference set for a 45-year-old woman, then the ear's own line.
        assertEquals(2, left.getData().getDataSets().size());
        // Entry 1 of the reference dataset is 17 for this age. Entry 4 of the right ear's line is
        // 70 from RESULT, and a severe ear's line takes the severe_loss_line color.
        assertEquals(17f, left.getData().getDataSets().get(0).getEntries().get(1).getVal(), 0f);
        assertEquals(70f, right.getData().getDataSets().get(1).getEntries().get(4).getVal(), 0f);
        assertEquals(ContextCompat.getColor(activity, R.color.severe_loss_line),
                right.getData().getDataSets().get(1).getColor());

        // The mild left ear colors its low-risk label with the low-risk color, while the severe
        // right ear colors its high-risk label with the high-risk color.
        assertEquals(ContextCompat.getColor(activity, R.color.color_low_risk),
                ((TextView) root.findViewById(R.id.ll_low_risk)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.color_high_risk),
                ((TextView) root.findViewById(R.id.lr_high_risk)).getCurrentTextColor());
        String tips = ((TextView) root.findViewById(R.id.fir_tv_a1)).getText().toString();
        assertTrue(tips.contains(activity.getString(R.string.results_tip7).trim()));

        ScrollView scroll = root.findViewById(R.id.fir_sv_main);
        // The scroll button scrolls smoothly, so 600 ms of looper time pass before the offset is
        // read.
        root.findViewById(R.id.fir_ib_scroll_details).performClick();
        idle(600);
        assertTrue(scroll.getScrollY() > 0);
    }

    @Test
    public void profileSlideShowsEachEarsRiskAndTheExplanation() {
        ResultsIntroActivity activity = start();
        View root = slide(activity, 2);
        // The mild left ear reads as low risk and the severe right ear as high, with the matching
        // right-ear image. The title joins the person's label to the profile header.
        assertEquals(activity.getString(R.string.risk_level_low),
                ((TextView) root.findViewById(R.id.fpf_tv_loss_left_value)).getText().toString());
        assertEquals(activity.getString(R.string.risk_level_high),
                ((TextView) root.findViewById(R.id.fpf_tv_loss_right_value)).getText().toString());
        assertEquals(R.drawable.img_right_high_risk,
                shadowOf(((ImageView) root.findViewById(R.id.fpf_iv_right_result)).getDrawable()).getCreatedFromResId());
        String explanation = ((TextView) root.findViewById(R.id.fpf_tv_thismean)).getText().toString();
        assertTrue(explanation.contains(activity.getString(R.string.oldies_high_risk).trim()));
        assertEquals(activity.getString(R.string.sel_person_mom) + activity.getString(R.string.profile_header),
                ((TextView) root.findViewById(R.id.fpf_tv_title)).getText().toString());
    }

    @Test
    public void doctorsSlideListsNearestFirstAndItsDialogCallsMailsAndLocates() {
        ResultsIntroActivity activity = start();
        View root = slide(activity, 1);
        RecyclerView list = root.findViewById(R.id.fnd_rv_list_doctor);
        // The list is measured and laid out by hand at 1000 by 3000 pixels so its rows exist as
        // children that getChildAt can reach.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        assertEquals(3, list.getAdapter().getItemCount());
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            names[i] = ((TextView) list.getChildAt(i).findViewById(R.id.fnd_tv_name_dr)).getText().toString();
        }
        // Names come back sorted by distance from the test's place, nearest first, and each
        // distance text ends in km.
        assertEquals(Arrays.asList("Marta Ruiz", "Carla Diaz", "Laura Gomez"), Arrays.asList(names));
        assertTrue(((TextView) list.getChildAt(2).findViewById(R.id.fnd_tv_distance_dr)).getText().toString().endsWith(" km"));

        list.getChildAt(2).findViewById(R.id.fnd_b_moreinfo_dr).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Laura Gomez", ((TextView) dialog.findViewById(R.id.ddd_tv_name)).getText().toString());
        assertEquals("laura.gomez@mail.example", ((TextView) dialog.findViewById(R.id.ddd_tv_email_value)).getText().toString());
        // Each icon in the details dialog starts an intent. Call gives a dial action with a tel
        // URI, email gives a send action with the address in EXTRA_EMAIL, and location gives a geo
        // query with the doctor's coordinates and place name.
        dialog.findViewById(R.id.ddd_iv_call).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:1500000001", call.getDataString());
        dialog.findViewById(R.id.ddd_iv_email).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("laura.gomez@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        dialog.findViewById(R.id.ddd_iv_location).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals("geo:0,0?q=-34.5597,-58.462526(Centro de Salud)", map.getDataString());
        dialog.findViewById(R.id.ddd_b_close).performClick();
        assertFalse(dialog.isShowing());
    }
}
