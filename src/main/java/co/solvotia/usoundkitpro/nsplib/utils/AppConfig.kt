/*
 * Holds process-wide settings in a singleton. init must run before any other member is read. It
 * stores the context and preferences, gets a device id through DeviceUuidFactory, reads the app
 * version, and derives the network country and a Latin America flag from telephony.
 */
package co.solvotia.usoundkitpro.nsplib.utils

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.telephony.TelephonyManager
import java.util.Locale

public object AppConfig {
  private val latamCountries = arrayListOf("AR", "BO", "CL", "CO", "MX", "UY", "PY")
  public lateinit var appContext: Context
  private lateinit var configuration: Configuration
  public lateinit var networkCountryIso: String
    private set
  public var isInLatinAmerica: Boolean = false
    private set
  public lateinit var sharedPrefsUtils: SharedPrefsUtils
    private set
  public lateinit var uniqueUUID: String
    private set
  public var versionCode: Int = 0
    private set
  public lateinit var versionName: String
    private set

  /**
   * A stored "tser" value overrides the built-in URL, and both getters (and CommunicationManager's
   * report URL) read that same key.
   */
  public val apiUrl: String
    get() = sharedPrefsUtils.getString("tser", null) ?: "https://api-backend.example/checkjson-v2"

  public val trackingUrl: String
    get() = sharedPrefsUtils.getString("tser", null) ?: "https://tracking-backend.example/android-backend"

  /**
   * sharedPrefsUtils must be assigned before the DeviceUuidFactory calls, because they read and
   * write preferences through AppConfig.
   */
  public fun init(context: Context, sPrefsUtils: SharedPrefsUtils) {
    appContext = context
    sharedPrefsUtils = sPrefsUtils
    uniqueUUID = DeviceUuidFactory.getUniqueIdHandle(context)
    if (uniqueUUID.isBlank()) {
      uniqueUUID = DeviceUuidFactory.calcUniqueIdHandle(context)
    }

    context.packageName
    val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
    // On SDK levels above P, the long version code is truncated to Int.
    versionCode = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) packageInfo.longVersionCode.toInt() else packageInfo.versionCode
    versionName = packageInfo.versionName
    context.resources.displayMetrics
    configuration = context.resources.configuration
    val manager = context.getSystemService("phone") as TelephonyManager
    try {
      // The ISO code is upper-cased before the lookup, so "mx" counts as Latin America.
      networkCountryIso = manager.networkCountryIso.also { iso ->
        isInLatinAmerica = latamCountries.contains(iso.toUpperCase(Locale.getDefault()))
      }
      manager.networkOperatorName
      manager.simCountryIso
      manager.simOperatorName
      manager.simState
    } catch (e: SecurityException) {
      // If one of the later telephony reads throws, the country becomes "xx" while
      // isInLatinAmerica keeps the value it was already given.
      networkCountryIso = "xx"
    }
  }
}
