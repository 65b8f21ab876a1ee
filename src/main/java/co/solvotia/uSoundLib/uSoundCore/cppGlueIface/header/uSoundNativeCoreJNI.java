package co.solvotia.uSoundLib.uSoundCore.cppGlueIface.header;

/**
 * Class that serves as interface between Java and native C code. It functions as
 * the header for the native shared library.
 * <p>
 * Used in NativeSoundBridge, to convert native calls.
 * @see NativeSoundBridge
 */
public class uSoundNativeCoreJNI
{
	/**
	 * Runs once, before the first native method is used. Every method below depends on this
	 * library being linked.
	 */
	static
	{
		try
		{
			System.loadLibrary("usound-native");
		}
		catch (final UnsatisfiedLinkError e)
		{
			System.err.println("libuSound-native code library failed to load.\n" + e);
			// A library that fails to load ends the process with status 1, so no later call can
			// fail with UnsatisfiedLinkError from a missing load.
			System.exit(1);
		}
	}
	
	/**
	 * Names, parameter types and this class's package must stay in step with the native library,
	 * or the calls fail to link.
	 */
	public final static native float getEngineParam(int p);
	public final static native int getMaxVolume();
	public final static native int setEngineParam(int p, float v);
	public final static native int setVolume(int p, int v);
	public final static native int setOutputDevice(int destination, int channelNumber, int sampleRate, String manufacturer, String model);
	public final static native void readWavFile(String p);
	public final static native int stop(boolean p);
	public final static native int getVolume(int p);
	public final static native boolean isRunning();
	public final static native int start();
	public final static native int setEngineType(int type);
	public final static native void setUsbRecordVolume(int volume);
}
