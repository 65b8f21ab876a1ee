/*
 * Rates hearing thresholds on a 0..3 scale and turns the ratings into English labels. classifyEar
 * rates one ear from four of its values. worstRisk applies classifyEar to both halves of a
 * 14-value array and keeps the higher rating, and riskLabel and describeLevel name the result. The
 * three count helpers sort values into up to 25, 26 to 55, and up to 55.
 */
package co.solvotia.usoundporsamsung.model;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public final class RiskClassifier {
    private final String riskLabel(int risk) {
        // 0 is "No risk", 1 "Mild", 2 "Medium", 3 "High"; any other value gives an empty string.
        return risk != 0 ? risk != 1 ? risk != 2 ? risk != 3 ? "" : "High" : "Medium" : "Mild" : "No risk";
    }

    /**
     * Rates a single ear array with classifyEar, so the array needs at least six entries; the
     * labels run normal, mild, moderate, severe.
     */
    public final String describeLevel(int[] audiometry) {
        Intrinsics.checkNotNullParameter(audiometry, "audiometry");
        int level = classifyEar(audiometry);
        return level != 0 ? level != 1 ? level != 2 ? level != 3 ? "" : "severe" : "moderate" : "mild" : "normal";
    }

    private final int countLowRange(int[] levels) {
        int count = 0;
        for (int element : levels) {
            if (element <= 25) {
                count++;
            }
        }
        return count;
    }

    private final int countMidRange(int[] levels) {
        int count = 0;
        for (int level : levels) {
            if (26 <= level && 55 >= level) {
                count++;
            }
        }
        return count;
    }

    private final int countUpToMax(int[] levels) {
        int count = 0;
        for (int element : levels) {
            if (element <= 55) {
                count++;
            }
        }
        return count;
    }

    // Rates one ear from its thresholds at indices 2..5.
    public final int classifyEar(int[] audiometry) {
        Intrinsics.checkNotNullParameter(audiometry, "audiometry");
        int[] freq = {audiometry[2], audiometry[3], audiometry[4], audiometry[5]};
        // Gives 0 if all four values are at most 25. Otherwise it gives 2 or 3 if all four lie in
        // 26..55 or none is at most 25, with 3 when any value is above 55. Otherwise it gives 1.
        // E.g. {20,30,40,60} gives 1, {30,40,50,55} gives 2 and {30,40,50,60} gives 3.
        return countLowRange(freq) == 4 ? 0 : (countMidRange(freq) > 3 || countLowRange(freq) < 1) ? (countUpToMax(freq) != 4 ? 3 : 2) : 1;
    }

    public final int worstRisk(int[] audiometry) {
        Intrinsics.checkNotNullParameter(audiometry, "audiometry");
        // Any other length is rated 0 rather than failing.
        if (audiometry.length != 14) {
            return 0;
        }
        // copyOfRange leaves out its end index, so the slices are 0..5 and 7..12; classifyEar
        // reads only positions 2..5 of each, which are overall indices 2..5 and 9..12.
        int l = classifyEar(ArraysKt.copyOfRange(audiometry, 0, 6));
        int r = classifyEar(ArraysKt.copyOfRange(audiometry, 7, 13));
        return l > r ? l : r;
    }

    public final String riskLabel(int[] audiometry) {
        Intrinsics.checkNotNullParameter(audiometry, "audiometry");
        return riskLabel(worstRisk(audiometry));
    }
}
