/*
 * Implements AudioProcessor by routing every method to the matching NativeSoundBridge call, so
 * code that holds an AudioProcessor drives the native engine without touching JNI.
 */
package co.solvotia.uSoundLib.uSoundCore.cppGlueIface.helper;

import co.solvotia.uSoundLib.uSoundCore.cppGlueIface.header.NativeSoundBridge;
import co.solvotia.uSoundLib.uSoundCore.logic.AudioProcessor;

public class SoundEngineAdapter extends AudioProcessor
{
	@Override public float getEngineParam( int p ) { return NativeSoundBridge.getEngineParam( p ); }
	
	@Override public int getMaxVolume() { return NativeSoundBridge.getMaxVolume(); }
	
	/**
	 * The int status returned by the bridge is dropped here because the override returns void; the
	 * same holds for setVolume, setOutputDevice, stop, start and setEngineType, so callers cannot
	 * see native status codes through this class.
	 */
	@Override public void setEngineParam( int p, float v ) { NativeSoundBridge.setEngineParam( p, v ); }
	
	@Override public void setVolume( int p, int v ) { NativeSoundBridge.setVolume( p, v ); }
	
	@Override
	public void setOutputDevice(final int destination, final int channelNumber, final int sampleRate, final String manufacturer, final String model)
	{
		NativeSoundBridge.setOutputDevice( destination, channelNumber, sampleRate, manufacturer, model );
	}
	
	@Override public void readWavFile( String p ) { NativeSoundBridge.readWavFile( p ); }
	
	@Override public void stop( boolean p ) {
		NativeSoundBridge.stop( p );
	}
	
	@Override public int getVolume( int p ) { return NativeSoundBridge.getVolume( p ); }
	
	@Override public boolean isRunning() { return NativeSoundBridge.isRunning(); }
	
	@Override public void start() { NativeSoundBridge.start(); }
	
	@Override public void setEngineType( final int type ) { NativeSoundBridge.setEngineType( type ); }
	
	@Override public void setUsbRecordVolume(int volume) {
		NativeSoundBridge.setUsbRecordVolume(volume);
	}
}
