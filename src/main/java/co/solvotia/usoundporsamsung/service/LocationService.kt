/*
 * Runs a started, unbound service that asks both the network and GPS providers for location
 * updates and forwards the results to MainActivity.activeHandler as Messages. Each provider has
 * its own LocationUpdateListener. A fix with nonzero coordinates sends a city name (what 16) and
 * then a latitude/longitude pair (what 13). Provider on/off changes send what 11 or 12. Listeners
 * are registered in onCreate and removed in onDestroy, which ServiceHandler can also call when it
 * receives what 13.
 */
package co.solvotia.usoundporsamsung.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import co.solvotia.usoundporsamsung.activity.MainActivity
import java.lang.ref.WeakReference
import java.util.Locale

class LocationService : Service() {

    companion object {

        /**
         * Holds the service only through a WeakReference, so a pending handler does not keep it
         * alive; once it is collected, messages are ignored.
         */
        class ServiceHandler(mService: LocationService) : Handler() {
            private val mService: WeakReference<LocationService> = WeakReference(mService)
            override fun handleMessage(msg: Message?) {
                if (mService.get() == null)
                    return

                when (msg?.what) {
                    // Calls onDestroy directly, which removes the location listeners but does not
                    // stop the service through the framework.
                    13 -> mService.get()?.onDestroy()
                }
            }
        }

    }


    private var locationManager: LocationManager? = null

    /**
     * Listeners used to request location updates:
     * index 0 for the GPS provider,
     * index 1 for the network provider.
     */
    private val listeners =
        arrayOf<LocationUpdateListener>(
            LocationUpdateListener(LocationManager.GPS_PROVIDER),
            LocationUpdateListener(LocationManager.NETWORK_PROVIDER)
        )

    private fun ensureLocationManager() {
        if (locationManager == null)
            locationManager =
                applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }


    private fun sendIntMessage(code: Int, value: Int) {
        val bundle = Bundle()
        bundle.putInt("is_gps_enabled", value)
        sendMessage(code, bundle)
    }

    /**
     * Every send helper ends here; Message.obtain reuses a pooled Message, and if
     * MainActivity.activeHandler is null the message is dropped rather than queued.
     */
    private fun sendMessage(code: Int, data: Bundle?) {
        val message: Message = Message.obtain()
        message.what = code
        if (data != null)
            message.data = data

        MainActivity.activeHandler?.sendMessage(message)
    }

    private fun sendStringMessage(code: Int, value: String) {
        val bundle = Bundle()
        bundle.putString("gps_city_name", value)
        sendMessage(code, bundle)
    }

    /**
     * Puts the list under one key as a DoubleArray; onLocationChanged always passes it as
     * [latitude, longitude].
     */
    private fun sendCoordinateList(code: Int, value: ArrayList<Double>) {
        val bundle = Bundle()
        bundle.putDoubleArray("list_coordinate", value.toDoubleArray())
        sendMessage(code, bundle)
    }


    private inner class LocationUpdateListener(provider: String) : LocationListener {
        private var lastLocation: Location = Location(provider)

        override fun onLocationChanged(location: Location) {
            lastLocation.set(location)

            if (isValidLocation(location)) {
                sendStringMessage(16, getCityName(lastLocation))
                sendCoordinateList(
                    13,
                    arrayListOf(lastLocation.latitude, lastLocation.longitude)
                )
            }
        }

        /**
         * Both listeners share this code, so turning off either GPS or the network provider sends
         * what 11 under the same is_gps_enabled key.
         */
        override fun onProviderDisabled(provider: String) {
            sendIntMessage(
                11,
                0 //<- Localization OFF
            )
        }

        override fun onProviderEnabled(provider: String) {
            sendIntMessage(
                12,
                1 //<- Localization ON
            )
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
            //Ignore
        }

        /**
         * Get the cityName by coordinates with a GeoCoder,
         * falling back to the admin area when there is no locality
         */
        private fun getCityName(location: Location): String {
            // If the geocoder returns no address, addresses[0] throws, and the catch turns that or
            // any other geocoding failure into an empty string.
            var name = ""
            try {
                val geoCoder = Geocoder(this@LocationService, Locale.getDefault())
                val addresses = geoCoder.getFromLocation(location.latitude, location.longitude, 1)
                name = if (addresses[0].locality.isNullOrEmpty())
                    addresses[0].adminArea
                else
                    addresses[0].locality
            } catch (e: Exception) {
                name = ""
            }

            return name
        }

        /**
         *  A latitude or longitude of exactly 0 is treated as no valid fix
         */
        fun isValidLocation(location: Location): Boolean {
            if (location.latitude == 0.0 || location.longitude == 0.0)
                return false

            return true
        }
    }


    override fun onBind(arg0: Intent): IBinder? {
        return null
    }


    override fun onCreate() {
        ensureLocationManager()

        ServiceHandler(this)

        // Each provider is registered in its own try, so a SecurityException or
        // IllegalArgumentException for one still lets the other register; updates come at most
        // every 1000 ms with no minimum distance.
        try {
            locationManager?.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 1000, 0f,
                listeners[1]
            )
        } catch (ex: SecurityException) {
        } catch (ex: IllegalArgumentException) {
        }

        try {
            locationManager?.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 1000, 0f,
                listeners[0]
            )
        } catch (ex: SecurityException) {
        } catch (ex: IllegalArgumentException) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (locationManager != null) {
            // Each removal is wrapped on its own, so a failure on one listener does not leave the
            // other registered.
            for (i in listeners.indices) {
                try {
                    locationManager?.removeUpdates(listeners[i])
                } catch (ex: Exception) {
                }
            }
        }
    }


    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // a new start intent arrives.
        return Service.START_NOT_STICKY
    }

}
