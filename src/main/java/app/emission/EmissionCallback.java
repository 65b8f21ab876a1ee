/*
 * Notifications a controller sends as it steps, pauses, starts a second pass and delivers left and
 * right levels.
 */
package app.emission;

public interface EmissionCallback {
    void onProgress(int progress);

    void onPause();

    void onSecondHalf();

    void onResult(float[] leftLevels, float[] rightLevels, String report);

    void onStepComplete();

    void onComplete();
}
