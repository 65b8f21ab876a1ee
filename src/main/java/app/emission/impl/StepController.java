/*
 * Plays one frequency per step and records the level reached. scheduleNext either posts delayTask
 * after 1.5 s or calls startEmission directly. startEmission picks the target and level bounds in
 * applyStep, starts the analyzer and gives the TimedEmitter a callback to onStepEnd. onStepEnd
 * records the level, feeds the analyzer, advances, saves a snapshot, then either schedules the
 * next step or calls restartEmission. restartEmission runs one more pass before it delivers
 * results. The snapshots kept in history let onSettled resume from the last finished step.
 */
package app.emission.impl;

import android.os.Handler;

import app.emission.Emitter;
import app.emission.EmissionCallback;
import app.emission.EmissionController;
import app.emission.LevelBuffer;
import app.analysis.noise.NoiseAnalyzer;
import app.ui.state.StateSlot;
import app.ui.state.StateSnapshot;
import app.ui.state.StateStore;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import org.json.JSONObject;

public final class StepController extends EmissionController {


    /**
     * Table index of the current target. applyStep or Calculator.getDownLevel sets it, and
     * onStepEnd uses it to record the level.
     */
    private int frequencyIndex;
    /**
     * Set once index reaches frequencyCount. It switches applyStep from the fixed order to the
     * analyzer's peak frequency.
     */
    private boolean complete;
    private int delayMs = 1500;
    private final Runnable delayTask = new Runnable() {
        @Override
        public final void run() {
            StepController.this.startEmission();
        }
    };
    private Handler handler;
    /**
     * These bound how far the analyzer-based max and min may move away from the base level.
     */
    private final int upperStep = 30;
    private final int lowerStep = 30;
    private StateSlot history = new StateSlot();
    private StateStore stateStore = new StateStore();
    /**
     * Steps allowed past the table length before restartEmission; the factory passes 1.
     */
    private int cycle;
    private boolean useDelay;


    private void applyStep()
    {
        // Example: a peak level of 20 with calibration level 10 and offset 50 gives base 30, max
        // min(60, 50) = 50 and min max(0, 10) = 10.
        if (this.complete) {
            NoiseAnalyzer analyzer = this.getCalibrator();
            if (analyzer != null) {
                this.setTarget(analyzer.peakFrequency(this.getChannel()));
                Calculator calculator = new Calculator();
                // getDownLevel also sets frequencyIndex to the target's table index. If the peak is
                // not in the table, frequencyIndex keeps its old value and level 0 is used.
                float downLevel = calculator.getDownLevel(this.getTarget());
                float upLevel = calculator.getUpLevel(this.getTarget());
                float baseLevel = analyzer.peakLevel(this.getChannel()) + downLevel;
                this.setMaxLevel(calculator.capUp(baseLevel, upLevel));
                this.setMinLevel(calculator.floorDown(baseLevel, downLevel));
            }
        } else {
            this.setTarget(nextFrequency());
            // Levels are recorded per table index.
            this.frequencyIndex = this.getOrder()[this.getIndex()];
            // The minimum comes from the profile's levels and the maximum from its offsets, both
            // at the table index rather than the order position.
            this.setMinLevel(this.getCalibration().getLevels()[this.frequencyIndex]);
            this.setMaxLevel(this.getCalibration().getOffsets()[this.frequencyIndex]);
        }

    }

    /**
     * Copies every field back from the saved controller, including its history and state store
     * objects.
     */
    private void restoreSnapshot()
    {
        // Without a stored snapshot nothing changes.
        StateSnapshot snapshot = this.history.getSnapshot();
        if (snapshot != null) {
            StepController state = snapshot.getState();
            this.setIndex(state.getIndex());
            // assignFrequencies keeps frequencyCount and the level buffer as they are.
            this.assignFrequencies(state.getFrequencies());
            this.setOrder(state.getOrder());
            this.setLevels(state.getLevels());
            this.setCalibration(state.getCalibration());
            this.history = state.history;
            this.stateStore = state.stateStore;
            this.setChannel(state.getChannel());
            this.setCalibrator(state.getCalibrator());
            this.setEmitter(state.getEmitter());
            this.setCallback(state.getCallback());
            this.cycle = state.cycle;
            this.complete = state.complete;
            this.useDelay = state.useDelay;
            this.setFinished(state.isFinished());
        }

    }

