/*
 * A single, process-wide facade that runs one audio session at a time. setEngineTypeHandle builds
 * the configuration, the IO manager, a focus listener and a session object chosen by type, then
 * reinitialize passes the route, sample rate, buffer size and device model to the shared
 * AudioProcessor core. Later calls go straight to core for per-index parameters, to engineConfig
 * for program, gains and band levels, or to engine for start, stop, test and meter data;
 * type-specific calls are guarded by instanceof checks. Each public method marked @Keep forwards
 * to a worker method, and @Keep stops code shrinking from removing or renaming them.
 */
package co.solvotia.uSoundLib.uSoundCore.iface;

import android.content.Context;

import androidx.annotation.Keep;

import app.audio.io.AudioProgramManager;
import app.audio.io.IoManager;
import app.device.profile.ModelName;
import app.audio.session.ActivityTestRunner;
import app.audio.session.AudioFocusListener;
import app.audio.session.BaseSession;
import app.audio.session.GatedSession;
import app.audio.session.NoiseSession;
import app.audio.session.PlainSession;
import app.audio.session.SpectrumSession;
import co.solvotia.uSoundLib.uSoundCore.cppGlueIface.helper.SoundEngineAdapter;
import co.solvotia.uSoundLib.uSoundCore.logic.AudioProcessor;

import java.util.ArrayList;

/**
 * Class interface adapter.
 */
public class UsoundLibAdapter {
    /**
     * Eager singleton. The constructor only builds core, so engine, engineConfig, audioSession and
     * focusListener stay null until setEngineTypeHandle runs. Methods that use them throw
     * NullPointerException if called earlier.
     */
    private static final UsoundLibAdapter INSTANCE = new UsoundLibAdapter();
    /**
     * Created by the first setEngineType and reused afterwards, with only its context replaced on
     * later calls. Some methods check it for null and others do not.
     */
    private IoManager audioSession;
    /**
     * Replaced on each setEngineType call, after the previous listener has abandoned audio focus.
     */
    private AudioFocusListener focusListener;
    /**
     * Session for the current type. If setEngineType gets a type outside 1 to 5, it keeps its
     * previous value, which is null at first.
     */
    private BaseSession engine;
    /**
     * Built once in the constructor and handed to every session, so parameter changes made through
     * core reach whichever session is current.
     */
    private AudioProcessor core;
    /**
     * Set twice per setEngineType: first built from the type, then rebuilt in reinitialize from
     * the audio route. Later calls use the route-based one.
     */
    private AudioProgramManager engineConfig;

    private UsoundLibAdapter() {
        super();
        initCore();
    }

    /**
     * Valid only while a NoiseSession is current. Any other engine logs an error and returns -1,
     * which callers must tell apart from a real level.
     */
    private int getVumeterMaxNoiseLevel() {
        if (engine instanceof NoiseSession) {
            return ((NoiseSession) engine).getDominantLevel();
        } else {
            Log.e("getVumeterMaxNoiseLevel", "ERROR ENGINE TYPE");
            return -1;
        }
    }

    /**
     * Current level from the NoiseSession, or -1 for any other engine.
     */
    private int getVumeterAverageLevel() {
        if (engine instanceof NoiseSession) {
            return ((NoiseSession) engine).getCurrentLevel();
        } else {
            Log.e("getVumeterAverageLevel", "ERROR ENGINE TYPE");
            return -1;
        }
    }

    /**
     * Float counterpart of the meter getters: returns -1F when the engine is not a NoiseSession.
     */
    private float getVumeterVolumeLevel() {
        if (engine instanceof NoiseSession) {
            return ((NoiseSession) engine).getIntensity();
        } else {
            Log.e("getVumeterVolumeLevel", "ERROR ENGINE TYPE");
            return -1F;
        }
    }

    /**
     * Reports whether Bluetooth audio is on. Unlike getSessionChannelCount, it does not check
     * audioSession for null.
     */
    private boolean isEngineAvailable() {
        return this.audioSession.isBluetoothAudioOn();
    }

    /**
     * Returns the session's audio route, the same value reinitialize passes to core. Returns 0
     * before any setEngineType.
     */
    private int getSessionChannelCount() {
        if (audioSession != null) {
            return audioSession.getAudioRoute();
        } else {
            return 0;
        }
    }

    /**
     * Returns false both when the SpectrumSession is not in its first half and when another engine
     * is current.
     */
    private boolean isTestFirstHalf() {
        if (engine instanceof SpectrumSession) {
            return ((SpectrumSession) engine).isFirstHalf();
        } else {
            Log.e("isTestFirstHalf", "ERROR ENGINE TYPE");
            return false;
        }
    }

