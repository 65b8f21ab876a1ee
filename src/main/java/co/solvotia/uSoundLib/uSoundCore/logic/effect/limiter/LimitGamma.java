/*
 * Writes the values 0.01, 50, -2 and 0.0001 to keys 16385 to 16388 through the UsoundLibAdapter
 * singleton in every mode. Each mode runs the four writes between setEnabled(false) and
 * setEnabled(true).
 */
package co.solvotia.uSoundLib.uSoundCore.logic.effect.limiter;

import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;

public class LimitGamma extends GainBase {
    @Override
    public void applyMode1() {
        // Disables before the four writes and re-enables after them, the same bracketing that
        // DynGamma uses.
        super.setEnabled(false);
        // Keys 16385 and 16386 get 0.01 and 50 here, compared with 5 and 90 in LimitAlpha and
        // LimitDelta. Key 16387 stays at -2 in all three classes, and 16388 gets 0.0001 instead of
        // -0.3.
        UsoundLibAdapter.getInstance().setBandGainAt(16385,0.01f);
        UsoundLibAdapter.getInstance().setBandGainAt(16386,50f);
        UsoundLibAdapter.getInstance().setBandGainAt(16387,-2f);
        UsoundLibAdapter.getInstance().setBandGainAt(16388,0.0001f);
        super.setEnabled(true);
    }

    @Override
    public void applyMode2() {
        super.setEnabled(false);
        UsoundLibAdapter.getInstance().setBandGainAt(16385,0.01f);
        UsoundLibAdapter.getInstance().setBandGainAt(16386,50f);
        UsoundLibAdapter.getInstance().setBandGainAt(16387,-2f);
        UsoundLibAdapter.getInstance().setBandGainAt(16388,0.0001f);
        super.setEnabled(true);
    }

    @Override
    public void applyMode3() {
        super.setEnabled(false);
        UsoundLibAdapter.getInstance().setBandGainAt(16385,0.01f);
        UsoundLibAdapter.getInstance().setBandGainAt(16386,50f);
        UsoundLibAdapter.getInstance().setBandGainAt(16387,-2f);
        UsoundLibAdapter.getInstance().setBandGainAt(16388,0.0001f);
        super.setEnabled(true);
    }
}
