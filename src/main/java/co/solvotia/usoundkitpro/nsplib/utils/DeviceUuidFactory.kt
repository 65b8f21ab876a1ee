/*
 * Produces a device identifier that stays stable across launches. The constructor computes one
 * UUID per process into the shared mUuid. It reuses the "device_id" preference when present, and
 * otherwise hashes ANDROID_ID or the telephony device id, then persists the result. The public
 * handles turn that UUID into a 32-character hex string and store it as "unique_id".
 */
package co.solvotia.usoundkitpro.nsplib.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import androidx.annotation.Keep
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.UUID

class DeviceUuidFactory @SuppressLint("HardwareIds", "MissingPermission") private constructor(context: Context) {

  private val deviceUuid: UUID?
    get() = mUuid

  init {
    if (mUuid == null) {
      // Double-checked locking on the class means concurrent first constructions compute and
      // persist only one UUID.
      synchronized(DeviceUuidFactory::class.java) {
        if (mUuid == null) {
          val storedDeviceId = AppConfig.sharedPrefsUtils.getString("device_id", null)
          if (storedDeviceId == null) {
            Log.i(TAG, "Calculating uniqueId...")
            val androidId = Settings.Secure.getString(context.contentResolver, "android_id")
            try {
              // Fall back to the telephony device id when ANDROID_ID has this fixed value or is missing
              mUuid = if (androidId != null && "9774d56d682e549c" != androidId) {
                // This is a name-based UUID, so the same ANDROID_ID always yields the same UUID.
                UUID.nameUUIDFromBytes(androidId.toByteArray(Charset.forName("utf8")))
              } else {
                val deviceId: String? = try {
                  (context.getSystemService("phone") as TelephonyManager).deviceId
                } catch (e: Exception) {
                  Log.e(TAG, "Exception:$e")
                  null
                }
                deviceId?.let { UUID.nameUUIDFromBytes(it.toByteArray(Charset.forName("utf8"))) }
                  ?: UUID.randomUUID()
              }
            } catch (e: UnsupportedEncodingException) {
              Log.e(TAG, "Exception:$e")
              throw RuntimeException(e)
            }
            Log.i(TAG, "Saving uniqueId to storage...")
            AppConfig.sharedPrefsUtils.putString("device_id", mUuid!!.toString())
          } else {
            mUuid = UUID.fromString(storedDeviceId)
          }
        }
      }
    }
  }

  companion object {
    private var mUuid: UUID? = null
    private val TAG = "CustomLog:" + DeviceUuidFactory::class.java.simpleName

    private fun computeUniqueId(context: Context): String {
      // Removing the four dashes leaves 32 hex digits.
      val uniqueId = DeviceUuidFactory(context).deviceUuid!!.toString().replace("-", "")
      AppConfig.sharedPrefsUtils.putString("unique_id", uniqueId)
      return uniqueId
    }

    private fun loadUniqueId(context: Context): String {
      // The default argument is evaluated before the lookup, so computeUniqueId runs and rewrites
      // "unique_id" on every call, and the read then returns that new value.
      return AppConfig.sharedPrefsUtils.getString("unique_id", computeUniqueId(context))!!
    }

    @Keep
    fun calcUniqueIdHandle(context: Context): String {
      return computeUniqueId(context)
    }

    @Keep
    fun getUniqueIdHandle(context: Context): String {
      return loadUniqueId(context)
    }
  }
}
