/*
 * Preset whose three modes each set the enable flag and then write four values to the adapter
 * addresses 0x5001 to 0x5004.
 */
package co.solvotia.uSoundLib.uSoundCore.logic.effect.preset;

import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;

public class PresetOne extends PresetBase {
    @Override
    public void applyModeOne() {
        super.setEnabled(true);
        // Mode one writes 20, 0, -7 and 2.
        UsoundLibAdapter.getInstance().setBandGainAt(0x5001, 20.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x5002, 0.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x5003, -7.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x5004, 2.0f);
    }

    @Override
    public void applyModeTwo() {
        super.setEnabled(true);
        // Modes two and three write the same four values, 1, 0, -10 and 2, so the two modes
        // produce identical writes.
        UsoundLibAdapter.getInstance().setBandGainAt(0x5001, 1.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x5002, 0.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x5003, -10.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x5004, 2.0f);
    }

    @Override
    public void applyModeThree() {
        super.setEnabled(true);
        UsoundLibAdapter.getInstance().setBandGainAt(0x5001, 1.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x5002, 0.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x5003, -10.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x5004, 2.0f);
    }
}
