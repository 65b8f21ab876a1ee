/*
 * Copies a float array into a new int array of the same length by casting each element; an empty
 * input gives an empty result.
 */
package co.solvotia.uSoundLib.uSoundCore.utility;

/**
 * Array conversions. toIntArray drops the fraction of each value (the levels it gets are
 * already rounded).
 */
public class ConvertUtility {
    public static int[] toIntArray(float[] values) {
        int[] ret = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            // The cast truncates toward zero, so 2.9f gives 2 and -2.9f gives -2.
            ret[i] = (int) values[i];
        }
        return ret;
    }
}
