/*
 * Samples a ToneControl meter every 400 ms on a Handler and sorts each reading into one of four
 * bands. pollTask reads the intensity, resets the meter, classifies the reading and reposts itself
 * until stop removes it. The per-band counters build up between start calls. getDominantLevel and
 * toJson summarise them along with the meter's average and peak. The average in toJson is only as
 * fresh as the last updateAverageIntensity call.
 */
package app.emission;

import android.os.Handler;
import android.util.Log;

import co.solvotia.uSoundLib.uSoundCore.logic.tone.ToneControl;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class VumeterManager {

    /**
     * Zero until the first poll, then 1 to 4 for the latest reading.
     */
    private int currentLevel;
    private ToneControl vumeter;
    private Handler handler;
    private int quietCount = 0;
    private int slightNoiseCount = 0;
    private int noiseCount = 0;
    private int veryLoudCount = 0;
    private float intensity;
    private float averageIntensity;
    private Runnable pollTask;

    private String formatLevel(float level)
    {
        return String.format(Locale.US, "%.2f", level);
    }

    private void classifyIntensity()
    {
        // Each band's upper bound is exclusive: 70 gives level 2, exactly 75 gives level 3 and 90
        // gives level 4.
        if (this.intensity < 65.0f) {
            this.currentLevel = 1;
            this.quietCount++;
        } else if (this.intensity < 75.0f) {
            this.currentLevel = 2;
            this.slightNoiseCount++;
        } else if (this.intensity < 85.0f) {
            this.currentLevel = 3;
            this.noiseCount++;
        } else {
            this.currentLevel = 4;
            this.veryLoudCount++;
        }
    }

    private void sampleVumeter()
    {
        this.vumeter.setEnabled(false);
        // Order matters: the intensity is read before resetIntensity is called.
        this.intensity = vumeter.getIntensity();
        this.vumeter.resetIntensity();
        this.vumeter.setEnabled(true);
    }

    public VumeterManager()
    {
        intensity = 0.0f;
        this.quietCount = 0;
        this.slightNoiseCount = 0;
        this.noiseCount = 0;
        this.veryLoudCount = 0;

        this.pollTask = new Runnable()
        {
            @Override
            public void run() {
                sampleVumeter();
                classifyIntensity();
                // Reposts itself, so polling repeats until stop removes the pending post.
                handler.postDelayed(pollTask, 400L);
            }
        };
        this.vumeter = new ToneControl();
    }

    public void stop()
    {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.pollTask);
        }
        // Cleared so the next start creates a fresh Handler. The counters keep their values until
        // then.
        this.handler = null;
        this.vumeter.setEnabled(false);
    }

    public int getCurrentLevel() {
        return this.currentLevel;
    }

    public int getDominantLevel() {
        // The strict comparison sends ties to the lower level, and all-zero counts return 0.
        // Counts {2, 5, 5, 1} give 2.
        int[] counts = new int[]{this.quietCount, this.slightNoiseCount, this.noiseCount, this.veryLoudCount};
        int[] levels = new int[]{1, 2, 3, 4};
        int maxCount = 0;
        int dominantLevel = 0;
        for (int i = 0; i < 4; i++) {
            if (maxCount < counts[i]) {
                maxCount = counts[i];
                dominantLevel = levels[i];
            }
        }
        return dominantLevel;
    }

    public int getQuietCount() {
        return this.quietCount;
    }

    public int getSlightNoiseCount() {
        return this.slightNoiseCount;
    }

    public int getNoiseCount() {
        return this.noiseCount;
    }

    public int getVeryLoudCount() {
        return this.veryLoudCount;
    }

    public float getIntensity() {
        return this.intensity;
    }

    /**
     * Stores the meter's average. toJson reports whatever the last call stored.
     */
    public float updateAverageIntensity() {
        this.averageIntensity = this.vumeter.getAverage();
        return this.averageIntensity;
    }

    public JSONObject toJson()
    {
        JSONObject json = new JSONObject();
        try {
            // Zero until updateAverageIntensity has run.
            json.put("avg_intensity", formatLevel(this.averageIntensity));
            json.put("intensity", formatLevel(this.intensity));
            json.put("vumeter_peak", formatLevel(this.vumeter.getPeak()));
            json.put("accumulated_quiet_level", this.quietCount);
            json.put("accumulated_level_slight_noise", this.slightNoiseCount);
            json.put("accumulated_level_noise", this.noiseCount);
            json.put("accumulated_very_loud_level", this.veryLoudCount);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("VumeterManager", "getJson Exception!");
        }
        return json;
    }

    public float getPeakLevel() {
        return this.vumeter.getPeak();
    }

    public int getPollIntervalMs() {
        // Mirrors the 400 ms delay written separately in pollTask and start.
        return 400;
    }

    public void pauseSampling() {
        // Clears only the meter's average; the poll loop keeps running.
        this.vumeter.resetAverage();
    }

    public void resumeSampling() {
        // Clears only the meter's peak; the poll loop keeps running.
        this.vumeter.resetPeak();
    }

    public void resetLevels() {
        this.vumeter.resetAverage();
        this.vumeter.resetPeak();
    }

    public void resetCounters() {
        // Counters only; the meter's average and peak are left as they are.
        this.quietCount = 0;
        this.slightNoiseCount = 0;
        this.noiseCount = 0;
        this.veryLoudCount = 0;
    }


    public void start()
    {
        if (this.handler == null) {
            co.solvotia.uSoundLib.uSoundCore.iface.Log.d("VUMETER_MANAGER_CHECK_HANDLER",
                    "start: set new handler start playing");
            this.handler = new Handler();
        }
        // Counters restart from zero on each start, so the dominant level covers only the current
        // run.
        this.quietCount = 0;
        this.slightNoiseCount = 0;
        this.veryLoudCount = 0;
        this.noiseCount = 0;
        this.vumeter.setEnabled(true);
        // Removing first keeps a repeated start from running two poll loops on the same handler.
        this.handler.removeCallbacks(this.pollTask);
        this.handler.postDelayed(this.pollTask, 400L);
    }
}
