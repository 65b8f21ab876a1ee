package co.solvotia.usoundporsamsung.manager

import android.content.Context
import android.media.AudioManager

/**
 * The [VolumeController] object handles setting, saving and assessing the media volume.
 */
object VolumeController {
    /**
     * restoreVolume uses this index if saveVolume has not run yet. Because it lives in an object,
     * the saved index is shared across the process and is lost with it.
     */
    private var savedVolume = 10 // Default volume index

    /**
     * Sets the media usage volume by index.
     * @param context: The current [Context].
     * @param volume: The desired current volume.
     */
    private fun setVolume(context: Context?, volume: Int) {
        val manager =
            context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        // Flags 0 means the change shows no volume UI and plays no sound.
        manager?.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
    }

    /**
     * Returns the maximum usage media volume.
     * @param context: The current [Context].
     * @return [Int]
     */
    fun getMaxVolume(context: Context?): Int {
        val manager =
            context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        return manager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 15
    }

    /**
     * Returns the current active usage media volume.
     * @param context: The current [Context].
     * @return [Int]
     */
    fun getCurrentVolume(context: Context?): Int {
        val manager =
            context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        return manager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 10
    }

    /**
     * Sets the current media stream volume to the saved volume index.
     * @param context: The current [Context].
     */
    fun restoreVolume(context: Context?) {
        setVolume(context, savedVolume)
    }

    /**
     * Saves the current media stream volume index.
     * @param context: The current [Context].
     */
    fun saveVolume(context: Context?) {
        // Call this before setMaxVolume so restoreVolume can put the previous level back
        // afterwards.
        savedVolume = getCurrentVolume(context)
    }

    /**
     * Sets the maximum media stream usage volume.
     * @param context: The current [Context].
     */
    fun setMaxVolume(context: Context?) {
        setVolume(context, getMaxVolume(context))
    }
}
