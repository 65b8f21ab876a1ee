/*
 * Surround preset in which only setSurround writes parameters 32771, 32769 and 32770 and then
 * enables the effect. Both disable methods just turn it off without touching any parameter.
 */
package co.solvotia.uSoundLib.uSoundCore.logic.surround;

import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;

/**
 * Surround preset: only the surround level writes parameters 32771, 32769 and 32770
 * and enables the effect.
 */
public class SurroundEnhance extends SurroundPresetBase{
    @Override
    public void disableMild() {super.setEnabled(false);}
    @Override
    public void disableStrong() {
        super.setEnabled(false);
    }
    @Override
    public void setSurround() {
        // SurroundFlat writes -35 to this parameter, while this preset writes -36.
        UsoundLibAdapter.getInstance().setBandGainAt(32771, -36f);
        UsoundLibAdapter.getInstance().setBandGainAt(32769, 10f);
        UsoundLibAdapter.getInstance().setBandGainAt(32770, 30f);
        super.setEnabled(true);
    }
}
