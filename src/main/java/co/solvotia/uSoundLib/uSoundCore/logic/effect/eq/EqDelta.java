/*
 * Writes the same four values as EqAlpha to keys 24577 to 24580 through the UsoundLibAdapter
 * singleton, then calls setEnabled(true). Modes 1 and 2 are identical.
 */
package co.solvotia.uSoundLib.uSoundCore.logic.effect.eq;

import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;

public class EqDelta extends EffectBase {
    @Override
    public void applyMode1() {
        UsoundLibAdapter.getInstance().setBandGainAt(24577,2.4f);
        UsoundLibAdapter.getInstance().setBandGainAt(24578,90f);
        UsoundLibAdapter.getInstance().setBandGainAt(24579,-33f);
        UsoundLibAdapter.getInstance().setBandGainAt(24580,1.3f);
        super.setEnabled(true);
    }

    @Override
    public void applyMode2() {
        UsoundLibAdapter.getInstance().setBandGainAt(24577,2.4f);
        UsoundLibAdapter.getInstance().setBandGainAt(24578,90f);
        UsoundLibAdapter.getInstance().setBandGainAt(24579,-33f);
        UsoundLibAdapter.getInstance().setBandGainAt(24580,1.3f);
        super.setEnabled(true);
    }

    @Override
    public void applyMode3() {
        UsoundLibAdapter.getInstance().setBandGainAt(24577,2.4f);
        UsoundLibAdapter.getInstance().setBandGainAt(24578,90f);
        // As in EqAlpha, mode 3 differs only in writing -35 to 24579 instead of -33.
        UsoundLibAdapter.getInstance().setBandGainAt(24579,-35f);
        UsoundLibAdapter.getInstance().setBandGainAt(24580,1.3f);
        super.setEnabled(true);
    }
}
