/*
 * Preset whose modes clear the enable flag, write four values to 0x5001 to 0x5004 and set the flag
 * again, so every write happens while the flag is false.
 */
package co.solvotia.uSoundLib.uSoundCore.logic.effect.preset;

import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;

public class PresetTwo extends PresetBase {
    @Override
    public void applyModeOne() {
        super.setEnabled(false);
        // All three modes share 5 and 50 for the first two addresses, and only 0x5003 and 0x5004
        // differ.
        UsoundLibAdapter.getInstance().setBandGainAt(0x5001, 5.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x5002, 50.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x5003, -20.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x5004, 0.5f);
        super.setEnabled(true);
    }

    @Override
    public void applyModeTwo() {
        super.setEnabled(false);
        UsoundLibAdapter.getInstance().setBandGainAt(0x5001, 5.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x5002, 50.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x5003, -20.0f);
        // Mode two keeps -20 but raises 0x5004 from 0.5 to 0.75.
        UsoundLibAdapter.getInstance().setBandGainAt(0x5004, 0.75f);
        super.setEnabled(true);
    }

    @Override
    public void applyModeThree() {
        super.setEnabled(false);
        UsoundLibAdapter.getInstance().setBandGainAt(0x5001, 5.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x5002, 50.0f);
        // Mode three uses -25 and 0.25.
        UsoundLibAdapter.getInstance().setBandGainAt(0x5003, -25.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(0x5004, 0.25f);
        super.setEnabled(true);
    }
}
