package co.solvotia.uSoundLib.uSoundCore.logic.loudness;

import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;

/**
 * Loudness preset: the mild and strong levels write parameters 53250 and 53249
 * and enable the effect, the off level disables it.
 */
public class LoudnessBoost extends LoudnessPresetBase {
    @Override
    public void setMild() {
        // Both parameters are written before setEnabled(true), so enabling never comes ahead of
        // the new values.
        UsoundLibAdapter.getInstance().setBandGainAt(53250, 1.20f);
        UsoundLibAdapter.getInstance().setBandGainAt(53249, 0.40f);
        super.setEnabled(true);
    }
    @Override
    public void setStrong() {
        UsoundLibAdapter.getInstance().setBandGainAt(53250, 1.30f);
        UsoundLibAdapter.getInstance().setBandGainAt(53249, 0.80f);
        super.setEnabled(true);
    }
    @Override
    public void setOff() {super.setEnabled(false);}
}
