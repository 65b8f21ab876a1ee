package co.solvotia.uSoundLib.uSoundCore.logic.effect;

import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;

/**
 * Reads and writes the effect parameters in the 0xB0xx range.
 */
public class EffectControl extends BaseEffect{
    public void setDrive(float value) {
        UsoundLibAdapter.getInstance().setBandGainAt(0xB004, value);
    }
    public void setMode(int mode) {
        // The int mode is widened to float. Values above 2^24 (16777216) cannot all be represented
        // exactly.
        UsoundLibAdapter.getInstance().setBandGainAt(0xB003, mode);
    }
    /**
     * Also writes parameter 0xB000: 0 when enabled, 1 when disabled.
     */
    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        // Written after super so getEnabled() reflects the stored state. The flag is inverted: 0
        // when enabled, 1 when disabled.
        UsoundLibAdapter.getInstance().setBandGainAt(0xB000, getEnabled() ? 0f : 1f);
    }
    public float getWidth() {
        return UsoundLibAdapter.getInstance().getBandGain(0xB008);
    }
    public void setTone(float value) {
        UsoundLibAdapter.getInstance().setBandGainAt(0xB006, value);
    }
    public void setMix(float value) {
        UsoundLibAdapter.getInstance().setBandGainAt(0xB001, value);
    }
    public void setFeedback(float value) {
        UsoundLibAdapter.getInstance().setBandGainAt(0xB002, value);
    }
    public void setSpread(float value) {
        UsoundLibAdapter.getInstance().setBandGainAt(0xB007, value);
    }
    /**
     * getWidth reads this same parameter 0xB008 back.
     */
    public void setWidth(float value) {
        UsoundLibAdapter.getInstance().setBandGainAt(0xB008, value);
    }
    public void setOffset(float value) {
        UsoundLibAdapter.getInstance().setBandGainAt(0xB005, value);
    }
}