    private void advanceStep()
    {
        this.setIndex(this.getIndex() + 1);
        // With seven frequencies, the step that leaves index at 7 sets complete, so the next step
        // uses the analyzer's peak.
        if (this.getIndex() >= this.getFrequencyCount()) {
            this.complete = true;
        }

    }

    public StepController(EmissionCallback callback, int cycle, boolean useDelay)
    {
        super(callback);
        Intrinsics.checkNotNullParameter(callback, "callback");


        // The level buffer is set here so that the factory's later setFrequencies call sizes it to
        // the table.
        this.setEmitter(new TimedEmitter());
        this.setLevels(new RoundingLevelBuffer());
        this.setCalibrator(new NoiseAnalyzer());
        this.cycle = cycle;
        this.useDelay = useDelay;

    }

    private void startEmission()
    {
        this.applyStep();

        // A negative target, such as -1 or -2 from nextFrequency, starts nothing, so no onStepEnd
        // follows for this step.
        if (this.getTarget() >= 0) {
            EmissionCallback callback = getCallback();
            if (callback != null) {
                callback.onPause();
            }

            NoiseAnalyzer analyzer = this.getCalibrator();
            if (analyzer != null) {
                // The analyzer runs at the target frequency on the current channel until onStepEnd
                // stops it.
                analyzer.startAnalysis(this.getTarget(), this.getChannel());
            }

            Emitter emitter = this.getEmitter();
            if (emitter != null) {
                // reference to onStepEnd, handed to the emitter as its finish callback
                final class FinishEmission extends FunctionReference implements Function1 {
                    FinishEmission(StepController controller) {
                        super(1, controller);
                    }

                    @Override
                    public Object invoke(Object p1) {
                        this.invoke(((Boolean)p1).booleanValue());
                        return Unit.INSTANCE;
                    }

                    public final void invoke(boolean p1) {
                        ((StepController) receiver).onStepEnd(p1);
                    }

                    @Override
                    public final String getName() {
                        return "finisEmission";
                    }

                    @Override
                    public final KDeclarationContainer getOwner() {
                        return Reflection.getOrCreateKotlinClass(StepController.class);

                    }

                    @Override
                    public final String getSignature() {
                        return "finisEmission(Z)V";
                    }
                }
                // The level bounds come from applyStep for this step.
                emitter.start(this.getChannel(), this.getTarget(), this.getMinLevel(), this.getMaxLevel(), new FinishEmission(this));
            }
        }

    }

    private void saveSnapshot()
    {
        // The store captures this controller. If it yields no snapshot, history keeps the previous
        // one.
        this.stateStore.setState(this);
        StateSnapshot snapshot = this.stateStore.createSnapshot();
        if (snapshot != null) {
            this.history.setSnapshot(snapshot);
        }

    }

    private void scheduleStep() {
        EmissionCallback callback = this.getCallback();
        if (callback != null) {
            // Reports index + 1, so the first step reports 1.
            callback.onProgress(this.getIndex() + 1);
        }

        if (this.handler == null) {
            this.handler = new Handler();
        }

        Handler handler = this.handler;
        if (handler != null) {
            handler.postDelayed(this.delayTask, this.delayMs);
        }

    }


    @Override
    public void stop() {
        // Cancels a pending delayed start and the emitter's timers. Index, levels and snapshots
        // are kept.
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacks(this.delayTask);
            this.handler = null;
        }

