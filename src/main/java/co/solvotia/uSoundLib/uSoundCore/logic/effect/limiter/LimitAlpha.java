/*
 * Writes the values 5, 90, -2 and -0.3 to keys 16385 to 16388 through the UsoundLibAdapter
 * singleton, then calls the inherited setEnabled(true).
 */
package co.solvotia.uSoundLib.uSoundCore.logic.effect.limiter;

import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;

public class LimitAlpha extends GainBase {
    @Override
    public void applyMode1() {
        // All three modes write identical values, so for this class it does not matter which
        // applyModeN method a caller chooses.
        UsoundLibAdapter.getInstance().setBandGainAt(16385,5f);
        UsoundLibAdapter.getInstance().setBandGainAt(16386,90f);
        UsoundLibAdapter.getInstance().setBandGainAt(16387,-2f);
        UsoundLibAdapter.getInstance().setBandGainAt(16388,-0.3f);
        super.setEnabled(true);
    }

    @Override
    public void applyMode2() {
        UsoundLibAdapter.getInstance().setBandGainAt(16385,5f);
        UsoundLibAdapter.getInstance().setBandGainAt(16386,90f);
        UsoundLibAdapter.getInstance().setBandGainAt(16387,-2f);
        UsoundLibAdapter.getInstance().setBandGainAt(16388,-0.3f);
        super.setEnabled(true);
    }

    @Override
    public void applyMode3() {
        UsoundLibAdapter.getInstance().setBandGainAt(16385,5f);
        UsoundLibAdapter.getInstance().setBandGainAt(16386,90f);
        UsoundLibAdapter.getInstance().setBandGainAt(16387,-2f);
        UsoundLibAdapter.getInstance().setBandGainAt(16388,-0.3f);
        super.setEnabled(true);
    }
}
