package co.solvotia.usoundporsamsung.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import co.solvotia.usoundporsamsung.AppTestBase;
import co.solvotia.usoundporsamsung.R;

import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ResultsInfoActivityTest extends AppTestBase {

    @Test
    public void showsTheSavedTestOfItsPerson() {
        Context app = RuntimeEnvironment.getApplication();
        Intent sent = ResultsIntroActivityTest.resultsIntent(app, ResultsInfoActivity.class);
        Intent intent = new Intent(app, ResultsInfoActivity.class)
                .putExtra("currentTest", sent.getStringExtra("currentTest"))
                .putExtra("personId", 3);
        ResultsInfoActivity activity = Robolectric.buildActivity(ResultsInfoActivity.class, intent).setup().get();

        assertEquals(activity.getString(R.string.ari_tt_more_info),
                ((Toolbar) activity.findViewById(R.id.aom_inc_toolbar)).getTitle().toString());
        LineChart left = activity.findViewById(R.id.fir_left_chart);
        assertEquals(50f, left.getData().getDataSets().get(1).getEntries().get(5).getVal(), 0f);
        assertEquals(ContextCompat.getColor(activity, R.color.color_high_risk),
                ((TextView) activity.findViewById(R.id.lr_high_risk)).getCurrentTextColor());
        assertTrue(((TextView) activity.findViewById(R.id.fir_tv_a1)).getText().toString()
                .startsWith(activity.getString(R.string.results_tip1).trim()));
    }
}
