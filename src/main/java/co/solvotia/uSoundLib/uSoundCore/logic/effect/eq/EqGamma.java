/*
 * Writes four values to keys 24577 to 24580 through the UsoundLibAdapter singleton, with each mode
 * placed between two setEnabled(false) calls. None of its methods calls setEnabled(true).
 */
package co.solvotia.uSoundLib.uSoundCore.logic.effect.eq;

import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;

public class EqGamma extends EffectBase {
    @Override
    public void applyMode1() {
        super.setEnabled(false);
        // Keys 24577 and 24578 both get 10 in every mode, compared with 2.4 and 90 in EqAlpha and
        // EqDelta.
        UsoundLibAdapter.getInstance().setBandGainAt(24577,10f);
        UsoundLibAdapter.getInstance().setBandGainAt(24578,10f);
        UsoundLibAdapter.getInstance().setBandGainAt(24579,-40f);
        UsoundLibAdapter.getInstance().setBandGainAt(24580,1.3f);
        super.setEnabled(false);
    }

    @Override
    public void applyMode2() {
        super.setEnabled(false);
        UsoundLibAdapter.getInstance().setBandGainAt(24577,10f);
        UsoundLibAdapter.getInstance().setBandGainAt(24578,10f);
        // Mode 2 alone writes -45 to 24579 and 1.5 to 24580. Mode 1 writes -40 and 1.3, and mode 3
        // writes -35 and 1.3.
        UsoundLibAdapter.getInstance().setBandGainAt(24579,-45f);
        UsoundLibAdapter.getInstance().setBandGainAt(24580,1.5f);
        super.setEnabled(false);
    }

    @Override
    public void applyMode3() {
        super.setEnabled(false);
        UsoundLibAdapter.getInstance().setBandGainAt(24577,10f);
        UsoundLibAdapter.getInstance().setBandGainAt(24578,10f);
        UsoundLibAdapter.getInstance().setBandGainAt(24579,-35f);
        UsoundLibAdapter.getInstance().setBandGainAt(24580,1.3f);
        super.setEnabled(false);
    }
}
