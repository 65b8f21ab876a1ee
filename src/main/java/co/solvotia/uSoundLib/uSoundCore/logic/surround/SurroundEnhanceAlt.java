/*
 * Surround preset matching SurroundEnhance: setSurround writes three parameters and then enables
 * the effect, and both disable methods only disable it.
 */
package co.solvotia.uSoundLib.uSoundCore.logic.surround;

import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;

/**
 * Surround preset with the same parameter values as {@link SurroundEnhance}.
 */
public class SurroundEnhanceAlt extends SurroundPresetBase {
    @Override
    public void disableMild() {super.setEnabled(false);}
    @Override
    public void disableStrong() {
        super.setEnabled(false);
    }
    @Override
    public void setSurround() {
        UsoundLibAdapter.getInstance().setBandGainAt(32771, -36f);
        UsoundLibAdapter.getInstance().setBandGainAt(32769, 10f);
        UsoundLibAdapter.getInstance().setBandGainAt(32770, 30f);
        // Enabling happens only after all three writes.
        super.setEnabled(true);
    }
}
