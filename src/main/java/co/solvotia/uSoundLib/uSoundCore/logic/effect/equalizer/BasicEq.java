/*
 * Equalizer whose mode methods write two switch values through the adapter and whose level methods
 * rebuild levels, expand them into deviceValues and then call onLevelsChanged. setBaseBands from
 * EqBase must run first, because levels and deviceValues are null before it and the level methods
 * then change nothing. The computed deviceValues stay in the object: this class has no method that
 * hands them to the adapter.
 */
package co.solvotia.uSoundLib.uSoundCore.logic.effect.equalizer;

import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;

public class BasicEq extends EqBase {

    /**
     * 设置高频段Eq
     */
    @Override
    public void setHighEq(float param) {

    }

    /**
     * 设置低频段Eq
     */
    @Override
    public void setLowEq(float param) {

    }

    /**
     * 设置中频段Eq
     */
    @Override
    public void setMidEq(float param) {

    }

    /**
     * Preset mode one: writes the mode switch values
     */
    public void applyModeOne() {
        // Mode one sets the flag first, then writes 0 to 0x20C6 and 1 to 0x20D6, the filter-enable
        // addresses of centers 0xC0 and 0xD0 named in SimpleEq's mode one.
        super.setEnabled(true);
        UsoundLibAdapter.getInstance().setBandGainAt(0x20C6, 0.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x20D6, 1.0f);
    }

    /**
     * Applies the current levels
     */
    @Override
    public void applyOffsetLevels() {
        // No level is changed first, so right after setBaseBands every level is 10 and every
        // deviceValue comes out 0.
        applyLevels();
        onLevelsChanged();
    }

    /**
     * Preset mode two: writes the mode switch values
     */
    @Override
    public void applyModeTwo() {
        super.setEnabled(true);
        UsoundLibAdapter.getInstance().setBandGainAt(0x20C6, 1.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x20D6, 1.0f);
    }

    /**
     * Applies the current levels
     */
    @Override
    public void applyRaisedLevels() {
        applyLevels();
        onLevelsChanged();
    }

    /**
     * Preset mode three: writes the mode switch values
     */
    @Override
    public void applyModeThree() {
        // Unlike modes one and two, the flag is set after both switches are written to 0.
        UsoundLibAdapter.getInstance().setBandGainAt(0x20C6, 0.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x20D6, 0.0f);
        super.setEnabled(true);
    }


    /**
     * Scales the base levels, then normalizes and applies them
     */
    @Override
    public void applyScaledLevels() {
        if ((this.levels != null) && (this.baseLevels != null)) {
            // Example: a baseLevels[1] of 40 gives levels[1] = 10 + 40 * 0.23 = 19.2, and bands 0
            // and 6 get no offset, so a base of 50 gives 17. Nothing here clamps, so a level under
            // 10 normalizes to a negative gain.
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

            applyLevels();
            onLevelsChanged();
        }
    }

    /**
     * 读取 Eqband偏置
     */
    @Override
    public void readBandLevels() {
    }

    /**
     * Eq设置完成之后加载回调
     */
    public void onLevelsChanged() {
    }
}
