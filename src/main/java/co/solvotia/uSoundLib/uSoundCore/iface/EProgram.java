package co.solvotia.uSoundLib.uSoundCore.iface;

import androidx.annotation.Keep;

/**
 * Container for an enumerator of the application states.
 */
@Keep
public enum
EProgram
{
	NOISY_CONFIG,
	CONVERSATION_CONFIG,
	HOME_CONFIG;
}
