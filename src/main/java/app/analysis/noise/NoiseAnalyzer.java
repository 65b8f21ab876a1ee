/*
 * Collects per-run noise measurements into NoiseSample objects and turns them into a JSON report.
 * startAnalysis creates a current sample and enables the vumeter statistics and spectrum engine,
 * and setThreshold may tag it. stop copies the statistics and spectrum levels into that sample and
 * inserts it into a ranked list. peakLevel and peakFrequency pick, per channel, the stored sample
 * whose threshold lies farthest from the channel's mean, and cache its values in the left or right
 * fields. buildReport serializes every stored sample plus totals and then discards the list, so
 * startAnalysis must run again before new samples can be stored.
 */
package app.analysis.noise;

import android.util.Log;

import app.emission.VumeterManager;

import co.solvotia.uSoundLib.uSoundCore.logic.reverb.ReverbControl;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoiseAnalyzer {

    /**
     * leftLevel, leftNoiseLevel and leftPeak hold the sample last picked by updateChannel for
     * channel 4. The leftSample fields hold the last tone-type-2 sample stored for channel 4.
     * buildReport reports the absolute differences between the two sets.
     */
    private float leftLevel       = 0;
    private float leftSampleLevel = 0;
    private float leftNoiseLevel  = 0;
    private float leftSampleNoise = 0;
    private float leftPeak        = 0;
    private float leftSamplePeak  = 0;

    /**
     * Same pairing for any channel other than 4, which the code treats as the right side.
     */
    private float rightLevel       = 0;
    private float rightSampleLevel = 0;
    private float rightNoiseLevel  = 0;
    private float rightSampleNoise = 0;
    private float rightPeak        = 0;
    private float rightSamplePeak  = 0;

    /**
     * currentSample is the sample being measured between startAnalysis and stop. selectedSample is
     * the last result of updateChannel and is cleared by buildReport.
     */
    private NoiseSample currentSample = null;
    private NoiseSample selectedSample = null;

    /**
     * stats and spectrumEngine are read and reset at each stop. samples is nulled by buildReport
     * and recreated by startAnalysis.
     */
    private VumeterManager stats = new VumeterManager();
    private ArrayList<NoiseSample> samples = new ArrayList<>();
    private ReverbControl spectrumEngine = new ReverbControl();

    /**
     * Locale.US keeps a dot as the decimal separator whatever the device locale, so 3.14159f
     * becomes "3.14".
     */
    private String formatValue(float value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * Keys are the current sample's band names, matched by index. With no current sample the object is
     * empty. A band that fails to serialize is logged and skipped, not fatal.
     */
    private JSONObject spectrumJson(float[] spectrum) {
        JSONObject json = new JSONObject();
        if (currentSample != null) {
            String[] names = currentSample.getBandNames();
            for (int i = 0; i < spectrum.length; i++) {
                try {
                    json.put(names[i], formatValue(spectrum[i]));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    Log.e("UtestAnalyzer", "getSpectrumArrayJson Exception: " + i);
                }
            }
        }
        return json;
    }

    /**
     * Besides storing the sample in the list, a tone-type-2 sample also becomes the left baseline
     * for channel 4 or the right baseline otherwise. buildReport's difference totals use this
     * baseline.
     */
    private void addSample(NoiseSample sample) {
        if (sample.getToneType() == 2) {
            if (sample.getChannel() == 4) {
                leftSampleNoise = sample.getNoiseLevel();
                leftSamplePeak  = sample.getVumeterPeak();
                leftSampleLevel = sample.getThreshold();
            } else {
                rightSampleNoise = sample.getNoiseLevel();
                rightSamplePeak  = sample.getVumeterPeak();
                rightSampleLevel = sample.getThreshold();
            }
        }
        // The baseline fields above are still updated when the list has been discarded by
        // buildReport, but the sample itself is then dropped.
        if (samples == null) return;
        // Insert before the first sample this one outranks, otherwise append
        boolean added = false;
        for (int i = 0; i < samples.size(); i++) {
            // A sample outranks another when its threshold is higher and either its intensity is
            // more than 3 above the other's or its average intensity is higher. For example,
            // threshold 40 against 30 with intensities 10 against 6 qualifies. Intensities 8
            // against 6 qualify only if the average intensity is also higher.
            if (sample.getThreshold() > samples.get(i).getThreshold() &&
                (sample.getIntensity() - samples.get(i).getIntensity() > 3 || sample.getAverageIntensity() > samples.get(i).getAverageIntensity())) {
                samples.add(i, sample);
                // Setting i to the size ends the loop right after the insert, so the sample is
                // added once only.
                i = samples.size();
                added = true;
            }
        }
        if (!added) samples.add(sample);
    }

    /**
     * Returns the sample on this channel whose threshold is farthest from the given value. Ties
     * keep the earlier index. Index 0 is returned when no sample on the channel differs, and null
     * when there is no sample.
     */
    private NoiseSample findFarthestSample(float threshold, int channel) {
        if (samples == null || samples.isEmpty()) return null;
        int target = 0;
        float maxDiff = 0f;
        for (int j = 0; j < samples.size(); j++) {
            if (samples.get(j).getChannel() != channel) continue;
            // For example, with a target of 30 and channel samples at 25, 38 and 33, the
            // differences are 5, 8 and 3, so the sample at 38 is chosen.
            float diff = Math.abs(threshold - samples.get(j).getThreshold());
            if (diff > maxDiff) {
                target = j;
                maxDiff = diff;
            }
        }
        return samples.get(target);
    }

    /**
     * Reads the engine's level and aux level for channels 4 and 5, then resets both so the next
     * run starts from zero. As with notifyStats, the reset happens even when there is no current
     * sample.
     */
    private void notifySpectrum() {
        float leftAmp  = spectrumEngine.getLevel(4);
        float rightAmp = spectrumEngine.getLevel(5);
        float leftAux  = spectrumEngine.getAuxLevel(4);
        float rightAux = spectrumEngine.getAuxLevel(5);
        spectrumEngine.resetAux();
        spectrumEngine.resetLevels();
        if (currentSample != null) {
            currentSample.setSpectrumLevels(leftAmp, rightAmp, leftAux, rightAux);
        }
    }

    /**
     * With no stored sample, selectedSample becomes null and the cached fields keep their previous
     * values. peakLevel and peakFrequency rely on that null to return their defaults.
     */
    private void updateChannel(int channel) {
        float average = averageLevel(channel);
        selectedSample = findFarthestSample(average, channel);
        if (selectedSample == null) return;
        if (channel == 4) {
            leftNoiseLevel = selectedSample.getNoiseLevel();
            leftPeak       = selectedSample.getVumeterPeak();
            leftLevel      = selectedSample.getThreshold();
        } else {
            rightNoiseLevel = selectedSample.getNoiseLevel();
            rightPeak       = selectedSample.getVumeterPeak();
            rightLevel      = selectedSample.getThreshold();
        }
    }

    /**
     * Mean threshold of the channel's samples, so thresholds 20 and 40 give 30. If only other
     * channels have samples, count stays 0 and the float division yields NaN. findFarthestSample
     * then finds no difference above 0 and returns index 0.
     */
    private float averageLevel(int channel) {
        float average = 0;
        if (samples != null) {
            float sum = 0f;
            int count = 0;
            for (int j = 0; j < samples.size(); j++) {
                if (samples.get(j).getChannel() == channel) {
                    sum += samples.get(j).getThreshold();
                    count++;
                }
            }
            average = sum / (float) count;
        }
        return average;
    }

    /**
     * Pushes the vumeter statistics into the current sample, then clears them for the next run.
     * The statistics are reset even when there is no current sample.
     */
    private void notifyStats() {
        // Every value is read before the resets below clear them.
        float intensity = stats.getIntensity();
        float peak = stats.getPeakLevel();
        int level = stats.getCurrentLevel();
        int dominant = stats.getDominantLevel();
        float avg = stats.updateAverageIntensity();
        int quiet = stats.getQuietCount();
        int slight = stats.getSlightNoiseCount();
        int noise = stats.getNoiseCount();
        int loud = stats.getVeryLoudCount();
        if (currentSample != null) {
            currentSample.setVumeterStats(intensity, peak, level, dominant, avg, quiet,
                       slight, noise, loud);
        }
        stats.resetLevels();
        stats.resetCounters();
    }

    /**
     * Has no effect before startAnalysis has created a current sample.
     */
    public void setThreshold(float threshold, int toneType) {
        if (currentSample != null) {
            currentSample.setToneType(toneType);
            currentSample.setThreshold(threshold);
        }
    }

    /**
     * Each call replaces the current sample. The previous one is only kept if stop() was called first,
     * because stop() is what adds it to the list.
     */
    public void startAnalysis(int frequency, int channel) {
        // Recreates the list after buildReport has discarded it.
        if (samples == null) samples = new ArrayList<>();
        currentSample = new NoiseSample(channel, frequency);
        stats.start();
        spectrumEngine.setEnabled(true);
    }

    /**
     * Returns the threshold of the sample updateChannel selects, or 0 when there is none. Each
     * call also refreshes that channel's cached peak, threshold and noise fields.
     */
    public float peakLevel(int channel) {
        float level = 0;
        updateChannel(channel);
        if (selectedSample != null) level = selectedSample.getThreshold();
        return level;
    }

    /**
     * Uses the same selection as peakLevel and returns its frequency, or -1 when there is no
     * sample.
     */
    public int peakFrequency(int channel) {
        int frequency = -1;
        updateChannel(channel);
        if (selectedSample != null) frequency = selectedSample.getFrequency();
        return frequency;
    }

    /**
     * Each sample becomes an object with its scalar fields and a spectrum array holding one entry
     * for channel 4 and one for channel 5. A "total" object adds the mean, the maximum peak and
     * the baseline differences.
     */
    public JSONObject buildReport() {
        JSONObject json = new JSONObject();
        if (samples != null) {
            JSONArray array = new JSONArray();
            JSONObject sampleJson, leftJson, rightJson;
            JSONArray spectrumArray;
            NoiseSample sample;
            float dbLevel = 0;
            // silentCount counts samples whose average intensity is exactly 0. peakDb starts at 0,
            // so max_peak stays 0 when the list is empty or every peak is negative.
            float silentCount = 0;
            float peakDb = 0;
            float dbValue;
            for (int j = 0; j < samples.size(); j++) {
                sampleJson    = new JSONObject();
                leftJson      = new JSONObject();
                rightJson     = new JSONObject();
                spectrumArray = new JSONArray();
                if ((sample = samples.get(j)) != null) {
                    dbValue  = sample.getAverageIntensity();
                    dbLevel += dbValue;
                    if (sample.getAverageIntensity() == 0) ++silentCount;
                    if (sample.getVumeterPeak() > peakDb) peakDb  = sample.getVumeterPeak();
                    // The totals are accumulated before this block, so a JSONException drops only
                    // this sample's object from the list, not its share of the totals.
                    try {
                        sampleJson.put("channel", sample.getChannel());
                        sampleJson.put("frequency", sample.getFrequency());
                        sampleJson.put("avg_intensity", formatValue(sample.getAverageIntensity()));
                        sampleJson.put("type_tone", sample.getToneType());
                        sampleJson.put("intensity", formatValue(sample.getIntensity()));
                        sampleJson.put("vumeter_peak", formatValue(sample.getVumeterPeak()));
                        sampleJson.put("accumulated_quiet_level", sample.getAccumulatedQuietLevel());
                        sampleJson.put("accumulated_level_slight_noise", sample.getAccumulatedSlightNoiseLevel());
                        sampleJson.put("accumulated_level_noise", sample.getAccumulatedNoiseLevel());
                        sampleJson.put("accumulated_very_loud_level", sample.getAccumulatedVeryLoudLevel());
                        leftJson.put("channel", 4);
                        leftJson.put("peak_frequency", formatValue(sample.getLeftPeakFrequency()));
                        leftJson.put("peak_level", formatValue(sample.getLeftPeakLevel()));
                        leftJson.put("spectrum_summary", spectrumJson(sample.getLeftSpectrumSummary()));
                        leftJson.put("spectrum_average", spectrumJson(sample.getLeftSpectrumAverage()));
                        spectrumArray.put(leftJson);
                        rightJson.put("channel", 5);
                        rightJson.put("peak_frequency", formatValue(sample.getRightPeakFrequency()));
                        rightJson.put("peak_level", formatValue(sample.getRightPeakLevel()));
                        rightJson.put("spectrum_summary", spectrumJson(sample.getRightSpectrumSummary()));
                        rightJson.put("spectrum_average", spectrumJson(sample.getRightSpectrumAverage()));
                        spectrumArray.put(rightJson);
                        sampleJson.put("spectrum", spectrumArray);
                        array.put(sampleJson);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        Log.e("UtestAnalyzer", "getNoiseJson Exception: " + j);
                    }
                }
            }
            // Mean over non-silent samples only. For example, averages 10, 0 and 20 give 30 / (3 −
            // 1) = 15. With no non-silent sample it is 0.
            dbValue = samples.size() == silentCount ? 0 : dbLevel / (float) (samples.size() - silentCount);
            JSONObject totalJson = new JSONObject();
            try {
                json.put("list", array);
                totalJson.put("total_noise_avg", formatValue(dbValue));
                totalJson.put("max_peak", formatValue(peakDb));
                // The difference totals are stored as raw floats, unlike the formatted strings
                // used for the mean and maximum peak.
                totalJson.put("left_peak_difference", Math.abs(leftPeak - leftSamplePeak));
                totalJson.put("left_threshold_difference", Math.abs(leftLevel - leftSampleLevel));
                totalJson.put("left_noise_difference", Math.abs(leftNoiseLevel - leftSampleNoise));
                totalJson.put("right_peak_difference", Math.abs(rightPeak - rightSamplePeak));
                totalJson.put("right_threshold_difference", Math.abs(rightLevel - rightSampleLevel));
                totalJson.put("right_noise_difference", Math.abs(rightNoiseLevel - rightSampleNoise));
                json.put("total", totalJson);
            } catch (JSONException ex) {
                ex.printStackTrace();
                Log.e("uTestAnalyzer", "getNoiseJson Exception: ");
            }
            // A second call with no new runs returns an empty object. The cached left and right
            // fields are not reset here.
            samples.clear();
            samples = null;
            selectedSample = null;
        }
        return json;
    }

    /**
     * Order matters: statistics and spectrum are written into the current sample before it is added to
     * the list, so the stored sample carries them.
     */
    public void stop() {
        notifyStats();
        notifySpectrum();
        addSample(currentSample);
        // The engines are stopped only after their values were copied into the sample.
        stats.stop();
        spectrumEngine.setEnabled(false);
    }
}
