/*
 * Builds a fixed set of seven sound-effect objects from an integer program choice. When setProgram
 * gets a matching EProgram value, it applies one of three named presets to all seven. Band levels
 * given to setBandLevels first pick a buffer mode from their sums, which goes to the shared
 * adapter, and then become the base bands of the primary equalizer. The low, mid and high gain
 * setters and getters all forward to that primary equalizer. Construction applies no preset, so
 * setProgram must be called before the effects are configured.
 */
package app.audio.io;

import co.solvotia.uSoundLib.uSoundCore.iface.EProgram;
import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;
import co.solvotia.uSoundLib.uSoundCore.logic.loudness.LoudnessPresetBase;
import co.solvotia.uSoundLib.uSoundCore.logic.loudness.LoudnessBoost;
import co.solvotia.uSoundLib.uSoundCore.logic.loudness.LoudnessBoostAlt;
import co.solvotia.uSoundLib.uSoundCore.logic.loudness.LoudnessFlat;
import co.solvotia.uSoundLib.uSoundCore.logic.effect.dynamics.DynAlpha;
import co.solvotia.uSoundLib.uSoundCore.logic.effect.dynamics.DynDelta;
import co.solvotia.uSoundLib.uSoundCore.logic.effect.dynamics.DynGamma;
import co.solvotia.uSoundLib.uSoundCore.logic.effect.dynamics.DynamicsBase;
import co.solvotia.uSoundLib.uSoundCore.logic.effect.eq.EffectBase;
import co.solvotia.uSoundLib.uSoundCore.logic.effect.eq.EqAlpha;
import co.solvotia.uSoundLib.uSoundCore.logic.effect.eq.EqDelta;
import co.solvotia.uSoundLib.uSoundCore.logic.effect.eq.EqGamma;
import co.solvotia.uSoundLib.uSoundCore.logic.effect.equalizer.BasicEq;
import co.solvotia.uSoundLib.uSoundCore.logic.effect.equalizer.BasicEqVariant;
import co.solvotia.uSoundLib.uSoundCore.logic.effect.equalizer.EqBase;
import co.solvotia.uSoundLib.uSoundCore.logic.effect.equalizer.SimpleEq;
import co.solvotia.uSoundLib.uSoundCore.logic.surround.SurroundPresetBase;
import co.solvotia.uSoundLib.uSoundCore.logic.surround.SurroundEnhance;
import co.solvotia.uSoundLib.uSoundCore.logic.surround.SurroundEnhanceAlt;
import co.solvotia.uSoundLib.uSoundCore.logic.surround.SurroundFlat;
import co.solvotia.uSoundLib.uSoundCore.logic.effect.limiter.GainBase;
import co.solvotia.uSoundLib.uSoundCore.logic.effect.limiter.LimitAlpha;
import co.solvotia.uSoundLib.uSoundCore.logic.effect.limiter.LimitDelta;
import co.solvotia.uSoundLib.uSoundCore.logic.effect.limiter.LimitGamma;
import co.solvotia.uSoundLib.uSoundCore.logic.effect.preset.PresetBase;
import co.solvotia.uSoundLib.uSoundCore.logic.effect.preset.PresetOne;
import co.solvotia.uSoundLib.uSoundCore.logic.effect.preset.PresetThree;
import co.solvotia.uSoundLib.uSoundCore.logic.effect.preset.PresetTwo;

public class AudioProgramManager {
    private EqBase primaryEffect;
    private LoudnessPresetBase secondaryEffect;
    private DynamicsBase dynamicEffect;
    private EffectBase equalizerEffect;
    private SurroundPresetBase feedbackEffect;
    private PresetBase noiseEffect;
    private GainBase gainEffect;
    /**
     * Stays null until setBandLevels is called, so hasBandLevels reports false and
     * updateNoiseLevel returns early before then.
     */
    private int[] bandLevels;
    /**
     * Only records the last value passed to setProgram; it starts as CONVERSATION_CONFIG whatever
     * integer the constructor received and has no link to that integer.
     */
    private EProgram program = EProgram.CONVERSATION_CONFIG;

    /**
     * Values 2 and 3 select their own effect sets, and every other value, including 0 and
     * negatives, takes the default set. Each branch assigns all seven effect fields, so none is
     * left null.
     */
    public AudioProgramManager(int program) {
        int[] bandLevels = new int[14];

        for (int i = 0; i < 14; i++) {
            bandLevels[i] = 10;
        }

        switch (program){
            case 2: {
                    primaryEffect = new BasicEqVariant();
                    secondaryEffect = new LoudnessBoostAlt();
                    dynamicEffect = new DynDelta();
                    equalizerEffect = new EqDelta();
                    feedbackEffect = new SurroundEnhanceAlt();
                    noiseEffect = new PresetThree();
                    gainEffect = new LimitDelta();
                }
                break;
            case 3: {
                    primaryEffect = new BasicEq();
                    secondaryEffect = new LoudnessBoost();
                    dynamicEffect = new DynAlpha();
                    equalizerEffect = new EqAlpha();
                    feedbackEffect = new SurroundEnhance();
                    noiseEffect = new PresetOne();
                    gainEffect = new LimitAlpha();
                }
                break;
            default: {
                    primaryEffect = new SimpleEq();
                    secondaryEffect = new LoudnessFlat();
                    dynamicEffect = new DynGamma();
                    equalizerEffect = new EqGamma();
                    feedbackEffect = new SurroundFlat();
                    noiseEffect = new PresetTwo();
                    gainEffect = new LimitGamma();
                }
                break;
        }
    }

