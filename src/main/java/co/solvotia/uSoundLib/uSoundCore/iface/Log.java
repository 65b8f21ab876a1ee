package co.solvotia.uSoundLib.uSoundCore.iface;

import androidx.annotation.Keep;

/**
 * Logging facility for the application.
 */
@Keep
@SuppressWarnings("all")
public class Log {
	
	private static final boolean LOGS_ENABLED = true;
	
	/**
	 * Disabled; the message is discarded.
	 *
	 * @param tag TAG for the log
	 * @param msg Text to print
	 *
	 * @return Always 0
	 */
	public static int wtf(final String tag, final String msg)
	{
		return 0;
	}
	
	/**
	 * Disabled; the message is discarded.
	 *
	 * @param tag    TAG for the log
	 * @param msg    Text to print
	 * @param stream Throwable to log
	 *
	 * @return Always 0
	 */
	public static int wtf(final String tag, final String msg, final Throwable stream)
	{
		return 0;
	}
	
	/**
	 * Disabled; the throwable is discarded.
	 *
	 * @param tag    TAG for the log
	 * @param stream Throwable to log
	 *
	 * @return Always 0
	 */
	public static int wtf(final String tag, final Throwable stream)
	{
		return 0;
	}
	
	/**
	 * Sends a debug message to the log.
	 *
	 * @param tag TAG for the log
	 * @param msg Text to print
	 *
	 * @return Number of bytes written
	 */
	public static int d(final String tag, final String msg)
	{
		// Returns the byte count from android.util.Log, or 0 when disabled. Callers still build
		// msg strings even when logging is off.
		return LOGS_ENABLED ? android.util.Log.d(tag, msg) : 0;
	}
	
	/**
	 * Disabled; the message is discarded.
	 *
	 * @param tag    TAG for the log
	 * @param msg    Text to print
	 * @param stream Throwable to log
	 *
	 * @return Always 0
	 */
	public static int d(final String tag, final String msg, final Throwable stream)
	{
		// This overload ignores LOGS_ENABLED and drops both msg and the Throwable. Pass the detail
		// in msg to the two-argument d if it must appear.
		return 0;
	}
	
	/**
	 * Sends an error message to the log.
	 *
	 * @param tag TAG for the log
	 * @param msg Text to print
	 *
	 * @return Number of bytes written
	 */
	public static int e(final String tag, final String msg)
	{
		return LOGS_ENABLED ? android.util.Log.e(tag, msg) : 0;
	}
	
	/**
	 * Disabled; the message is discarded.
	 *
	 * @param tag    TAG for the log
	 * @param msg    Text to print
	 * @param stream Throwable to log
	 *
	 * @return Always 0
	 */
	public static int e(final String tag, final String msg, final Throwable stream)
	{
		// Errors logged with a Throwable never reach the log. Only e(tag, msg) writes.
		return 0;
	}
	
	/**
	 * Sends an information message to the log.
	 *
	 * @param tag TAG for the log
	 * @param msg Text to print
	 *
	 * @return Number of bytes written
	 */
	public static int i(final String tag, final String msg)
	{
		return LOGS_ENABLED ? android.util.Log.i(tag, msg) : 0;
	}
	
	/**
	 * Disabled; the message is discarded.
	 *
	 * @param tag    TAG for the log
	 * @param msg    Text to print
	 * @param stream Throwable to log
	 *
	 * @return Always 0
	 */
	public static int i(final String tag, final String msg, final Throwable stream)
	{
		return 0;
	}
	
	/**
	 * Disabled; the verbose message is discarded.
	 *
	 * @param tag TAG for the log
	 * @param msg Text to print
	 *
	 * @return Always 0
	 */
	public static int v(final String tag, final String msg)
	{
		return 0;
	}
	
	/**
	 * Disabled; the verbose message is discarded.
	 *
	 * @param tag    TAG for the log
	 * @param msg    Text to print
	 * @param stream Throwable to log
	 *
	 * @return Always 0
	 */
	public static int v(final String tag, final String msg, final Throwable stream)
	{
		return 0;
	}
	
	/**
	 * Disabled; the warning message is discarded.
	 *
	 * @param tag TAG for the log
	 * @param msg Text to print
	 *
	 * @return Always 0
	 */
	public static int w(final String tag, final String msg)
	{
		return 0;
	}
	
	/**
	 * Disabled; the warning message is discarded.
	 *
	 * @param tag    TAG for the log
	 * @param msg    Text to print
	 * @param stream Throwable to log
	 *
	 * @return Always 0
	 */
	public static int w(final String tag, final String msg, final Throwable stream)
	{
		return 0;
	}
	
	/**
	 * Disabled; the warning is discarded.
	 *
	 * @param tag    TAG for the log
	 * @param stream Throwable to log
	 *
	 * @return Always 0
	 */
	public static int w(final String tag, final Throwable stream)
	{
		return 0;
	}
}
