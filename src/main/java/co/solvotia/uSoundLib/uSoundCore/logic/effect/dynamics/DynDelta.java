/*
 * Writes the same three fixed sets of float values as DynAlpha to six numbered keys through the
 * UsoundLibAdapter singleton, then calls the inherited setEnabled(true). Keys 12309, 12325, 12308
 * and 12324 get 4, 5, 0.5 and 0.6645 in every mode. Only 12305 and 12321 change between modes.
 */
package co.solvotia.uSoundLib.uSoundCore.logic.effect.dynamics;

import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;

public class DynDelta extends DynamicsBase {
    @Override
    public void applyMode1() {
        UsoundLibAdapter.getInstance().setBandGainAt(12309,4f);
        UsoundLibAdapter.getInstance().setBandGainAt(12325,5f);
        UsoundLibAdapter.getInstance().setBandGainAt(12308,0.5f);
        UsoundLibAdapter.getInstance().setBandGainAt(12324,0.6645f);
        // Mode 1 writes 7000 and 60 to 12305 and 12321. Mode 2 writes 10000 and 40, and mode 3
        // writes 5000 and 80, matching DynAlpha value for value.
        UsoundLibAdapter.getInstance().setBandGainAt(12305,7000f);
        UsoundLibAdapter.getInstance().setBandGainAt(12321,60f);
        // The enable call follows the writes with no disable before them, so the keys are
        // rewritten under whatever enabled state the base already holds.
        super.setEnabled(true);
    }

    @Override
    public void applyMode2() {
        UsoundLibAdapter.getInstance().setBandGainAt(12309,4f);
        UsoundLibAdapter.getInstance().setBandGainAt(12325,5f);
        UsoundLibAdapter.getInstance().setBandGainAt(12308,0.5f);
        UsoundLibAdapter.getInstance().setBandGainAt(12324,0.6645f);
        UsoundLibAdapter.getInstance().setBandGainAt(12305,10000f);
        UsoundLibAdapter.getInstance().setBandGainAt(12321,40f);
        super.setEnabled(true);
    }

    @Override
    public void applyMode3() {
        UsoundLibAdapter.getInstance().setBandGainAt(12309,4f);
        UsoundLibAdapter.getInstance().setBandGainAt(12325,5f);
        UsoundLibAdapter.getInstance().setBandGainAt(12308,0.5f);
        UsoundLibAdapter.getInstance().setBandGainAt(12324,0.6645f);
        UsoundLibAdapter.getInstance().setBandGainAt(12305,5000f);
        UsoundLibAdapter.getInstance().setBandGainAt(12321,80f);
        super.setEnabled(true);
    }
}
