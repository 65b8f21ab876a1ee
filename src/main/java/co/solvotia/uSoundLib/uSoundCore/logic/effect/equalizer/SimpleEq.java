/*
 * Thirteen-band stereo equalizer driven through UsoundLibAdapter addresses formed as band center +
 * EQU + a parameter offset. The preset level methods build 14 levels from baseLevels and clamp
 * them to 10..90. applyLevels then turns them into 26 gains, and pushToDevice writes every band's
 * frequency, type, Q and left and right gain. The low, mid and high methods work on the device
 * instead: readBandLevels reads gains back into one level per group, and setLowEq, setMidEq and
 * setHighEq shift every gain in a group by the gap between the stored and requested level. The
 * mode methods write filter-enable switches.
 */
package co.solvotia.uSoundLib.uSoundCore.logic.effect.equalizer;

import co.solvotia.uSoundLib.uSoundCore.iface.Log;
import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;

import java.util.Arrays;

import static co.solvotia.uSoundLib.uSoundCore.iface.EEngineParam.ENGINE;
import static co.solvotia.uSoundLib.uSoundCore.iface.EEngineParam.EQU;
import static co.solvotia.uSoundLib.uSoundCore.iface.EEngineParam.EQU_FILTER_FREQ;
import static co.solvotia.uSoundLib.uSoundCore.iface.EEngineParam.EQU_FILTER_Q_PARAM;
import static co.solvotia.uSoundLib.uSoundCore.iface.EEngineParam.EQU_FILTER_TYPE;
import static co.solvotia.uSoundLib.uSoundCore.iface.EEngineParam.EQU_LEFT_GAIN;
import static co.solvotia.uSoundLib.uSoundCore.iface.EEngineParam.EQU_RIGHT_GAIN;

/**
 * 简易Eq类
 */
public class SimpleEq extends EqBase {

    /**
     * This is the number of bands pushToDevice walks and also the offset of the right-hand gains
     * inside deviceValues, so it must equal the table lengths and half of deviceValues' 26
     * entries.
     */
    private int bandCount = 13;
    /**
     * Each center plus EQU is a band base. pushToDevice writes its frequency, the two gains, Q and
     * filter type. The same index i selects from the four tables, so they must stay the same
     * length and order.
     */
    private int[] bandCenters =
            new int[]{
                    0x10, 0x20, 0x30, 0x40,
                    0x50, 0x60, 0x70, 0x80,
                    0x90, 0xA0, 0xB0, 0xC0, 0xD0
            };

    private int[] bandFrequencies =
            new int[]{250, 250, 400, 630, 1000, 1500, 2000, 2500, 3150, 4000, 5000, 6300, 6300};

    private int[] bandFilterTypes =
            new int[]{9, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 10};

    private float[] bandQs =
            new float[]{
                    1.044f, 1.414f, 1.414f, 1.414f,
                    1.414f, 2.145f, 2.871f, 2.871f,
                    2.871f, 2.871f, 2.871f, 2.871f, 1.044f
            };

    /**
     * The three groups split the 13 centers 3, 4 and 6 with none shared, and each group's scale
     * table below is index-aligned with it.
     */
    private int[] lowBands = new int[]{0x10, 0x20, 0x30};
    private int[] midBands = new int[]{0x40, 0x50, 0x60, 0x70};
    private int[] highBands = new int[]{0x80, 0x90, 0xA0, 0xB0, 0xC0, 0xD0};


    /**
     * These are bandScales entries 0..12 in band order, so converting a gain back to a level here
     * exactly reverses normalizeBands for that band.
     */
    private float[] lowScales = new float[]{1.8659f, 2.086f, 1.8731f};
    private float[] midScales = new float[]{1.7832f, 1.7079f, 2.091f, 2.612f};
    private float[] highScales = new float[]{2.2792f, 2.0822f, 2.3306f, 2.5248f, 2.2333f, 1.528f};

    /**
     * 读取 Eqband偏置
     */
    @Override
    public void readBandLevels() {
        // Call this before any set method, because those methods compute their step from these
        // stored levels. With the initial -1, a request of 0.5 would add 0.45 * (50 + 1) = 22.95,
        // divided by each scale, instead of the real difference.
        this.lowLevel = getMaxLowEq();
        this.midLevel = getMaxMidEq();
        this.highLevel = getMaxHighEq();
    }

    private void clampLevels() {
        if (this.levels == null) {
            return;
        }
        for (int i = 0; i < this.levels.length; i++) {
            // Every level is limited to 10..90. After interpolation and the 0.45 factor, this
            // keeps each device gain between 0 and 36 / scale.
            if (this.levels[i] > 90.0f) {
                this.levels[i] = 90.0f;
            } else if (this.levels[i] < 10.0f) {
                this.levels[i] = 10.0f;
            }
        }
    }

