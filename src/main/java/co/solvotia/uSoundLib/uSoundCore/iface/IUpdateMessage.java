/*
 * Defines the Bundle keys and message codes used with updateApp, the single callback that receives
 * updates.
 */
package co.solvotia.uSoundLib.uSoundCore.iface;

import android.os.Bundle;

import androidx.annotation.Keep;

/**
 * Receives a bundle with updated information.
 */
@Keep
public interface IUpdateMessage
{
	/**
	 * The string constants are Bundle keys; changing one breaks any reader that still uses the old
	 * text.
	 */
	String ACC_LOUD_TAG = "accumulated_very_loud_level";
	String ACC_NOISY_TAG = "accumulated_level_noise";
	String ACC_QUIET_TAG = "accumulated_quiet_level";
	String ACC_SLIGHT_TAG = "accumulated_level_light_noise";
	String AUDIOMETRY_LEFT = "audiometry_left";
	String AUDIOMETRY_RIGHT = "audiometry_right";
	String CHANNEL_TAG = "channel";
	String COUNTDOWN_STAGE = "countdown_stage";
	String FREQUENCY_TAG = "frequency";
	String MAX_NOISE_PEAK = "max_noise_peak";
	String MESSAGE_CODE = "message";
	String NOISE_TAG = "noise";
	String SPECTRUM_TAG = "spectrum";
	String TONE_TYPE_TAG = "type_tone";
	String TOTAL_NOISE_AVG = "total_noise_avg";
	String VU_AVG_TAG = "avg_intensity";
	String VU_GAIN_TAG = "intensity";
	String VU_PEAK_TAG = "vumeter_peak";
	
	/**
	 * The int codes cover 0 through 12 with no value repeated, so each code belongs to exactly one
	 * constant.
	 */
	int DEMO_TONE_TAG = 9;
	int HEADSET_CONNECTED = 6;
	int HEADSET_DISCONNECTED = 7;
	int PLAY = 1;
	int REQUEST_EARPHONES = 5;
	int SAVE_AUDIOMETRY = 4;
	int START_COUNTDOWN_VIEW = 2;
	int START_PLAY_VIEW = 3;
	int STOP = 0;
	int TEST_END = 12;
	int TEST_FIRST_HALF = 8;
	int TEST_POP_UP = 11;
	int VUMETER_TAG = 10;

	/**
	 * Takes the update as one Bundle and returns nothing, so the sender gets no reply.
	 */
	void updateApp(final Bundle b);
}
