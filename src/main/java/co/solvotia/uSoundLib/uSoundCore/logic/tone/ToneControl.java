/*
 * Exposes three meter readings, from parameters 0xA005, 0xA004 and 0xA003, through the
 * UsoundLibAdapter singleton. Each reading has a reset that writes 0f to the same id its getter
 * reads. setEnabled keeps the base state and also writes an inverted flag.
 */
package co.solvotia.uSoundLib.uSoundCore.logic.tone;

import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;
import co.solvotia.uSoundLib.uSoundCore.logic.effect.BaseEffect;

/**
 * Reads and resets the level meter's intensity, average and peak in the 0xA0xx range.
 */
public class ToneControl extends BaseEffect {

    /**
     * Also writes parameter 0xA001: 0 when enabled, 1 when disabled.
     */
    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        // The flag is taken from getEnabled() after the base call. Enabled writes 0f to 0xA001 and
        // disabled writes 1f.
        UsoundLibAdapter.getInstance().setBandGainAt(0xA001, getEnabled() ? 0f : 1f);
    }


    public float getIntensity() {
        return UsoundLibAdapter.getInstance().getBandGain(0xA005);
    }
    public float getAverage() {
        return UsoundLibAdapter.getInstance().getBandGain(0xA004);
    }
    public float getPeak() {
        return UsoundLibAdapter.getInstance().getBandGain(0xA003);
    }

    /**
     * Writes 0f to 0xA005, the id that getIntensity reads.
     */
    public void resetIntensity() {
        UsoundLibAdapter.getInstance().setBandGainAt(0xA005, 0f);
    }
    public void resetAverage() {
        UsoundLibAdapter.getInstance().setBandGainAt(0xA004, 0f);
    }
    public void resetPeak() {
        UsoundLibAdapter.getInstance().setBandGainAt(0xA003, 0f);
    }
}