    /**
     * Get the current High Eq level
     */
    public float getMaxHighEq() {
        if ((this.highBands == null) || (this.highScales == null)) {
            // The fallback 10 is the level that corresponds to a gain of 0.
            return 10.0f;
        }
        // There are twelve slots, with the six left gains at 0..5 and the six right gains at
        // 6..11.
        float[] bands = new float[12];

        for (int i = 0; i < 6; i++) {
            // This inverts normalizeBands: level = 10 + scale * gain / 0.45. With scale 2.2792 and
            // a stored gain of 4, it gives 10 + 9.1168 / 0.45 ≈ 30.26.
            bands[i] =
                    10.0f
                            + this.highScales[i]
                            * UsoundLibAdapter.getInstance().getBandGain((this.highBands[i] + EQU.getValue()) + EQU_LEFT_GAIN.getValue())
                            / 0.45f;
            bands[i + 6] =
                    10.0f
                            + this.highScales[i]
                            * UsoundLibAdapter.getInstance().getBandGain((this.highBands[i] + EQU.getValue()) + EQU_RIGHT_GAIN.getValue())
                            / 0.45f;
        }

        // Taking the maximum over both channels makes the group level track its loudest band, so a
        // later setHighEq moves that band to the requested level and the others by the same step.
        float _max = Math.max(bands[0], bands[6]);
        _max = Math.max(_max, Math.max(bands[1], bands[7]));
        _max = Math.max(_max, Math.max(bands[2], bands[8]));
        _max = Math.max(_max, Math.max(bands[3], bands[9]));
        _max = Math.max(_max, Math.max(bands[4], bands[10]));

        float max = Math.max(_max, Math.max(bands[5], bands[11]));

        Log.d("SIMPLE_EQ","maxHigh="+max);

        return max;
    }

    /**
     * Get the current Low Eq level
     */
    public float getMaxLowEq() {
        if ((this.lowBands == null) || (this.lowScales == null)) {
            return 10.0f;
        }
        float[] bands = new float[6];

        // There are three low bands, with left gains at 0..2 and right gains at 3..5, each
        // converted to a level as in getMaxHighEq.
        for (int i = 0; i < 3; i++) {
            bands[i] =
                    10.0f
                            + this.lowScales[i]
                            * UsoundLibAdapter.getInstance().getBandGain((this.lowBands[i] + EQU.getValue()) + EQU_LEFT_GAIN.getValue())
                            / 0.45f;
            bands[i + 3] =
                    10.0f
                            + this.lowScales[i]
                            * UsoundLibAdapter.getInstance().getBandGain((this.lowBands[i] + EQU.getValue()) + EQU_RIGHT_GAIN.getValue())
                            / 0.45f;
        }

        float _max = Math.max(bands[0], bands[3]);
        // Each left slot is paired with its right slot, and the largest of all six is kept.
        float max = Math.max(_max, Math.max(Math.max(bands[1], bands[4]), Math.max(bands[2], bands[5])));

        Log.d("SIMPLE_EQ","maxLow="+max);

       return max;
    }

    /**
     * Get the current Mid Eq level
     */
    public float getMaxMidEq() {
        if ((this.midBands == null) || (this.midScales == null)) {
            return 10.0f;
        }
        float[] bands = new float[8];

        for (int i = 0; i < 4; i++) {
            bands[i] =
                    10.0f
                            + this.midScales[i]
                            * UsoundLibAdapter.getInstance().getBandGain((this.midBands[i] + EQU.getValue()) + EQU_LEFT_GAIN.getValue())
                            / 0.45f;
            bands[i + 4] =
                    10.0f
                            + this.midScales[i]
                            * UsoundLibAdapter.getInstance().getBandGain((this.midBands[i] + EQU.getValue()) + EQU_RIGHT_GAIN.getValue())
                            / 0.45f;
        }

        // _max covers band 0, max covers bands 1 to 3 on both channels, and the last line joins
        // them, so all eight slots are compared.
        float _max = Math.max(bands[0], bands[4]);
        float max = Math.max(Math.max(bands[1], bands[5]), Math.max(bands[2], bands[6]));

        max = Math.max(max, bands[3]);
        max = Math.max(max, bands[7]);
        max = Math.max(_max, max);

        Log.d("SIMPLE_EQ","maxMid="+max);

        return max;
    }