        Emitter emitter = this.getEmitter();
        if (emitter != null) {
            emitter.stop();
        }

    }

    @Override
    public void onSettled(boolean save) {
        // With save and a stored snapshot the run resumes from it. Otherwise it restarts at index
        // 0 with finished and complete cleared.
        if (save && this.history.hasSnapshot()) {
            this.restoreSnapshot();
        } else {
            this.setIndex(0);
            this.setFinished(false);
            this.complete = false;
        }

        // Both paths continue through scheduleNext, which applies useDelay.
        this.scheduleNext();
    }

    @Override
    public void onStepEnd(boolean complete)
    {
        Emitter emitter = this.getEmitter();
        if (emitter != null) {
            emitter.stop();
        }

        NoiseAnalyzer analyzer;
        emitter = this.getEmitter();
        if (emitter != null) {
            // The emitter is stopped before the level is read and recorded; the analyzer stops
            // after it gets the level, so the sample it stores carries it.
            float level = emitter.getLevel();
            LevelBuffer levels = this.getLevels();
            if (levels != null) {
                // The channel picks the array, so the left array is written only when it is 4.
                levels.record(level, this.frequencyIndex, this.getChannel());
            }

            analyzer = this.getCalibrator();
            if (analyzer != null) {
                // Threshold 2 for the analyzer-peak steps and 5 for the ordered steps. This is
                // judged by the field, not by the parameter of the same name.
                int threshold = this.complete ? 2 : 5;
                analyzer.setThreshold(level, threshold);
            }
        }

        analyzer = this.getCalibrator();
        if (analyzer != null) {
            analyzer.stop();
        }

        // Advancing before saving makes the snapshot point at the next step, so a restore resumes
        // there.
        this.advanceStep();
        this.saveSnapshot();
        EmissionCallback callback;
        // A true flag ends the run with onComplete and schedules nothing more. A false flag
        // reports the step and continues.
        if (complete) {
            callback = this.getCallback();
            if (callback != null) {
                callback.onComplete();
            }
        } else {
            callback = this.getCallback();
            if (callback != null) {
                callback.onStepComplete();
            }

            // With seven frequencies and cycle 1, indexes 0 to 6 are ordered steps, index 7 is the
            // analyzer-peak step, and reaching 8 calls restartEmission.
            if (this.getIndex() < this.getFrequencyCount() + this.cycle) {
                this.scheduleNext();
            } else {
                this.restartEmission();
            }
        }

    }

    public void restartEmission()
    {
        // The first call marks the run finished, rewinds to index 0, saves and requests a second
        // pass through onSecondHalf. The next call after that pass clears history and delivers both
        // level arrays with the report, which is "null" when there is no analyzer.
        if (this.isFinished()) {
            // History is cleared first, so a later onSettled with save starts over at index 0.
            this.history.clear();
            LevelBuffer levels = this.getLevels();
            if (levels != null) {
                EmissionCallback callback = getCallback();
                if (callback != null) {
                    float[] leftLevels = levels.getLeftLevels();
                    float[] rightLevels = levels.getRightLevels();
                    NoiseAnalyzer calibrator = getCalibrator();
                    JSONObject calib = calibrator == null
                            ? null
                            : calibrator.buildReport();
                    String report = String.valueOf(calib);
                    callback.onResult(leftLevels, rightLevels, report);
                }
            }
        } else {
            // finished is set before saving so that a restored snapshot is already in the second
            // pass.
            this.setFinished(true);
            this.setIndex(0);
            this.complete = false;
            this.saveSnapshot();
            EmissionCallback callback = this.getCallback();
            if (callback != null) {
                callback.onSecondHalf();
            }
        }

    }

    public void scheduleNext() {
        // With useDelay the step waits delayMs through the handler. Otherwise it starts at once on
        // the calling thread.
        if (this.useDelay) {
            this.scheduleStep();
        } else {
            this.startEmission();
        }

    }

    /**
     * Reads the outer controller's table and calibration; getDownLevel also writes its
     * frequencyIndex.
     */
    public final class Calculator {
        public final float getDownLevel(int frequency) {
            int count = getFrequencies().length;

            float level = 0.0F;
            for(int i = 0; i < count; ++i) {
                // The first match wins, so a repeated frequency always uses its earliest table
                // index.
                if (getFrequencies()[i] == frequency) {
                    frequencyIndex = i;
                    level = getCalibration().getLevels()[i];
                    break;
                }
            }

            return level;
        }

        public final float getUpLevel(int frequency) {

            int count = getFrequencies().length;

            float level = 0.0F;
            for(int i = 0; i < count; ++i) {
                if (getFrequencies()[i] == frequency) {
                    level = getCalibration().getOffsets()[i];
                    break;
                }
            }

            return level;
        }

        /**
         * Returns the smaller of level + 30 and the ceiling. Level 30 with ceiling 50 gives 50;
         * with ceiling 70 it gives 60.
         */
        public final float capUp(float level, float levelPlusOffset) {
            float raised = level + upperStep;
            return raised > levelPlusOffset ? levelPlusOffset : raised;
        }

        /**
         * Returns the larger of level - 30 and the floor. Level 30 with floor 10 gives 10; with
         * floor -5 it gives 0.
         */
        public final float floorDown(float level, float levelMinusOffset) {
            float lowered = level - lowerStep;
            return lowered < levelMinusOffset ? levelMinusOffset : lowered;
        }


    }
}
