/*
 * Forwards each preset to one surround call: conversation runs disableMild, home runs
 * disableStrong and noisy runs setSurround. The base holds no state and adds no checks around
 * these calls.
 */
package co.solvotia.uSoundLib.uSoundCore.logic.surround;

import co.solvotia.uSoundLib.uSoundCore.logic.effect.BaseEffect;

/**
 * Base of the surround presets. AudioProgramManager applies the conversation, home and noisy presets; each subclass writes
 * them as its first, second and third mode.
 */
public abstract class SurroundPresetBase extends BaseEffect {
    public abstract void disableMild();

    public abstract void disableStrong();

    public abstract void setSurround();

    public void applyConversationPreset() {
        disableMild();
    }

    public void applyHomePreset() {
        disableStrong();
    }

    public void applyNoisyPreset() {
        setSurround();
    }
}
