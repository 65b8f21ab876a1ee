/*
 * Writes four fixed float values to keys 24577 to 24580 through the UsoundLibAdapter singleton,
 * then calls the inherited setEnabled(true). Modes 1 and 2 are identical.
 */
package co.solvotia.uSoundLib.uSoundCore.logic.effect.eq;

import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;

public class EqAlpha extends EffectBase {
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
        // Mode 3 differs from modes 1 and 2 only here, writing -35 instead of -33. The other keys
        // keep 2.4, 90 and 1.3.
        UsoundLibAdapter.getInstance().setBandGainAt(24579,-35f);
        UsoundLibAdapter.getInstance().setBandGainAt(24580,1.3f);
        super.setEnabled(true);
    }
}
