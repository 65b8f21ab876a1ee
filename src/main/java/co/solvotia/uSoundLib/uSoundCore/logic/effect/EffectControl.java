package co.solvotia.uSoundLib.uSoundCore.logic.effect;

import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;

/**
 * Reads and writes the tone generator parameters in the 0xB0xx range.
 */
public class EffectControl extends BaseEffect{
    public void setRampTime(float value) {
        UsoundLibAdapter.getInstance().setBandGainAt(0xB004, value);
    }
    public void setChannel(int channel) {
        // The int channel is widened to float. Values above 2^24 (16777216) cannot all be represented
        // exactly.
        UsoundLibAdapter.getInstance().setBandGainAt(0xB003, channel);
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
    public float getLevel() {
        return UsoundLibAdapter.getInstance().getBandGain(0xB008);
    }
    public void setMaxLevel(float value) {
        UsoundLibAdapter.getInstance().setBandGainAt(0xB006, value);
    }
    public void setFrequency(float value) {
        UsoundLibAdapter.getInstance().setBandGainAt(0xB001, value);
    }
    public void setMinLevel(float value) {
        UsoundLibAdapter.getInstance().setBandGainAt(0xB002, value);
    }
    public void setDirection(float value) {
        UsoundLibAdapter.getInstance().setBandGainAt(0xB007, value);
    }
    /**
     * getLevel reads this same parameter 0xB008 back.
     */
    public void setLevel(float value) {
        UsoundLibAdapter.getInstance().setBandGainAt(0xB008, value);
    }
    public void setStartLevel(float value) {
        UsoundLibAdapter.getInstance().setBandGainAt(0xB005, value);
    }
}