    /**
     * 设置高频段Eq
     */
    @Override
    public void setHighEq(float param) {
        if ((this.highBands == null) || (this.midScales == null)) {
            return;
        }

        // param 0..1 maps to levels 10..90, the range clampLevels enforces, though the value is
        // not clamped here. Example: a highLevel of 30 and a param of 0.5 give desired 50 and
        // delta 0.45 * 20 = 9.
        float desired = 10.0f + 80.0f * param;
        float delta = 0.45f * (desired - this.highLevel);

        Log.d("SIMPLE_EQ","setHighEqMax - mHighEq="+this.highLevel + " gain=" +delta);

        float[] bands = new float[12];

        for (int i = 0; i < 6; i++) {
            // Each band gets delta divided by its own scale, for example 9 / 2.2792 ≈ 3.95 for the
            // first high band, so its level as read by getMaxHighEq rises by desired - highLevel.
            // The current gain is read from the adapter, not from deviceValues.
            bands[i] = (delta / this.highScales[i]) + UsoundLibAdapter.getInstance().getBandGain((this.highBands[i] + EQU.getValue()) + EQU_LEFT_GAIN.getValue());
            bands[i+6] = (delta / this.highScales[i]) + UsoundLibAdapter.getInstance().getBandGain((this.highBands[i] + EQU.getValue()) + EQU_RIGHT_GAIN.getValue());

            // Writes go straight to the gain addresses without the ENGINE and EQU bracket that
            // pushToDevice uses, and levels and deviceValues are left unchanged.
            UsoundLibAdapter.getInstance().setBandGainAt((this.highBands[i] + EQU.getValue()) + EQU_LEFT_GAIN.getValue(), bands[i]);
            UsoundLibAdapter.getInstance().setBandGainAt((this.highBands[i] + EQU.getValue()) + EQU_RIGHT_GAIN.getValue(), bands[i+6]);
        }

        // Storing desired makes the next call relative to it, so repeating the same param adds
        // nothing.
        this.highLevel = desired;
        Log.d("SIMPLE_EQ","setHighEqMax - post mHighEq="+this.highLevel);
    }

    /**
     * 设置低频段Eq
     */
    @Override
    public void setLowEq(float param) {
        if ((this.lowBands == null) || (this.lowScales == null)) {
            return;
        }

        // This follows the setHighEq scheme for the three low bands. For example, a lowLevel of 50
        // and a param of 0.25 give desired 30 and delta 0.45 * -20 = -9, which lowers the first
        // band's gains by 9 / 1.8659 ≈ 4.82.
        float desired = 10.0f + 80.0f * param;
        float delta = 0.45f * (desired - this.lowLevel);

        Log.d("SIMPLE_EQ","setLowEqMax - mLowEq="+this.lowLevel + " gain=" +delta);

        float[] bands = new float[6];

        for (int i = 0; i < 3; i++) {
            bands[i] = (delta / this.lowScales[i]) + UsoundLibAdapter.getInstance().getBandGain((this.lowBands[i] + EQU.getValue()) + EQU_LEFT_GAIN.getValue());
            bands[i+3] = (delta / this.lowScales[i]) + UsoundLibAdapter.getInstance().getBandGain((this.lowBands[i] + EQU.getValue()) + EQU_RIGHT_GAIN.getValue());

            UsoundLibAdapter.getInstance().setBandGainAt((this.lowBands[i] + EQU.getValue()) + EQU_LEFT_GAIN.getValue(), bands[i]);
            UsoundLibAdapter.getInstance().setBandGainAt((this.lowBands[i] + EQU.getValue()) + EQU_RIGHT_GAIN.getValue(), bands[i+3]);
        }

        this.lowLevel = desired;
        Log.d("SIMPLE_EQ","setLowEqMax - post mLowEq="+this.lowLevel);
    }

    /**
     * 设置中频段Eq
     */
    @Override
    public void setMidEq(float param) {
        if ((this.midBands == null) || (this.midScales == null)) {
            return;
        }

        // This follows the same scheme for the four mid bands, and midLevel must be current, from
        // readBandLevels or an earlier call, for the step to match the device.
        float desired = 10.0f + 80.0f * param;
        float delta = 0.45f * (desired - this.midLevel);

        Log.d("SIMPLE_EQ","setMidEqMax - mMidEq="+this.midLevel + " gain=" +delta);

        float[] bands = new float[8];

        for (int i = 0; i < 4; i++) {
            bands[i] = (delta / this.midScales[i]) + UsoundLibAdapter.getInstance().getBandGain((this.midBands[i] + EQU.getValue()) + EQU_LEFT_GAIN.getValue());
            bands[i+4] = (delta / this.midScales[i]) + UsoundLibAdapter.getInstance().getBandGain((this.midBands[i] + EQU.getValue()) + EQU_RIGHT_GAIN.getValue());

            UsoundLibAdapter.getInstance().setBandGainAt((this.midBands[i] + EQU.getValue()) + EQU_LEFT_GAIN.getValue(), bands[i]);
            UsoundLibAdapter.getInstance().setBandGainAt((this.midBands[i] + EQU.getValue()) + EQU_RIGHT_GAIN.getValue(), bands[i+4]);
        }

        this.midLevel = desired;
        Log.d("SIMPLE_EQ","setMidEqMax - post mMidEq="+this.midLevel);
    }

