/*
 * Loudness preset whose mild and strong levels each write the same two parameters, 53250 and
 * 53249, with different values and then enable the effect. The off level only disables it.
 */
package co.solvotia.uSoundLib.uSoundCore.logic.loudness;

import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;

/**
 * Loudness preset with the same parameter values as {@link LoudnessBoost}.
 */
public class LoudnessBoostAlt extends LoudnessPresetBase {
    @Override
    public void setMild() {
        UsoundLibAdapter.getInstance().setBandGainAt(53250, 1.20f);
        UsoundLibAdapter.getInstance().setBandGainAt(53249, 0.40f);
        // Both parameters are written before enabling. setOff leaves the last written values in
        // place.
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