    /**
     * Unregisters the IO receivers that runTest registers. Does nothing when no session exists.
     */
    private void releaseContext() {
        if (audioSession != null) {
            Log.d("UsoundLibAdapter:releaseContext", "ENTERING");
            audioSession.unregisterIoReceivers();
        }
    }

    /**
     * Resets effects on the route-based engineConfig, so setEngineType must already have run.
     */
    private void releaseCore() {
        engineConfig.resetEffects();
    }

    /**
     * Polling interval in milliseconds of the NoiseSession, or -1 for any other engine.
     */
    private int getVumeterCycleTime() {
        if (this.engine instanceof NoiseSession) {
            return ((NoiseSession) engine).getPollIntervalMs();
        } else {
            Log.e("getVumeterCycleTime", "ERROR ENGINE TYPE");
            return -1;
        }
    }

    private void initCore() {
        core = new SoundEngineAdapter();
    }

    /**
     * Always passes false, unlike setEngineRunning, which forwards its argument to the same stop
     * call.
     */
    private void stopEngine() {
        engine.stop(false);
    }

    /**
     * Reads the parameter at index directly from core, independent of engineConfig.
     */
    public float getBandGain(final int index) {
        return core.getEngineParam(index);
    }

    public void setBandGainAt(final int index, final float value) {
        core.setEngineParam(index, value);
    }

    /**
     * Order matters: core is given the type before the sessions are built around it. reinitialize
     * runs last so it reads the route from a session that already has the new context.
     */
    private void setEngineType(final int type, Context context) {
        Log.d("UsoundLibAdapter:setEngineType", "ENTERING");
        engineConfig = new AudioProgramManager(type);
        core.setEngineType(type);
        // The IO manager survives type changes; only its context is swapped.
        if (this.audioSession == null) {
            this.audioSession = new IoManager();
        }
        this.audioSession.setContext(context);
        // The previous listener abandons its audio focus before a new listener replaces it.
        if (this.focusListener != null) {
            this.focusListener.abandonFocus();
        }
        this.focusListener = new AudioFocusListener(context);
        // Types 1 to 5 each select a session class. Any other value matches no case, so engine
        // keeps the previous session.
        switch (type) {
            case 4:
                this.engine = new GatedSession(this.core, context, this.focusListener);
                break;
            case 1:
                this.engine = new SpectrumSession(this.core, context, this.focusListener);
                break;
            case 3:
                this.engine = new PlainSession(this.core, context, this.focusListener);
                break;
            case 5:
                this.engine = new NoiseSession(this.core, context, this.focusListener);
                break;
            case 2:
                this.engine = new ActivityTestRunner(this.core, context, this.focusListener);
                break;
        }
        reinitialize();
    }

    /**
     * Only asks the current session whether mode is available; it changes no state.
     */
    public boolean enableEngineMode(int mode) {
        return engine.isAvailable(mode);
    }

    /**
     * Loads the profile by having core read the WAV file at path.
     */
    private void setDeviceProfile(String path) {
        this.core.readWavFile(path);
    }

    /**
     * Returns the result of engine.stop, with enable passed through unchanged.
     */
    public boolean setEngineRunning(final boolean enable) {
        return engine.stop(enable);
    }

    private void setProgram(final EProgram prog) {
        engineConfig.setProgram(prog);
    }

    /**
     * Pre-gain is stored as engineConfig's mix level, which getCurrentGain reads back.
     */
    private void setPreGain(final float gain) {
        engineConfig.setMixLevel(gain);
    }

    /**
     * Stored as engineConfig's output level, which is the value getMinGain returns.
     */
    private void setOutputLevel(final float level) {
        engineConfig.setOutputLevel(level);
    }

    /**
     * Returns false when there is no session. Otherwise returns the IO manager's answer to
     * isExternalAudioIoDeviceConnected for the given flag.
     */
    public boolean setSessionEnabled(boolean enable) {
        return audioSession != null && audioSession.isExternalAudioIoDeviceConnected(enable);
    }

    /**
     * Returns null, not an empty list, when the engine is not a SpectrumSession, so callers must
     * check for null.
     */
    private ArrayList<ModelName> getDeviceCalibratedEarphones(String path) {
        if (engine instanceof SpectrumSession) {
            return ((SpectrumSession) engine).getCalibratedEarphones(path);
        } else {
            Log.e("getDeviceCalibratedEarphones", "ERROR ENGINE TYPE");
            return null;
        }
    }

    private void setEqualizerBands(int[] arr) {
        engineConfig.setBandLevels(arr);
    }

    /**
     * Like the other setTest methods, it acts only on a SpectrumSession and otherwise just logs.
     */
    private void setTestFrequencies(int[] arr) {
        if (engine instanceof SpectrumSession) {
            ((SpectrumSession) engine).setFrequencies(arr);
        } else {
            Log.e("setTestFrequencies", "ERROR ENGINE TYPE");
        }
    }

