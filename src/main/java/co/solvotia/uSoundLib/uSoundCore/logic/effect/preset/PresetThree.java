/*
 * Preset that writes the same four values per mode to 0x5001 to 0x5004 as PresetOne, but each mode
 * sets the enable flag only after its writes.
 */
package co.solvotia.uSoundLib.uSoundCore.logic.effect.preset;

import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;

public class PresetThree extends PresetBase {
    @Override
    public void applyModeOne() {
        // Mode one writes 20, 0, -7 and 2.
        UsoundLibAdapter.getInstance().setBandGainAt(0x5001, 20.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x5002, 0.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x5003, -7.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x5004, 2.0f);
        super.setEnabled(true);
    }

    @Override
    public void applyModeTwo() {
        // Modes two and three issue identical writes of 1, 0, -10 and 2, followed by the flag.
        UsoundLibAdapter.getInstance().setBandGainAt(0x5001, 1.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x5002, 0.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x5003, -10.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x5004, 2.0f);
        super.setEnabled(true);
    }

    @Override
    public void applyModeThree() {
        UsoundLibAdapter.getInstance().setBandGainAt(0x5001, 1.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x5002, 0.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x5003, -10.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x5004, 2.0f);
        super.setEnabled(true);
    }
}
