package co.solvotia.uSoundLib.uSoundCore.logic;

/**
 * The engine contract the adapter drives. The adapter creates a SoundEngineAdapter and hands it to
 * every session it builds.
 */
public abstract class AudioProcessor {

    abstract public boolean isRunning();

    abstract public void start();

    abstract public void stop(boolean end);

    abstract public void setOutputDevice(int test, int sampleRate, int bufferSize, String deviceName, String deviceManufacturer);

    abstract public void setVolume(int self, int param);

    abstract public int getVolume(int self);

    abstract public void setEngineParam(int param0, float param1);

    abstract public float getEngineParam(int param0);

    abstract public void readWavFile(String path);

    abstract public int getMaxVolume();

    abstract public void setEngineType(int type);

    abstract public void setUsbRecordVolume(int gain);
}
