package co.solvotia.uSoundLib.uSoundCore.logic.loudness;

/**
 * Flat loudness preset: every level just disables the effect.
 */
public class LoudnessFlat extends LoudnessPresetBase{
    /**
     * No level writes any parameter, so mild and strong behave exactly like off.
     */
    @Override
    public void setMild() {super.setEnabled(false);}
    @Override
    public void setStrong() {super.setEnabled(false);}
    @Override
    public void setOff() {super.setEnabled(false);}
}
