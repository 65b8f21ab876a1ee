package co.solvotia.uSoundLib.uSoundCore.iface;

import androidx.annotation.Keep;

/**
 * Container for an enumerator of the types of playbacks that can be made.
 */
@Keep
public enum
EPlayType
{
	/**
	 * Declaration order fixes ordinal(), so add new kinds at the end if ordinals are ever stored.
	 */
	TEST_PREVIEW,
	TEST,
	AUDIO
}
