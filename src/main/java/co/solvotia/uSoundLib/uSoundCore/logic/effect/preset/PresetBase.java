/*
 * Same forwarding pattern with differently named modes: conversation calls applyModeOne, home
 * calls applyModeTwo and noisy calls applyModeThree; the base keeps no state, so each call's
 * effect comes entirely from the subclass.
 */
package co.solvotia.uSoundLib.uSoundCore.logic.effect.preset;

import co.solvotia.uSoundLib.uSoundCore.logic.effect.BaseEffect;

/**
 * Base of the noise presets. AudioProgramManager applies the conversation, home and noisy presets; each subclass writes
 * them as its first, second and third mode.
 */
public abstract class PresetBase extends BaseEffect {
    public abstract void applyModeOne();

    public abstract void applyModeTwo();

    public abstract void applyModeThree();

    public void applyConversationPreset() {
        applyModeOne();
    }

    public void applyHomePreset() {
        applyModeTwo();
    }

    public void applyNoisyPreset() {
        applyModeThree();
    }
}