    /**
     * Preset mode one: writes the mode switch values
     */
    @Override
    public void applyModeOne() {
        // The enable flag is cleared before the writes and is still false afterward.
        super.setEnabled(false);
        // These addresses are EQU + center + EQU_FILTER_ENABLED for centers 0x10, 0x20, 0xB0, 0xC0 and 0xD0.
        UsoundLibAdapter.getInstance().setBandGainAt(0x2016, 1.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x2026, 1.0f);

        UsoundLibAdapter.getInstance().setBandGainAt(0x20B6, 1.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x20C6, 1.0f);
        // Mode one writes 1 to the first four switches and 0 only to the 0xD0 one.
        UsoundLibAdapter.getInstance().setBandGainAt(0x20D6, 0.0f);
        super.setEnabled(false);
    }

    /**
     * Offsets the base levels per band, then clamps and applies them
     */
    @Override
    public void applyOffsetLevels() {
        // Only levels is checked, because setBaseBands allocates baseLevels together with it.
        if (this.levels != null) {
            // The offsets per band are 0, 5, 10, 15, 20, 10 and 0, applied alike to the left
            // (0..6) and right (7..13) halves. Example: a baseLevels[4] of 75 gives 95, which
            // clampLevels cuts to 90.
            this.levels[0] = this.baseLevels[0];
            this.levels[7] = this.baseLevels[7];

            this.levels[1] = 5.0f + this.baseLevels[1];
            this.levels[8] = 5.0f + this.baseLevels[8];

            this.levels[2] = 10.0f + this.baseLevels[2];
            this.levels[9] = 10.0f + this.baseLevels[9];

            this.levels[3] = 15.0f + this.baseLevels[3];
            this.levels[10] = 15.0f + this.baseLevels[10];

            this.levels[4] = 20.0f + this.baseLevels[4];
            this.levels[11] = 20.0f + this.baseLevels[11];

            this.levels[5] = 10.0f + this.baseLevels[5];
            this.levels[12] = 10.0f + this.baseLevels[12];

            this.levels[6] = this.baseLevels[6];
            this.levels[13] = this.baseLevels[13];
        }

        // Clamping must precede applyLevels so that each gain stays within 0..36 / scale. With
        // levels null, the next three calls do nothing, since each checks for null.
        clampLevels();

        applyLevels();
        pushToDevice();
    }

    /**
     * Preset mode two: writes the mode switch values
     */
    @Override
    public void applyModeTwo() {
        // Mode two clears the flag, writes 1 to all five switches and then sets the flag again.
        super.setEnabled(false);
        UsoundLibAdapter.getInstance().setBandGainAt(0x2016, 1.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x2026, 1.0f);

        UsoundLibAdapter.getInstance().setBandGainAt(0x20B6, 1.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x20C6, 1.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x20D6, 1.0f);
        super.setEnabled(true);
    }

    /**
     * Raises all base levels by 10, then clamps and applies them
     */
    @Override
    public void applyRaisedLevels() {
        if (this.levels != null) {
            // Every band gets +10, so a base of 0 lands exactly on the lower clamp bound and any
            // base above 80 is cut to 90.
            this.levels[0] = 10.0f + this.baseLevels[0];
            this.levels[7] = 10.0f + this.baseLevels[7];

            this.levels[1] = 10.0f + this.baseLevels[1];
            this.levels[8] = 10.0f + this.baseLevels[8];

            this.levels[2] = 10.0f + this.baseLevels[2];
            this.levels[9] = 10.0f + this.baseLevels[9];

            this.levels[3] = 10.0f + this.baseLevels[3];
            this.levels[10] = 10.0f + this.baseLevels[10];

            this.levels[4] = 10.0f + this.baseLevels[4];
            this.levels[11] = 10.0f + this.baseLevels[11];

            this.levels[5] = 10.0f + this.baseLevels[5];
            this.levels[12] = 10.0f + this.baseLevels[12];

            this.levels[6] = 10.0f + this.baseLevels[6];
            this.levels[13] = 10.0f + this.baseLevels[13];
        }
        clampLevels();

        applyLevels();
        pushToDevice();
    }