    private void setTestCalibration(String callString, String modelName) {
        if (engine instanceof SpectrumSession) {
            ((SpectrumSession) engine).setCalibration(callString, modelName);
        } else {
            Log.e("setTestCalibration", "ERROR ENGINE TYPE");
        }
    }

    private void setTestFrequenciesOrder(int[] arr) {
        if (engine instanceof SpectrumSession) {
            ((SpectrumSession) engine).setFrequencyOrder(arr);
        } else {
            Log.e("setTestFrequenciesOrder", "ERROR ENGINE TYPE");
        }
    }

    private void setTestActualChannel(int channelActual) {
        if (engine instanceof SpectrumSession) {
            ((SpectrumSession) engine).setChannel(channelActual);
        } else {
            Log.e("setTestActualChannel", "ERROR ENGINE TYPE");
        }
    }

    private float getCurrentGain() {
        return engineConfig.getMixLevel();
    }

    /**
     * Device type from the IO manager. This throws if no session exists yet.
     */
    private int readSessionParam() {
        return this.audioSession.getDeviceType();
    }

    /**
     * Stored as engineConfig's effect level, which getMaxGain returns.
     */
    private void setVolume(float volume) {
        engineConfig.setEffectLevel(volume);
    }

    /**
     * Sets core's volume at bandIndex; getParameterValue reads it back.
     */
    public void setBandParameter(int bandIndex, int value) {
        this.core.setVolume(bandIndex, value);
    }

    private float getMinGain() {
        return engineConfig.getOutputLevel();
    }

    private float getMaxGain() {
        return engineConfig.getEffectLevel();
    }

    private EProgram getCurrentProgram() {
        return engineConfig.getProgram();
    }

    /**
     * Band count held by engineConfig. This is separate from getBandCount, which asks core for its
     * maximum volume.
     */
    private int getCurrentBand() {
        return engineConfig.getBandCount();
    }

    /**
     * The cast is unchecked, so any engine other than a SpectrumSession throws ClassCastException
     * here instead of logging.
     */
    private ArrayList<ModelName> getTestEarphoneList() {
        return ((SpectrumSession) this.engine).getGenericEarphones();
    }

    /**
     * Without a session it returns early and leaves engineConfig unchanged.
     */
    public void reinitialize() {
        if (this.audioSession == null) {
            return;
        }

        int sampleRate = 0;
        try {
            // If the IO manager throws IllegalStateException, a rate of 48000 is used instead.
            sampleRate = audioSession.getSampleRate();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            sampleRate = 48000;
        }

        int bufferSize = 0;
        try {
            // Falls back to a buffer size of 1024 in the same way.
            bufferSize = audioSession.getPreferredBufferSize();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            bufferSize = 1024;
        }

        // The device model and manufacturer are passed to core together with the route and sizes.
        String deviceName = android.os.Build.MODEL;
        String deviceManufacturer = android.os.Build.MANUFACTURER;

        Log.d("DEVICE_CHECK", "deviceName=" + deviceName + " deviceManufacturer=" + deviceManufacturer);

        this.core.setOutputDevice(
                this.audioSession.getAudioRoute(),
                sampleRate,
                bufferSize,
                deviceName,
                deviceManufacturer
        );

        // Replaces the engineConfig that setEngineType built from the type with one built from the
        // route.
        engineConfig = new AudioProgramManager(this.audioSession.getAudioRoute());
    }

    public boolean isCoreReady() {
        return engineConfig.hasBandLevels();
    }

    /**
     * The value comes from core.getMaxVolume, not from engineConfig.
     */
    public int getBandCount() {
        return this.core.getMaxVolume();
    }

    private void runEngine() {
        // Only resets the current session; runTest is what starts it.
        engine.reset();
    }

    /**
     * Registers the IO receivers, which releaseContext later unregisters, then starts the session
     * with arr as given and returns the result.
     */
    public boolean runTest(Object... arr) {
        this.audioSession.registerIoReceivers();
        return engine.start(arr);
    }

    private int getParameterValue(int index) {
        return this.core.getVolume(index);
    }

    public void setBufferMode(int mode) {
        // Sets core's USB record volume to mode.
        core.setUsbRecordVolume(mode);
    }

    private void cancelDemoTone() {
        // Stops the test only when an ActivityTestRunner (type 2) is current; any other engine
        // just logs.
        if(this.engine instanceof ActivityTestRunner) {
            ((ActivityTestRunner) engine).stopTest();
        } else {
            Log.e("cancelDemoTone", "ERROR ENGINE TYPE");
        }
    }