    /**
     * All three apply methods run the same order: a level step on the primary equalizer, the noise
     * preset, a mode step on the primary equalizer, then the equalizer, dynamics, gain, loudness
     * and surround presets. Checking only primaryEffect suffices because the constructor assigns
     * all seven together.
     */
    private void applyConversationConfig() {
        if (primaryEffect != null) {
            primaryEffect.applyOffsetLevels();
            noiseEffect.applyConversationPreset();
            primaryEffect.applyModeOne();
            equalizerEffect.applyConversationPreset();
            dynamicEffect.applyConversationPreset();
            gainEffect.applyConversationPreset();
            secondaryEffect.applyConversationPreset();
            feedbackEffect.applyConversationPreset();
        }
    }

    private void applyHomeConfig() {
        if (primaryEffect != null) {
            primaryEffect.applyRaisedLevels();
            noiseEffect.applyHomePreset();
            primaryEffect.applyModeTwo();
            equalizerEffect.applyHomePreset();
            dynamicEffect.applyHomePreset();
            gainEffect.applyHomePreset();
            secondaryEffect.applyHomePreset();
            feedbackEffect.applyHomePreset();
        }
    }

    private void applyNoisyConfig() {
        if (primaryEffect != null) {
            primaryEffect.applyScaledLevels();
            noiseEffect.applyNoisyPreset();
            primaryEffect.applyModeThree();
            equalizerEffect.applyNoisyPreset();
            dynamicEffect.applyNoisyPreset();
            gainEffect.applyNoisyPreset();
            secondaryEffect.applyNoisyPreset();
            feedbackEffect.applyNoisyPreset();
        }
    }

    // picks the buffer mode from the larger of the low and high band sums
    private void updateNoiseLevel() {
        // The array must hold at least 14 entries: bands 0 to 6 make the low sum and 7 to 13 the
        // high sum, and a shorter array throws on indexing.
        if (bandLevels == null) {
            return;
        }
        int high = 0;
        int low = 0;
        // Mode 7 stays for any larger sum outside the two ranges below, including 246 through 272.
        int mode = 7;
        for (int i = 0; i < 7; i++) {
            low += bandLevels[i];
        }
        for (int i = 7; i < 14; i++) {
            high += bandLevels[i];
        }

        // Only the larger of the two sums decides the mode.
        if (low > high) {
            high = low;
        }

        // Example: fourteen bands at 35 give sums of 245 each, so mode 4; at 39 each sum is 273,
        // so mode 1; at 17 each sum is 119, so mode 7.
        if (high > 238 && high <= 245) {
            mode = 4;
        } else if (high >= 273) {
            mode = 1;
        }

        UsoundLibAdapter.getInstance().setBufferMode(mode);
    }

    public EProgram getProgram() {
        return this.program;
    }

    /**
     * Drives the high band of the primary equalizer; setOutputLevel drives the low band and
     * setMixLevel the mid band.
     */
    public void setEffectLevel(float mix) {
        if (primaryEffect != null) {
            primaryEffect.setHighEq(mix);
        }
    }


    /**
     * The value is stored before the switch, so a null argument is kept and then makes the switch
     * throw NullPointerException. Any value outside the three cases is stored but applies nothing.
     */
    public void setProgram(EProgram program) {
        this.program = program;

        switch (program) {
            case NOISY_CONFIG:
                applyNoisyConfig();
                break;
            case CONVERSATION_CONFIG:
                applyConversationConfig();
                break;
            case HOME_CONFIG:
                applyHomeConfig();
        }
    }

    /**
     * The field must be assigned before updateNoiseLevel, which reads it. The caller's array is
     * kept by reference, so later changes to it show up in the next buffer-mode calculation.
     */
    public void setBandLevels(int[] bandLevels) {
        this.bandLevels = bandLevels;
        updateNoiseLevel();
        if(primaryEffect!=null) {
            primaryEffect.setBaseBands(bandLevels);
        }
    }

    public float getEffectLevel() {
        if (primaryEffect != null) {
            return primaryEffect.getHighLevel();
        }
        return 0;
    }

    public void setOutputLevel(float level) {
        if (primaryEffect != null) {
            primaryEffect.setLowEq(level);
        }
    }

    public float getOutputLevel() {
        if (primaryEffect != null) {
            return primaryEffect.getLowLevel();
        }
        return 0;
    }

    public void setMixLevel(float level) {
        if (primaryEffect != null) {
            primaryEffect.setMidEq(level);
        }
    }

    public float getMixLevel() {
        if (primaryEffect != null) {
            return primaryEffect.getMidLevel();
        }
        return 0;
    }

    /**
     * Fixed at three, matching the low, mid and high controls that reach the primary equalizer.
     */
    public int getBandCount() {
        return 3;
    }

    public boolean hasBandLevels() {
        return bandLevels != null;
    }

    /**
     * Delegates only to readBandLevels on the primary equalizer; the other six effects are not
     * touched.
     */
    public void resetEffects() {
        if (primaryEffect != null) {
            primaryEffect.readBandLevels();
        }
    }
}
