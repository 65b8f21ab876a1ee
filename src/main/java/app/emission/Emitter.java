package app.emission;

import co.solvotia.uSoundLib.uSoundCore.logic.effect.EffectControl;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class Emitter {

    private EffectControl output = new EffectControl();

    public abstract void start(int channel, int frequency, float minLevel, float maxLevel, Function1<? super Boolean, Unit> callback);

    /**
     * Returns the output's level, or -1 when there is no output or no level to read.
     */
    public final float getLevel() {
        EffectControl effect = this.output;
        Float levelValue = effect != null ? effect.getLevel() : null;
        return levelValue != null ? levelValue.floatValue() : -1.0f;
    }

    protected final EffectControl getOutput() {
        return this.output;
    }

    public abstract void stop();
}