    /**
     * Preset mode three: writes the mode switch values
     */
    @Override
    public void applyModeThree() {
        // Mode three writes 0 to all five switches, between clearing and then setting the flag.
        super.setEnabled(false);
        UsoundLibAdapter.getInstance().setBandGainAt(0x2016, 0.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x2026, 0.0f);

        UsoundLibAdapter.getInstance().setBandGainAt(0x20B6, 0.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x20C6, 0.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x20D6, 0.0f);
        super.setEnabled(true);
    }


    /**
     * Scales the base levels, then clamps, normalizes and applies them
     */
    @Override
    public void applyScaledLevels() {
        if ((this.levels != null) && (this.baseLevels != null)) {
            // Bands 0 and 6 have no offset, so a base below about 29.4 gives less than 10 and is
            // clamped to 10, which is a gain of 0. For example, a base of 20 gives 6.8, which is
            // raised to 10.
            this.levels[0] = this.baseLevels[0] * 0.34f;
            this.levels[7] = this.baseLevels[7] * 0.34f;

            this.levels[1] = (10.0f + this.baseLevels[1] * 0.23f);
            this.levels[8] = (10.0f + this.baseLevels[8] * 0.23f);

            this.levels[2] = (15.0f + this.baseLevels[2] * 0.39f);
            this.levels[9] = (15.0f + this.baseLevels[9] * 0.39f);

            this.levels[3] = (20.0f + this.baseLevels[3] * 0.5f);
            this.levels[10] = (20.0f + this.baseLevels[10] * 0.5f);

            this.levels[4] = (30.0f + this.baseLevels[4] * 0.45f);
            this.levels[11] = (30.0f + this.baseLevels[11] * 0.45f);

            this.levels[5] = (15.0f + this.baseLevels[5] * 0.34f);
            this.levels[12] = (15.0f + this.baseLevels[12] * 0.34f);

            this.levels[6] = (0.34f * this.baseLevels[6]);
            this.levels[13] = (0.34f * this.baseLevels[13]);

            // Unlike BasicEq, the levels are clamped here and then pushed to the device.
            clampLevels();

            applyLevels();
            pushToDevice();
        }
    }

    /** Writes the band parameters and gains through the adapter */
    public void pushToDevice() {
        // The method returns before touching the adapter if setBaseBands has not run, so the
        // ENGINE and EQU bracket is never half written.
        if ((this.deviceValues == null)
                || (this.bandCenters == null)
                || (this.bandFilterTypes == null)
                || (this.bandQs == null)) {
            return;
        }

        // ENGINE and EQU are set to 1 before the band writes and back to 0 after, in reverse order.
        // All band writes must stay between these.
        UsoundLibAdapter.getInstance().setBandGainAt(ENGINE.getValue(), 1.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(EQU.getValue(), 1.0f);

        Log.d("eq_audiometry: ","" + Arrays.toString(this.deviceValues));

        // For each band, frequency, filter type and Q are written first, then the two gains.
        // deviceValues needs 26 entries, because the last index read is 13 + 12 = 25.
        for (int i = 0; i < this.bandCount; i++) {
            UsoundLibAdapter.getInstance().setBandGainAt((this.bandCenters[i] + EQU.getValue()) + EQU_FILTER_FREQ.getValue(), this.bandFrequencies[i]);
            UsoundLibAdapter.getInstance().setBandGainAt((this.bandCenters[i] + EQU.getValue()) + EQU_FILTER_TYPE.getValue(), this.bandFilterTypes[i]);
            UsoundLibAdapter.getInstance().setBandGainAt((this.bandCenters[i] + EQU.getValue()) + EQU_FILTER_Q_PARAM.getValue(), this.bandQs[i]);

            // deviceValues[i] is band i's left gain and deviceValues[13 + i] is its right gain,
            // matching the two halves that expandBands produces.
            UsoundLibAdapter.getInstance().setBandGainAt((this.bandCenters[i] + EQU.getValue()) + EQU_LEFT_GAIN.getValue(), this.deviceValues[i]);
            UsoundLibAdapter.getInstance()
                    .setBandGainAt((this.bandCenters[i] + EQU.getValue()) + EQU_RIGHT_GAIN.getValue(), this.deviceValues[this.bandCount + i]);
        }

        UsoundLibAdapter.getInstance().setBandGainAt(EQU.getValue(), 0.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(ENGINE.getValue(), 0.0f);
    }
}
