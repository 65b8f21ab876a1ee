/*
 * Drives the shared EffectControl through one timed sequence, where each step is a Runnable that
 * sets the output and posts the next step. start posts initTask on startHandler. initCountdown,
 * countdown, poll and cooldown then run on a second handler, and each keeps the next step in
 * pendingTask so stop can cancel whichever one is waiting. From countdown on, every post depends
 * on running, which stop clears. The NoiseAnalyzer is started at 1000 with the mode as channel and
 * is given the final level on stop. reportCalibration forwards its report to the listener as JSON
 * text.
 */
package app.emission;

import android.os.Handler;

import app.audio.session.ActivityTestRunner;
import app.analysis.noise.NoiseAnalyzer;

import co.solvotia.uSoundLib.uSoundCore.iface.Log;
import co.solvotia.uSoundLib.uSoundCore.logic.effect.EffectControl;

import org.json.JSONObject;

/**
 * Runs a fixed timed sequence on a handler. It waits 1.5 s, configures and starts, waits 1 s, sets
 * direction 1 for 20 s, sets direction -3 for 3 s, then stops.
 */
public class CountdownController {


    private EffectControl emitter;
    private NoiseAnalyzer calibrator;
    /**
     * Mode captured when the sequence actually starts. isActiveFor compares against this, while
     * mode may already hold a newer start request.
     */
    private int activeMode;
    private ActivityTestRunner.Callback listener;
    private boolean running;
    private int mode;

    private Handler startHandler;
    private Handler handler;

    private Runnable initTask;
    private Runnable pendingTask;
    private Runnable countdownTask;
    private Runnable checkTask;
    private Runnable cooldownTask;
    private Runnable stopTask;

    public CountdownController(ActivityTestRunner.Callback listener)
    {
        this.running = false;
        this.activeMode = 0;
        this.mode = 0;
        this.initTask = new Runnable() {
            @Override
            public void run() {
                initCountdown();
            }
        };

        this.countdownTask = new Runnable() {
            @Override
            public void run() {
                countdown();
            }
        };

        this.checkTask = new Runnable() {
            @Override
            public void run() {
                poll();
            }
        };

        this.cooldownTask = new Runnable() {
            @Override
            public void run() {
                cooldown();
            }
        };

        this.stopTask = new Runnable() {
            @Override
            public void run() {
                stop();
            }
        };
        this.calibrator = new NoiseAnalyzer();
        this.emitter = new EffectControl();
        this.listener = listener;
    }

    private void initCountdown()
    {
        Log.d("STEP_CHECK","initCountdownTest ");
        // The listener gets onStop before the sequence begins and onStart once the emitter is
        // configured.
        listener.onStop();
        if (handler == null) {
            handler = new Handler();
        } else {
            handler.removeCallbacks(initTask);
        }
        // Recorded so stop can remove the single step now waiting.
        this.pendingTask = this.countdownTask;

        handler.postDelayed(this.pendingTask, 1500L);
    }

    private void cooldown() {
        emitter.setDirection(-3.0f);
        this.pendingTask = this.stopTask;
        if (running && this.pendingTask != null) {
            handler.postDelayed(this.pendingTask, 3000L);
        }
    }

    private void poll()
    {
        this.emitter.setDirection(1.0f);
        this.pendingTask = this.cooldownTask;
        if (this.running && this.pendingTask != null) {
            handler.postDelayed(this.pendingTask, 20000L);
        }
    }


    private void countdown()
    {
        // configureEmitter sets running before the check below, so this first post always happens.
        configureEmitter();
        listener.onStart();
        if (handler == null) {
            handler = new Handler();
        }

        this.pendingTask = this.checkTask;

        if (running && this.pendingTask != null) {
            handler.postDelayed(this.pendingTask, 1000L);
        }
    }

    private void configureEmitter()
    {
        this.emitter.setEnabled(false);
        this.emitter.setFrequency(1000.0f);
        // The mode passed to start serves as both the output channel and the analyzer's channel.
        this.emitter.setChannel(this.mode);
        this.emitter.setLevel(0.0f);
        this.emitter.setMinLevel(-80.0f);
        this.emitter.setStartLevel(-80.0f);
        this.emitter.setMaxLevel(0.0f);
        this.emitter.setRampTime(20000.0f);
        this.emitter.setDirection(0.0f);
        this.emitter.setEnabled(true);
        this.calibrator.startAnalysis(1000, this.mode);
        this.activeMode = this.mode;
        this.running = true;
    }


    /**
     * Can be called more than once because both handlers are null after the first call. The
     * calibrator receives the final level with tone type 3 only if the sequence actually started.
     */
    public void stop()
    {
        if (this.startHandler != null) {
            this.startHandler.removeCallbacks(this.initTask);
            this.startHandler = null;
        }
        if (this.handler != null) {
            // Only pendingTask is removed, which is enough because each step posts at most one
            // successor.
            this.handler.removeCallbacks(this.pendingTask);
            this.handler = null;
        }
        if (this.running) {
            // The level is read while the output is still enabled, before it is disabled below.
            float level = this.emitter.getLevel();
            this.calibrator.setThreshold(level, 3);
            this.calibrator.stop();
            this.running = false;
        }
        this.emitter.setEnabled(false);
    }

    public void start(int mode)
    {
        if (this.startHandler == null) {
            this.startHandler = new Handler();
        }
        if (calibrator == null) {
            calibrator = new NoiseAnalyzer();
        }

        // Stored before posting so that configureEmitter, which runs later, uses this mode.
        this.mode = mode;
        this.startHandler.postDelayed(this.initTask, 5L);
    }

    public void reportCalibration()
    {
        JSONObject result = this.calibrator.buildReport();
        listener.onMessage(result.toString());
    }


    public boolean isActiveFor(int checkMode) {
        // Zero matches any active mode. With activeMode 4, checks for 0 and 4 return true and 5
        // returns false. Nothing matches once running is false.
        return this.running && (this.activeMode == checkMode || checkMode == 0);
    }

}
