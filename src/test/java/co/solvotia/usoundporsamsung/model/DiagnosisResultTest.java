/*
 * Checks that DiagnosisResult builds its tip and summary texts from age, gender and a 14-value
 * hearing test. Each assertion compares getTips or getSummary against the expected resource
 * strings joined in order.
 */
package co.solvotia.usoundporsamsung.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import co.solvotia.usoundporsamsung.AppTestBase;
import co.solvotia.usoundporsamsung.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DiagnosisResultTest extends AppTestBase {
    /**
     * Each ear's seven values have their middle four at indices 2..5 and 9..12. NO_RISK keeps both
     * ears at 10 there. HIGH_RIGHT raises the second ear to 30..60, which RiskClassifierTest
     * classes as 3.
     */
    private static final int[] NO_RISK = {0, 0, 10, 10, 10, 10, 0, 0, 0, 10, 10, 10, 10, 0};
    private static final int[] HIGH_RIGHT = {0, 0, 10, 10, 10, 10, 0, 0, 0, 30, 40, 50, 60, 0};

    /**
     * The strings are joined with no separator, so the expected text depends on both the choice of
     * resources and their order.
     */
    private static String s(Context c, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(c.getString(id));
        }
        return sb.toString();
    }

    @Test
    public void tipsByAgeBand() {
        Context c = RuntimeEnvironment.getApplication();
        // Age 25 starts with tip2 and age 40 with tip1. At 60 with a high-risk ear, tips 3 and 4
        // drop out and tip7 is appended.
        assertEquals(s(c, R.string.results_tip2, R.string.results_tip3, R.string.results_tip4, R.string.results_tip5, R.string.results_tip6),
                new DiagnosisResult(25, "F", NO_RISK, c).getTips());
        assertEquals(s(c, R.string.results_tip1, R.string.results_tip3, R.string.results_tip4, R.string.results_tip5, R.string.results_tip6),
                new DiagnosisResult(40, "M", NO_RISK, c).getTips());
        assertEquals(s(c, R.string.results_tip1, R.string.results_tip5, R.string.results_tip6, R.string.results_tip7),
                new DiagnosisResult(60, "M", HIGH_RIGHT, c).getTips());
    }

    @Test
    public void summaryByAgeBandAndWorstEar() {
        Context c = RuntimeEnvironment.getApplication();
        // Age 39 takes the youngsters text and age 40 the oldies text, so the band changes between
        // 39 and 40. The opening text follows the worst ear's risk.
        assertEquals(s(c, R.string.diagnostic_no_risk, R.string.youngsters_no_risk, R.string.default_diagnostic_end),
                new DiagnosisResult(39, "F", NO_RISK, c).getSummary());
        assertEquals(s(c, R.string.diagnostic_high_risk, R.string.youngsters_high_risk, R.string.default_diagnostic_end),
                new DiagnosisResult(20, "F", HIGH_RIGHT, c).getSummary());
        assertEquals(s(c, R.string.diagnostic_high_risk, R.string.oldies_high_risk, R.string.default_diagnostic_end),
                new DiagnosisResult(40, "M", HIGH_RIGHT, c).getSummary());
    }
}
