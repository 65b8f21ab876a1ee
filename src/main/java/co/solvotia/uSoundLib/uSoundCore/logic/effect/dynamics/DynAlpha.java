/*
 * Writes one of three fixed sets of float values to six numbered keys through the shared
 * UsoundLibAdapter instance, then calls the inherited setEnabled(true). Each applyModeN method
 * fetches the singleton again for every write and writes the keys in the same order. The three
 * modes differ only in the values for keys 12305 and 12321.
 */
package co.solvotia.uSoundLib.uSoundCore.logic.effect.dynamics;

import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;

public class DynAlpha extends DynamicsBase {
    @Override
    public void applyMode1() {

        UsoundLibAdapter.getInstance().setBandGainAt(12309,4f);
        UsoundLibAdapter.getInstance().setBandGainAt(12325,5f);
        UsoundLibAdapter.getInstance().setBandGainAt(12308,0.5f);
        UsoundLibAdapter.getInstance().setBandGainAt(12324,0.6645f);
        // Mode 1 writes 7000 to 12305 and 60 to 12321. Mode 2 writes 10000 and 40, and mode 3
        // writes 5000 and 80. So a larger 12305 value always pairs with a smaller 12321 value.
        UsoundLibAdapter.getInstance().setBandGainAt(12305,7000f);
        UsoundLibAdapter.getInstance().setBandGainAt(12321,60f);
        // Enabling comes only after all six writes, and no setEnabled(false) call precedes them,
        // unlike DynGamma.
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
