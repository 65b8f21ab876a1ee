/*
 * Builds the text shown for a hearing test result from the user's age and a 14-value threshold
 * array, with the left ear at indices 0..6 and the right at 7..13. The constructor runs its steps
 * in order: a risk text for each ear, a summary chosen from the worse ear's rating and an age
 * band, and a tip list built up from age thresholds and the risk. The results are read through
 * getSummary and getTips.
 */
package co.solvotia.usoundporsamsung.model;

import android.content.Context;

import co.solvotia.usoundporsamsung.R;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

public final class DiagnosisResult {
    private int age;
    private String summary;
    /**
     * Starts empty because addTips appends to it.
     */
    private String tips = "";

    public DiagnosisResult(int age, String gender, int[] testValues, Context context) {
        Intrinsics.checkNotNullParameter(gender, "gender");
        Intrinsics.checkNotNullParameter(testValues, "testValues");
        Intrinsics.checkNotNullParameter(context, "context");
        this.age = age;
        computeRisks(testValues, context);
        buildSummary(testValues, context);
        addTips(testValues, context);
    }

    public final String getSummary() {
        return this.summary;
    }

    public final String getTips() {
        return this.tips;
    }

    /**
     * Maps a rating of 0..3 to its localized label; any other value gives an empty string.
     */
    private final String riskText(int risk, Context context) {
        if (risk == 0) {
            String text = context.getString(R.string.diagnostic_no_risk);
            Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.diagnostic_no_risk)");
            return text;
        } else if (risk == 1) {
            String text = context.getString(R.string.diagnostic_low_risk);
            Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.diagnostic_low_risk)");
            return text;
        } else if (risk == 2) {
            String text = context.getString(R.string.diagnostic_medium_risk);
            Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.diagnostic_medium_risk)");
            return text;
        } else if (risk != 3) {
            return "";
        } else {
            String text = context.getString(R.string.diagnostic_high_risk);
            Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.diagnostic_high_risk)");
            return text;
        }
    }

    private final void computeRisks(int[] audiometry, Context context) {
        // sliceArray with an IntRange includes both ends, so these take indices 0..6 and 7..13,
        // one ear each.
        riskText(new RiskClassifier().classifyEar(ArraysKt.sliceArray(audiometry, new IntRange(0, 6))), context);
        riskText(new RiskClassifier().classifyEar(ArraysKt.sliceArray(audiometry, new IntRange(7, 13))), context);
    }

    private final void buildSummary(int[] audiometry, Context context) {
        int worst = new RiskClassifier().worstRisk(audiometry);
        // Age 40 and above gets the oldies texts; 39 and below gets the youngsters texts.
        if (this.age >= 40) {
            buildOldiesSummary(worst, context);
        } else {
            buildYoungstersSummary(worst, context);
        }
    }

    private final void buildYoungstersSummary(int risk, Context context) {
        if (risk == 0) {
            // The summary is the risk label followed by a sentence for the age band;
            // default_diagnostic_end is appended afterwards.
            this.summary = context.getString(R.string.diagnostic_no_risk) + context.getString(R.string.youngsters_no_risk);
        } else if (risk == 1) {
            this.summary = context.getString(R.string.diagnostic_low_risk) + context.getString(R.string.youngsters_low_risk);
        } else if (risk == 2) {
            this.summary = context.getString(R.string.diagnostic_medium_risk) + context.getString(R.string.youngsters_medium_risk);
        } else if (risk == 3) {
            this.summary = context.getString(R.string.diagnostic_high_risk) + context.getString(R.string.youngsters_high_risk);
        }
        this.summary = this.summary + context.getString(R.string.default_diagnostic_end);
    }

    private final void buildOldiesSummary(int risk, Context context) {
        if (risk == 0) {
            this.summary = context.getString(R.string.diagnostic_no_risk) + context.getString(R.string.oldies_no_risk);
        } else if (risk == 1) {
            this.summary = context.getString(R.string.diagnostic_low_risk) + context.getString(R.string.oldies_low_risk);
        } else if (risk == 2) {
            this.summary = context.getString(R.string.diagnostic_medium_risk) + context.getString(R.string.oldies_medium_risk);
        } else if (risk == 3) {
            this.summary = context.getString(R.string.diagnostic_high_risk) + context.getString(R.string.oldies_high_risk);
        }
        this.summary = this.summary + context.getString(R.string.default_diagnostic_end);
    }

    private final void addTips(int[] audiometry, Context context) {
        // The age bands overlap, so tips add up: age 25 gets tips 2, 3 and 4; 35 gets 1, 3 and 4;
        // 45 gets 1 and 4; 60 gets only 1. Every age then gets tips 5 and 6.
        if (this.age > 30) {
            this.tips += context.getString(R.string.results_tip1);
        }
        if (this.age <= 30) {
            this.tips += context.getString(R.string.results_tip2);
        }
        if (this.age <= 40) {
            this.tips += context.getString(R.string.results_tip3);
        }
        if (this.age <= 50) {
            this.tips += context.getString(R.string.results_tip4);
        }
        this.tips += context.getString(R.string.results_tip5);
        this.tips += context.getString(R.string.results_tip6);
        // Tip 7 is added when either ear rates mild or worse.
        if (new RiskClassifier().worstRisk(audiometry) >= 1) {
            this.tips += context.getString(R.string.results_tip7);
        }
        hasLargeDifference(audiometry);
    }

    private final boolean hasLargeDifference(int[] audiometry) {
        // True when the two ears' ratings differ by at least 2, e.g. left 0 and right 2.
        return Math.abs(new RiskClassifier().classifyEar(ArraysKt.sliceArray(audiometry, new IntRange(0, 6))) - new RiskClassifier().classifyEar(ArraysKt.sliceArray(audiometry, new IntRange(7, 13)))) >= 2;
    }
}
