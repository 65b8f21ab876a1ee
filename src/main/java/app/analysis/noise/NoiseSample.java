/*
 * Holds the result of one analysed tone. The channel and frequency are fixed at construction. The
 * tone type, threshold, vumeter figures and four spectrum readings are filled in later through
 * setters and stay zero until set. The getters build per-side views from the four readings: a
 * summary pair, a peak that is their maximum, and a two-side average that is the same for left and
 * right. Nothing is validated, so every value is kept exactly as passed.
 */
package app.analysis.noise;

/**
 * One analysed tone: the channel (4 left, 5 right) and frequency it was played at, the tone type
 * and threshold set when it ended, and the vumeter statistics and spectrum levels NoiseAnalyzer
 * wrote into it before storing it.
 */
public class NoiseSample {
    /**
     * Names index 0 and 1 of the summary and average arrays: the level reading comes first, then
     * aux.
     */
    private static final String[] BAND_NAMES = new String[]{"level", "aux"};

    private int channel;
    private int frequency;
    private int toneType = 0;
    private float threshold = 0;

    private float intensity = 0;
    private float vumeterPeak = 0;
    private int noiseLevel = 0;
    private float averageIntensity = 0;
    private int quietCount = 0;
    private int slightNoiseCount = 0;
    private int noiseCount = 0;
    private int veryLoudCount = 0;

    private float leftLevel = 0;
    private float rightLevel = 0;
    private float leftAux = 0;
    private float rightAux = 0;

    public NoiseSample(int channel, int frequency) {
        this.channel = channel;
        this.frequency = frequency;
    }

    public String[] getBandNames() {
        return BAND_NAMES;
    }

    public int getChannel() {
        return this.channel;
    }

    public int getFrequency() {
        return this.frequency;
    }

    public int getToneType() {
        return this.toneType;
    }

    public void setToneType(int toneType) {
        this.toneType = toneType;
    }

    public float getThreshold() {
        return this.threshold;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    /**
     * level is the band of the last reading, dominant the band heard most often: the sample's
     * noise level.
     */
    public void setVumeterStats(float intensity, float peak, int level, int dominant, float average,
                                int quiet, int slight, int noise, int loud) {
        this.intensity = intensity;
        this.vumeterPeak = peak;
        // noiseLevel takes the dominant band, not the last one, so readings noise, noise, quiet
        // report noise even though the last reading was quiet.
        this.noiseLevel = dominant;
        this.averageIntensity = average;
        this.quietCount = quiet;
        this.slightNoiseCount = slight;
        this.noiseCount = noise;
        this.veryLoudCount = loud;
    }

    public float getIntensity() {
        return this.intensity;
    }

    public float getVumeterPeak() {
        return this.vumeterPeak;
    }

    /**
     * Stored as int but returned as float, so band 2 comes back as 2.0f.
     */
    public float getNoiseLevel() {
        return this.noiseLevel;
    }

    public float getAverageIntensity() {
        return this.averageIntensity;
    }

    public int getAccumulatedQuietLevel() {
        return this.quietCount;
    }

    public int getAccumulatedSlightNoiseLevel() {
        return this.slightNoiseCount;
    }

    public int getAccumulatedNoiseLevel() {
        return this.noiseCount;
    }

    public int getAccumulatedVeryLoudLevel() {
        return this.veryLoudCount;
    }

    public void setSpectrumLevels(float leftLevel, float rightLevel, float leftAux, float rightAux) {
        this.leftLevel = leftLevel;
        this.rightLevel = rightLevel;
        this.leftAux = leftAux;
        this.rightAux = rightAux;
    }

    /**
     * The peak of each side is the larger of its two readings, at the sample's frequency.
     */
    public float getLeftPeakFrequency() {
        // Both sides report the construction frequency, because no per-band frequency is stored.
        return this.frequency;
    }

    public float getLeftPeakLevel() {
        // For example, leftLevel 0.4 and leftAux 0.7 give 0.7.
        return Math.max(this.leftLevel, this.leftAux);
    }

    public float[] getLeftSpectrumSummary() {
        // Builds a new array on each call, so a caller can change it without touching the sample.
        return new float[]{this.leftLevel, this.leftAux};
    }

    /**
     * Each band averaged over both sides.
     */
    public float[] getLeftSpectrumAverage() {
        // For example, left readings 0.4 and 0.2 with right readings 0.6 and 0.4 give [0.5, 0.3].
        return new float[]{(this.leftLevel + this.rightLevel) / 2f, (this.leftAux + this.rightAux) / 2f};
    }

    public float getRightPeakFrequency() {
        return this.frequency;
    }

    public float getRightPeakLevel() {
        return Math.max(this.rightLevel, this.rightAux);
    }

    public float[] getRightSpectrumSummary() {
        return new float[]{this.rightLevel, this.rightAux};
    }

    public float[] getRightSpectrumAverage() {
        // Reuses the left computation because that average already covers both sides.
        return getLeftSpectrumAverage();
    }
}
