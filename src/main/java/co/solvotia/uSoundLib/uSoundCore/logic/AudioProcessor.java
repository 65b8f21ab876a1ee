/*
 * Abstract contract for the sound core that UsoundLibAdapter drives: start and stop, output device
 * setup from route, sample rate, buffer size and device model, per-index volumes and float
 * parameters, WAV loading, engine type and USB record volume.
 */
package co.solvotia.uSoundLib.uSoundCore.logic;

public abstract class AudioProcessor {

    abstract public boolean isRunning();

    abstract public void start();

    abstract public void stop(boolean end);

    abstract public void setOutputDevice(int route, int sampleRate, int bufferSize, String deviceName, String deviceManufacturer);

    abstract public void setVolume(int index, int volume);

    abstract public int getVolume(int index);

    abstract public void setEngineParam(int param, float value);

    abstract public float getEngineParam(int param);

    abstract public void readWavFile(String path);

    abstract public int getMaxVolume();

    abstract public void setEngineType(int type);

    abstract public void setUsbRecordVolume(int gain);
}
