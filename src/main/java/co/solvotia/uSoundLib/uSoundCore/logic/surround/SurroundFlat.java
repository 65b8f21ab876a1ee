package co.solvotia.uSoundLib.uSoundCore.logic.surround;

import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;

/**
 * Flat surround preset: the effect stays disabled at every level.
 */
public class SurroundFlat extends SurroundPresetBase{
    @Override
    public void disableMild() {super.setEnabled(false);}
    @Override
    public void disableStrong() {
        super.setEnabled(false);
    }

    /**
     * Writes the surround parameters while leaving the effect disabled.
     */
    @Override
    public void setSurround() {
        // Disabling both before and after the writes keeps the effect disabled throughout this
        // call.
        super.setEnabled(false);
        UsoundLibAdapter.getInstance().setBandGainAt(32771, -35.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(32769, 10.0f);
        UsoundLibAdapter.getInstance().setBandGainAt(32770, 30.0f);
        super.setEnabled(false);
    }
}
