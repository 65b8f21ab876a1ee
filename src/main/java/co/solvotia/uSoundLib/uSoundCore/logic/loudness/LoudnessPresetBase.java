/*
 * Forwards each preset to a loudness setting: conversation calls setMild, home calls setStrong and
 * noisy calls setOff. The base adds nothing, so the three subclass methods decide the whole
 * behaviour.
 */
package co.solvotia.uSoundLib.uSoundCore.logic.loudness;

import co.solvotia.uSoundLib.uSoundCore.logic.effect.BaseEffect;

/**
 * Base of the loudness presets. AudioProgramManager applies the conversation, home and noisy presets; each subclass writes
 * them as its first, second and third mode.
 */
public abstract class LoudnessPresetBase extends BaseEffect {
    public abstract void setMild();

    public abstract void setStrong();

    public abstract void setOff();

    public void applyConversationPreset() {
        setMild();
    }

    public void applyHomePreset() {
        setStrong();
    }

    public void applyNoisyPreset() {
        setOff();
    }
}
