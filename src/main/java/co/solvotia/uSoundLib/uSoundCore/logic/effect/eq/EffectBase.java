/*
 * Keeps no state of its own; each preset method is one forwarding call, conversation to
 * applyMode1, home to applyMode2, noisy to applyMode3, so all of the eq behaviour lives in the
 * subclass.
 */
package co.solvotia.uSoundLib.uSoundCore.logic.effect.eq;

import co.solvotia.uSoundLib.uSoundCore.logic.effect.BaseEffect;

/**
 * Base of the eq effects. AudioProgramManager applies the conversation, home and noisy presets; each subclass writes
 * them as its first, second and third mode.
 */
public abstract class EffectBase extends BaseEffect {
    public abstract void applyMode1();

    public abstract void applyMode2();

    public abstract void applyMode3();

    public void applyConversationPreset() {
        applyMode1();
    }

    public void applyHomePreset() {
        applyMode2();
    }

    public void applyNoisyPreset() {
        applyMode3();
    }
}
