/*
 * Holds a hearing test result as two rows of seven thresholds, with row 0 for the left ear and row
 * 1 for the right, and stores it through BasePrefs. Column k uses the key suffix 125·2^k, so the
 * keys run from KEY_AUDIOMETRY_L125 up to KEY_AUDIOMETRY_R8000. flatten puts both rows end to end
 * into the 14-value form that RiskClassifier.worstRisk expects.
 */
package co.solvotia.usoundporsamsung.model;

import android.content.Context;

import co.solvotia.uSoundLib.uSoundCore.iface.BasePrefs;

public class Audiometry {
    private String type;
    private String date;
    /**
     * Defaults kept by the Context constructor when nothing has been saved: every threshold is 10.
     */
    private int[][] thresholds = {{10, 10, 10, 10, 10, 10, 10},{10, 10, 10, 10, 10, 10, 10}};
    private RiskClassifier classifier;

    public Audiometry(int[][] thresholds, String type, String date) {
        this.thresholds = thresholds;
        this.type = type;
        this.date = date;
        classifier = new RiskClassifier();
    }

    public Audiometry(Context context) {
        if(isSaved(context)) {
            for (int i = 0; i < thresholds.length; i++) {
                int f = 125;
                for (int k = 0; k < thresholds[0].length; k++) {
                    // Reads each threshold under the same key that save writes; the AUDIOMETRY_SET
                    // check means an unsaved profile keeps the defaults.
                    thresholds[i][k] = BasePrefs.getInt(context, "KEY_AUDIOMETRY_" + ((i == 0) ? "L" : "R") + String.valueOf(f));
                    f *= 2;
                }
            }
        }
        classifier = new RiskClassifier();
    }

    public static boolean isSaved(Context context){
        return BasePrefs.getBoolean(context, "AUDIOMETRY_SET");
    }

    /**
     * Classifies the array it is given, not this object's thresholds; pass flatten() to rate this
     * result.
     */
    public String classify(int[] thresholds){
        return classifier.riskLabel(thresholds);
    }

    public void save(Context context){
        for(int i=0; i<thresholds.length; i++){
            int f = 125;
            for(int k = 0; k < thresholds[0].length; k++){
                BasePrefs.putInt(context, "KEY_AUDIOMETRY_" + ((i==0)? "L" : "R") + String.valueOf(f), thresholds[i][k]);
                f *= 2;
            }
        }
        BasePrefs.putString(context, "KEY_AUDIOMETRY_TYPE", type);
        BasePrefs.putString(context, "KEY_AUDIOMETRY_DATE", date);

        // Written after all thresholds, the type and the date, so isSaved becomes true only once
        // those values are in place.
        BasePrefs.putBoolean(context, "AUDIOMETRY_SET", true);
    }

    public int[] flatten(){
        // Size 2×7 = 14: left values at 0..6 and right values at 7..13.
        int[] ret = new int[2 * thresholds[0].length];
        System.arraycopy(thresholds[0], 0, ret, 0, thresholds[0].length);
        System.arraycopy(thresholds[1], 0, ret, thresholds[0].length, thresholds[1].length);
        return ret;
    }
}
