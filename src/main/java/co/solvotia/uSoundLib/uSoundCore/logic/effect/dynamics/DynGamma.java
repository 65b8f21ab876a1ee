/*
 * Writes eight numbered keys through the UsoundLibAdapter singleton, with each mode wrapped
 * between setEnabled(false) and setEnabled(true). It writes the six keys used by DynAlpha and
 * DynDelta plus 12326 and 12310. Modes 1 and 3 share every value except those for 12305 and 12321.
 */
package co.solvotia.uSoundLib.uSoundCore.logic.effect.dynamics;

import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;

public class DynGamma extends DynamicsBase {
    @Override
    public void applyMode1() {
        // The disable call comes before any write and the enable call after the last one, so all
        // eight keys are set between the two calls.
        super.setEnabled(false);
        UsoundLibAdapter.getInstance().setBandGainAt(12309,4f);
        UsoundLibAdapter.getInstance().setBandGainAt(12325,5f);
        UsoundLibAdapter.getInstance().setBandGainAt(12308,0.5f);
        UsoundLibAdapter.getInstance().setBandGainAt(12324,0.6645f);
        UsoundLibAdapter.getInstance().setBandGainAt(12305,7000f);
        UsoundLibAdapter.getInstance().setBandGainAt(12321,60f);
        // Key 12326 gets 0 in modes 1 and 3 and 1 in mode 2. Key 12310 gets 1 in every mode.
        UsoundLibAdapter.getInstance().setBandGainAt(12326,0.0F);
        UsoundLibAdapter.getInstance().setBandGainAt(12310,1f);
        super.setEnabled(true);
    }

    @Override
    public void applyMode2() {
        super.setEnabled(false);
        UsoundLibAdapter.getInstance().setBandGainAt(12309,4f);
        UsoundLibAdapter.getInstance().setBandGainAt(12325,5f);
        UsoundLibAdapter.getInstance().setBandGainAt(12308,0.5f);
        UsoundLibAdapter.getInstance().setBandGainAt(12324,0.6645f);
        // Mode 2 writes 16000 to 12305 and 40 to 12321, compared with 7000 and 60 in mode 1.
        UsoundLibAdapter.getInstance().setBandGainAt(12305,16000f);
        UsoundLibAdapter.getInstance().setBandGainAt(12321,40f);
        UsoundLibAdapter.getInstance().setBandGainAt(12326,1.0F);
        UsoundLibAdapter.getInstance().setBandGainAt(12310,1f);
        super.setEnabled(true);
    }

    @Override
    public void applyMode3() {
        super.setEnabled(false);
        // Mode 3 writes the same eight keys as mode 1, but in ascending key order. Only 12305 and
        // 12321 differ from mode 1, at 5500 and 120.
        UsoundLibAdapter.getInstance().setBandGainAt(12305,5500f);
        UsoundLibAdapter.getInstance().setBandGainAt(12308,0.5f);
        UsoundLibAdapter.getInstance().setBandGainAt(12309,4f);
        UsoundLibAdapter.getInstance().setBandGainAt(12310,1f);
        UsoundLibAdapter.getInstance().setBandGainAt(12321,120f);

        UsoundLibAdapter.getInstance().setBandGainAt(12324,0.6645f);
        UsoundLibAdapter.getInstance().setBandGainAt(12325,5f);

        UsoundLibAdapter.getInstance().setBandGainAt(12326,0.0F);
        super.setEnabled(true);
    }
}
