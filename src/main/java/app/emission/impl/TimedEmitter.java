/*
 * Runs one emission on the shared output as a chain of Handler posts. start configures the output,
 * stores the callback and posts rampTask. rampTask posts decayTask, and decayTask posts
 * finishTask. Each step keeps the next in pendingTask so stop can cancel the one waiting.
 * finishTask passes the active flag to the callback and then clears it.
 */
package app.emission.impl;

import android.os.Handler;

import app.emission.Emitter;

import co.solvotia.uSoundLib.uSoundCore.logic.effect.EffectControl;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs one timed emission. After rampMs (1 s) it sets ramp time and direction 1, holds for holdMs (20 s),
 * sets direction -3, then after decayMs (3 s) calls the callback.
 */
public final class TimedEmitter extends Emitter {


    /**
     * True until the first finishTask runs and never set back here, so only the first finish
     * reports true.
     */
    private boolean active = true;
    private Handler handler;
    private int decayMs = 3000;
    private int rampMs = 1000;
    private int holdMs = 20000;
    /**
     * Replaced on each start; stop does not invoke it.
     */
    private Function1<? super Boolean , Unit>callback;
    private final Runnable rampTask = new Runnable() {
        @Override
        public final void run() {
            TimedEmitter.this.ramp();
        }
    };
    private final Runnable decayTask = new Runnable() {
        @Override
        public final void run() {
            TimedEmitter.this.decay();
        }
    };
    private final Runnable finishTask = new Runnable() {
        @Override
        public final void run() {
            if (TimedEmitter.this.callback != null) {
                // StepController receives this as the flag passed to onStepEnd.
                TimedEmitter.this.callback.invoke(TimedEmitter.this.active);
            }

            TimedEmitter.this.active = false;
        }
    };
    /**
     * Holds the one task now waiting, which is all that stop removes.
     */
    private Runnable pendingTask;

    /**
     * The output is disabled while its settings change and enabled last. Min and start levels are
     * minLevel + 10, so -40 gives -30. StepController passes the channel and the target frequency.
     */
    private void configure(int channel, int frequency, float minLevel, float maxLevel)
    {
        EffectControl output = this.getOutput();
        if (output != null) {
            output.setEnabled(false);
        }

        output = this.getOutput();
        if (output != null) {
            output.setFrequency(frequency);
        }

        output = this.getOutput();
        if (output != null) {
            output.setChannel(channel);
        }

        output = this.getOutput();
        if (output != null) {
            // The output starts at level 10 with direction 0, so it holds there until rampTask
            // sets direction 1.
            output.setLevel(10.0f);
        }

        output = this.getOutput();
        if (output != null) {
            output.setMinLevel(minLevel + 10.0f);
        }

        output = this.getOutput();
        if (output != null) {
            output.setStartLevel(minLevel + 10.0f);
        }

        output = this.getOutput();
        if (output != null) {
            output.setMaxLevel(maxLevel);
        }

        output = this.getOutput();
        if (output != null) {
            output.setDirection(0);
        }

        output = this.getOutput();
        if (output != null) {
            output.setEnabled(true);
        }

    }

    private void decay()
    {
        EffectControl effect = this.getOutput();
        if (effect != null) {
            effect.setDirection(-3);
        }

        this.pendingTask = this.finishTask;
        Handler handler = this.handler;
        if (handler != null) {
            // finishTask runs decayMs later, which is 24 s after start with the default timings.
            handler.postDelayed(this.pendingTask, this.decayMs);
        }

    }

    private void ramp()
    {
        EffectControl effect = this.getOutput();
        if (effect != null) {
            // Ramp time is set to holdMs, the same value as the wait before decay.
            effect.setRampTime(this.holdMs);
        }

        effect = this.getOutput();
        if (effect != null) {
            effect.setDirection(1);
        }

        this.pendingTask = this.decayTask;
        Handler handler = this.handler;
        if (handler != null) {
            handler.postDelayed(this.pendingTask, this.holdMs);
        }

    }


    @Override
    public void start(int channel, int frequency, float minLevel, float maxLevel, Function1<? super Boolean, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.configure(channel, frequency, minLevel, maxLevel);
        // An existing handler is reused. stop sets it to null, so the next start makes a new one.
        if (this.handler == null) {
            this.handler = new Handler();
        }

        this.callback = callback;
        this.pendingTask = this.rampTask;
        Handler handler = this.handler;
        if (handler != null) {
            handler.postDelayed(this.pendingTask, this.rampMs);
        }

    }

    @Override
    public void stop() {
        Handler handler = this.handler;
        if (handler != null) {
            // Removing the pending step cuts the chain, so a stopped emission never reaches
            // finishTask and the callback is not called.
            handler.removeCallbacks(this.pendingTask);
            this.handler = null;
        }

        EffectControl output = this.getOutput();
        if (output != null) {
            // The output is disabled after the timers are cancelled.
            output.setEnabled(false);
        }
    }
}
