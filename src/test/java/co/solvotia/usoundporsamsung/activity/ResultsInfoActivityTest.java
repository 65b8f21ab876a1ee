/*
 * Robolectric tests for the screen that shows one saved hearing test in detail. A shared helper
 * opens the screen from an intent that carries only the saved test's JSON and person 3. Each test
 * then reads the chart, risk labels, tips and doctor dialogs that the activity draws.
 */
package co.solvotia.usoundporsamsung.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import co.solvotia.usoundporsamsung.AppTestBase;
import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.dialog.DoctorDetailsDialog;
import co.solvotia.usoundporsamsung.doctor.DoctorDistance;
import co.solvotia.usoundporsamsung.doctors.DoctorList;

import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class ResultsInfoActivityTest extends AppTestBase {

    /**
     * Borrows ResultsIntroActivityTest.resultsIntent only for its Gson JSON of the saved test, so
     * this screen gets the test and the person id but none of the slide, place or noise extras.
     */
    private static ResultsInfoActivity open() {
        Context app = RuntimeEnvironment.getApplication();
        Intent sent = ResultsIntroActivityTest.resultsIntent(app, ResultsInfoActivity.class);
        Intent intent = new Intent(app, ResultsInfoActivity.class)
                .putExtra("currentTest", sent.getStringExtra("currentTest"))
                .putExtra("personId", 3);
        return Robolectric.buildActivity(ResultsInfoActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheSavedTestOfItsPerson() {
        ResultsInfoActivity activity = open();

        assertEquals(activity.getString(R.string.ari_tt_more_info),
                ((Toolbar) activity.findViewById(R.id.aom_inc_toolbar)).getTitle().toString());
        LineChart left = activity.findViewById(R.id.fir_left_chart);
        // Dataset index 1 is the ear's own line, with the reference set at index 0 as the intro
        // test shows. Entry 5 of the left ear's line must read 50, which comes from the shared
        // RESULT array.
        assertEquals(50f, left.getData().getDataSets().get(1).getEntries().get(5).getVal(), 0f);
        assertEquals(ContextCompat.getColor(activity, R.color.color_high_risk),
                ((TextView) activity.findViewById(R.id.lr_high_risk)).getCurrentTextColor());
        assertTrue(((TextView) activity.findViewById(R.id.fir_tv_a1)).getText().toString()
                .startsWith(activity.getString(R.string.results_tip1).trim()));
    }

    @Test
    public void eachDoctorDetailsDialogOfADoubleTapClosesWithItsOwnButton() {
        ResultsInfoActivity activity = open();
        DoctorDistance doctor = new DoctorDistance(new DoctorList(activity).getDoctors().get(0), 11);
        // The same doctor is shown twice through the shared INSTANCE. There must be two separate
        // dialogs afterwards, and each close button must dismiss its own dialog rather than only
        // the one shown last.
        DoctorDetailsDialog.INSTANCE.show(doctor, activity);
        DoctorDetailsDialog.INSTANCE.show(doctor, activity);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(2, shown.size());
        for (Dialog d : shown) d.findViewById(R.id.ddd_b_close).performClick();
        for (Dialog d : shown) assertFalse(d.isShowing());
    }
}
