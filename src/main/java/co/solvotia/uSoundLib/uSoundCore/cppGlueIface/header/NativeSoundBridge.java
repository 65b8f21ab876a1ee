/*
 * Exposes each native engine call as a static method that forwards its arguments to
 * uSoundNativeCoreJNI and returns the native result unchanged. The first call into any of them
 * initializes uSoundNativeCoreJNI, whose static block loads the usound-native library and ends the
 * process if it cannot be linked.
 */
package co.solvotia.uSoundLib.uSoundCore.cppGlueIface.header;

/**
 * Facilitates the interface to the JNI interface.
 * @see uSoundNativeCoreJNI
 */
public class NativeSoundBridge
{
	
	public static float getEngineParam(int p) {
		return uSoundNativeCoreJNI.getEngineParam(p);
	}
	
	public static int getMaxVolume() {
		return uSoundNativeCoreJNI.getMaxVolume();
	}
	
	public static int setEngineParam(int p, float v) { return uSoundNativeCoreJNI.setEngineParam(p, v); }
	
	public static int setVolume(int p, int v) { return uSoundNativeCoreJNI.setVolume(p, v); }
	
	/**
	 * Both strings are passed to native code as given, and the int codes carry whatever meaning
	 * the native side gives them.
	 */
	public static int setOutputDevice(int destination, int channelNumber, int sampleRate, String manufacturer, String model) {
		return uSoundNativeCoreJNI.setOutputDevice(destination, channelNumber, sampleRate, manufacturer, model);
	}

	public static int stop(boolean p) {
		return uSoundNativeCoreJNI.stop(p);
	}
	
	public static void readWavFile(String p) {
		uSoundNativeCoreJNI.readWavFile(p);
	}

	public static int getVolume(int p) {
		return uSoundNativeCoreJNI.getVolume(p);
	}
	
	public static boolean isRunning() {
		return uSoundNativeCoreJNI.isRunning();
	}
	
	public static int start() { return uSoundNativeCoreJNI.start(); }
	
	public static int setEngineType(int type) {
		return uSoundNativeCoreJNI.setEngineType(type);
	}
	
	public static void setUsbRecordVolume(int volume) {
		uSoundNativeCoreJNI.setUsbRecordVolume(volume);
	}
}
