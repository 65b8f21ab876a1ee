/*
 * Reads and resets reverb parameters through the shared UsoundLibAdapter singleton. The two
 * getters pick one of two parameter ids by target, and setEnabled mirrors the base enabled state
 * into an inverted flag. The two reset methods each write 0f to a group of four parameters. Every
 * call goes straight to the adapter, and nothing is cached here.
 */
package co.solvotia.uSoundLib.uSoundCore.logic.reverb;

import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;
import co.solvotia.uSoundLib.uSoundCore.logic.effect.BaseEffect;

/**
 * Reads and resets the reverb parameters in the 0x90xx range.
 */
public class ReverbControl extends BaseEffect {
    /**
     * Reads parameter 0x9012 for target 4, otherwise 0x9022.
     */
    public float getLevel(int target) {
        // Only a target of exactly 4 selects 0x9012. Any other value, such as 0 or -1, reads
        // 0x9022.
        if (target == 4) {
            return UsoundLibAdapter.getInstance().getBandGain(0x9012);
        } else {
            return UsoundLibAdapter.getInstance().getBandGain(0x9022);
        }
    }

    /**
     * Also writes parameter 0x9030: 0 when enabled, 1 when disabled.
     */
    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        // The flag comes from getEnabled() after the base call, not from the argument. Enabled
        // writes 0f and disabled writes 1f.
        UsoundLibAdapter.getInstance().setBandGainAt(0x9030, getEnabled() ? 0f : 1f);
    }

    /**
     * Reads parameter 0x9016 for target 4, otherwise 0x9026.
     */
    public float getAuxLevel(int target) {
        if (target == 4) {
            return UsoundLibAdapter.getInstance().getBandGain(0x9016);
        } else {
            return UsoundLibAdapter.getInstance().getBandGain(0x9026);
        }
    }
    /**
     * Zeroes the four parameters that getLevel and getAuxLevel read, for both target sets.
     */
    public void resetLevels() {
        UsoundLibAdapter.getInstance().setBandGainAt(0x9012, 0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x9022, 0f);

        UsoundLibAdapter.getInstance().setBandGainAt(0x9016, 0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x9026, 0f);
    }
    /**
     * Zeroes 0x9013, 0x9023, 0x9017 and 0x9027. None of the getters here read these ids.
     */
    public void resetAux() {
        UsoundLibAdapter.getInstance().setBandGainAt(0x9013, 0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x9023, 0f);

        UsoundLibAdapter.getInstance().setBandGainAt(0x9017, 0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x9027, 0f);
    }
}
