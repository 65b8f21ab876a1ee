/*
 * Holds the state a stepping controller shares with its subclass: a frequency table, an order of
 * indexes into it, the position in that order, the emitter, analyzer, level buffer and attenuation
 * profile. Subclasses work through protected accessors and supply stop, onSettled and onStepEnd.
 * nextFrequency turns order[index] into a table frequency. The level buffer must be set before
 * setFrequencies, which is the only call that sizes the buffer and sets frequencyCount.
 */
package app.emission;

import app.analysis.noise.NoiseAnalyzer;
import app.device.profile.AttenuationProfile;

import kotlin.jvm.internal.Intrinsics;

public abstract class EmissionController {


    /**
     * Null until a subclass calls setCalibrator.
     */
    private NoiseAnalyzer calibrator;
    private int[] frequencies;
    private int[] order;
    /**
     * Position in order, not in the frequency table.
     */
    private int index;
    private Emitter emitter;
    private boolean finished;
    private AttenuationProfile calibration;
    private LevelBuffer levels;
    private EmissionCallback callback;
    private int channel;
    private int target;
    /**
     * Only setFrequencies updates this, so it can differ from the table length after
     * assignFrequencies or a restored snapshot.
     */
    private int frequencyCount;
    private float maxLevel;
    private float minLevel;

    public EmissionController(EmissionCallback callback)
    {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Default profile used until setCalibration replaces it.
        calibration = new AttenuationProfile();
        index = 0;
        frequencies = new int[0];
        // Defaults before any step runs: channel 5, no target (-1), and max level one above min
        // level.
        channel = 5;
        target = -1;
        // StepController's applyStep overwrites both before each emission starts.
        maxLevel = -999.0f;
        minLevel = -1000.0f;
        order = new int[0];
        finished = false;

        this.callback = callback;
    }

    public abstract void stop();
    public abstract void onSettled(boolean save);
    public abstract void onStepEnd(boolean save);



    protected final EmissionCallback getCallback() {
        return this.callback;
    }

    protected final void setCallback(EmissionCallback emissionCallback) {
        this.callback = emissionCallback;
    }

    // -1 once the order is used up, -2 when the order points past the frequency table
    public int nextFrequency()
    {
        // With order {3, 6, ...} and the seven-band table, index 0 gives frequencies[3] = 1000.
        // With seven order entries, index 7 gives -1.
        int nextFrequency = -1;
        if (order.length > this.index) {
            int frequencyIdx = order[this.index];
            if (frequencies.length > frequencyIdx) {
                nextFrequency = frequencies[frequencyIdx];
            } else {
                // An order entry of 9 against a seven-entry table lands here.
                nextFrequency = -2;
            }
        }

        return nextFrequency;
    }

    protected final Emitter getEmitter() {
        return this.emitter;
    }

    protected final void setEmitter(Emitter emitter) {
        this.emitter = emitter;
    }

    protected final int getTarget() {
        return this.target;
    }

    protected final void setTarget(int target) {
        this.target = target;
    }

    protected final int getChannel() {
        return this.channel;
    }

    public final void setChannel(int channel) {
        this.channel = channel;
    }

    protected final float getMinLevel() {
        return this.minLevel;
    }

    protected final void setMinLevel(float minLevel) {
        this.minLevel = minLevel;
    }

    protected final float getMaxLevel() {
        return this.maxLevel;
    }

    protected final void setMaxLevel(float maxLevel) {
        this.maxLevel = maxLevel;
    }

    protected final int getFrequencyCount() {
        return this.frequencyCount;
    }

    public final boolean isFinished() {
        // Set by StepController's restartEmission after the first pass, and cleared by onSettled
        // when it restarts.
        return finished;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    protected final NoiseAnalyzer getCalibrator() {
        return this.calibrator;
    }

    protected final void setCalibrator(NoiseAnalyzer noiseAnalyzer) {
        this.calibrator = noiseAnalyzer;
    }

    protected final int getIndex() {
        return this.index;
    }

    protected final void setIndex(int index) {
        this.index = index;
    }

    protected final int[] getFrequencies() {
        return this.frequencies;
    }

    /**
     * Replaces the table only. frequencyCount and the level buffer keep their old size, unlike
     * setFrequencies.
     */
    protected final void assignFrequencies(int[] frequencies) {
        Intrinsics.checkNotNullParameter(frequencies, "<set-?>");
        this.frequencies = frequencies;
    }

    protected final int[] getOrder() {
        return this.order;
    }

    protected final AttenuationProfile getCalibration() {
        return this.calibration;
    }

    protected final LevelBuffer getLevels() {
        return this.levels;
    }

    protected final void setLevels(LevelBuffer levelBuffer) {
        this.levels = levelBuffer;
    }

    public void setFrequencies(int[] frequencies) {
        Intrinsics.checkNotNullParameter(frequencies, "frequencies");
        this.frequencies = frequencies;
        this.frequencyCount = frequencies.length;
        // Skipped while no buffer is set, so a buffer assigned later keeps its old size until the
        // next call.
        if (this.levels != null) {
            this.levels.allocate(this.frequencyCount);
        }
    }

    public void setOrder(int[] order) {
        Intrinsics.checkNotNullParameter(order, "order");
        // Entries are not checked against the table here; an entry past its end shows up as -2
        // from nextFrequency.
        this.order = order;
    }

    public void setCalibration(AttenuationProfile calibration) {
        Intrinsics.checkNotNullParameter(calibration, "calibration");
        this.calibration = calibration;
    }
}