    /**
     * Returns the same object to every caller; it is created when the class loads.
     */
    public static UsoundLibAdapter getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before any handle that uses the session, the configuration or the engine.
     */
    @Keep
    public void setEngineTypeHandle(final int type, Context context) {
        setEngineType(type, context);
    }

    @Keep
    public void setDeviceProfileHandle(String input) {
        setDeviceProfile(input);
    }

    @Keep
    public boolean setEngineRunningHandle(final boolean enable) {
        return setEngineRunning(enable);
    }

    @Keep
    public void setProgramHandle(final EProgram prog) {
        setProgram(prog);
    }

    @Keep
    public void setPreGainHandle(final float gain) {
        setPreGain(gain);
    }

    @Keep
    public void setOutputLevelHandle(final float level) {
        setOutputLevel(level);
    }

    @Keep
    public boolean setSessionEnabledHandle(boolean enable) {
        return setSessionEnabled(enable);
    }

    @Keep
    public ArrayList<ModelName> getDeviceCalibratedEarphonesHandle(String input) {
        return getDeviceCalibratedEarphones(input);
    }

    @Keep
    public void setEqualizerBandsHandle(int[] arr) {
        setEqualizerBands(arr);
    }

    @Keep
    public void setTestFrequenciesHandle(int[] arr) {
        setTestFrequencies(arr);
    }

    @Keep
    public void setTestCalibrationHandle(String callString, String modelName) {
        setTestCalibration(callString, modelName);
    }

    @Keep
    public void setTestFrequenciesOrderHandle(int[] arr) {
        setTestFrequenciesOrder(arr);
    }

    @Keep
    public void setTestActualChannelHandle(int channelActual) {
        setTestActualChannel(channelActual);
    }

    @Keep
    public float getCurrentGainHandle() {
        return getCurrentGain();
    }

    @Keep
    public int getSessionParamHandle() {
        return readSessionParam();
    }

    @Keep
    public void setVolumeHandle(float volume) {
        setVolume(volume);
    }

    @Keep
    public void setBandParameterHandle(int bandIndex, int value) {
        setBandParameter(bandIndex, value);
    }

    @Keep
    public float getMinGainHandle() {
        return getMinGain();
    }

    @Keep
    public float getMaxGainHandle() {
        return getMaxGain();
    }

    @Keep
    public EProgram getCurrentProgramHandle() {
        return getCurrentProgram();
    }

    @Keep
    public int getCurrentBandHandle() {
        return getCurrentBand();
    }

    @Keep
    public ArrayList<ModelName> getTestEarphoneListHandle() {
        return getTestEarphoneList();
    }

    @Keep
    public void reinitializeHandle() {
        reinitialize();
    }

    @Keep
    public int getBandCountHandle() {
        return getBandCount();
    }

    @Keep
    public void runEngineHandle() {
        runEngine();
    }

    @Keep
    public boolean runTestHandle(Object... arr) {
        return runTest(arr);
    }

    @Keep
    public int getParameterValueHandle(int index) {
        return getParameterValue(index);
    }

    @Keep
    public boolean enableEngineModeHandle(int mode) {
        return this.enableEngineMode(mode);
    }

    @Keep
    public float getVumeterVolumeLevelHandle() {
        return this.getVumeterVolumeLevel();
    }

    @Keep
    public int getVumeterAverageLevelHandle() {
        return this.getVumeterAverageLevel();
    }

    /**
     * Call after runTestHandle to drop the IO receivers it registered.
     */
    @Keep
    public void releaseContextHandle() {
        releaseContext();
    }

    @Keep
    public void releaseCoreHandle() {
        releaseCore();
    }

    @Keep
    public boolean isTestFirstHalfHandle() {
        return isTestFirstHalf();
    }

    @Keep
    public int getSessionChannelCountHandle() {
        return getSessionChannelCount();
    }

    @Keep
    public int getVumeterMaxNoiseLevelHandle() {
        return getVumeterMaxNoiseLevel();
    }

    @Keep
    public int getVumeterCycleTimeHandle() {
        return getVumeterCycleTime();
    }

    @Keep
    public boolean isEngineAvailableHandle() {
        return isEngineAvailable();
    }

    @Keep
    public void cancelDemoToneHandle() {
        this.cancelDemoTone();
    }

    @Keep
    public void stopEngineHandle() {
        this.stopEngine();
    }

    @Keep
    public void setBandGainAtHandle(final int index, final float value) {
        setBandGainAt(index, value);
    }

    @Keep
    public float getBandGainHandle(final int index) {
        return getBandGain(index);
    }

    /**
     * Static alias of getInstance.
     */
    @Keep
    public static UsoundLibAdapter getInstanceHandle() {
        return getInstance();
    }

}
