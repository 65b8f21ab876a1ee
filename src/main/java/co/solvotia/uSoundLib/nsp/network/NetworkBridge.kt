/*
 * Collects app, device and usage data into JSON requests, each tagged with an "action" string,
 * hands them to CommunicationManager, and reacts to the server's replies. Public entry points,
 * including the @Keep "Handle" wrappers, forward to private builders. Most builders run on a
 * background task via doAsync, copy MessageContainer tag/value pairs into a fresh JSONObject, set
 * the action, and end in sendMessage, which adds the unique id, version info and timestamp.
 * Replies come back through the single responseCallback, which dispatches on the action to update
 * BasePrefs, post numbered messages to the handler or call the stored get_professionals callback.
 * All state lives in the singleton's three fields, so withContext must be called first: without it
 * the context-dependent steps are skipped and isConnected throws.
 */
package co.solvotia.uSoundLib.nsp.network

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.telephony.TelephonyManager

import androidx.annotation.Keep

import co.solvotia.uSoundLib.uSoundCore.iface.BasePrefs
import co.solvotia.uSoundLib.uSoundCore.iface.Log
import co.solvotia.uSoundLib.uSoundCore.logic.DeviceUuidFactory
import co.solvotia.uSoundLib.uSoundCore.spref.AppPrefs

import com.jaredrummler.android.device.DeviceName

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.MissingResourceException

import org.jetbrains.anko.doAsync

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * NetworkBridge
 * Handles all the generic network logic.
 */
object NetworkBridge {

    /**
     * A weak reference does not keep the context alive; once it is collected, every
     * contextRef?.get()?.let block is skipped. That covers all reply handling in success and the
     * uniqueid and version fields added in sendMessage.
     */
    private var contextRef: WeakReference<Context>? = null
    /**
     * Target for the numbered Message codes posted from responseCallback; while it is null those
     * posts are skipped.
     */
    private var handler: Handler? = null
    /**
     * Only the most recent get_professionals callback is kept: each sendGetProfessionals call
     * replaces it, so the reply to an earlier request is delivered to the latest caller's
     * function. It is never cleared after use.
     */
    private var callback: ((Bundle?) -> Unit)? = null

    /**
     * One listener is passed with every send and flush, so replies to all actions arrive here and
     * are told apart only by their "action" field.
     */
    private val responseCallback = object : CommunicationManager.Callback {

        // Branches on the "action" field of the JSON it receives. A get_professionals failure
        // calls the stored callback with null, which is how that caller tells failure from success
        // (an empty Bundle). A promotionalcode failure posts code 33, and other actions are only
        // logged.
        override fun failure(jsonRequest: JSONObject) {
            Log.e("NetworkBridge Error", "callback received failure -->" + jsonRequest.toString())

            try {
                // getString throws JSONException when "action" is absent, so such a failure is
                // printed and otherwise ignored.
                when(jsonRequest.getString("action")){
                    "get_professionals" -> callback?.invoke(null)
                    "promotionalcode" -> handler?.apply {
                        val msg = Message.obtain()
                        msg.what = 33
                        handler?.sendMessage(msg)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // Handles replies only while the context is reachable; without it nothing runs, not even
        // the get_professionals callback. A missing key makes getString or getBoolean throw, which
        // ends the branch at that point and logs the exception. For checklicense, a missing
        // "active" therefore leaves both prefs untouched.
        override fun success(response: JSONObject) {
            Log.i("NetworkBridge", "callback received success:")
            try {
                contextRef?.get()?.let { ctx ->
                    Log.i("NetworkBridge", "action:" + response.getString("action"))
                    // Unrecognised actions fall through with no effect. The callback and prefs
                    // writes run directly on whatever thread calls success, since nothing here
                    // switches threads.
                    when (response.getString("action")) {

                        "subscription" -> sendCheckLicense()

                        "checklicense" -> {
                            // Both values are written before code 27 is posted, so a handler
                            // reading the prefs on that message sees the new license state. The
                            // response's expiration string is stored under the user_name key.
                            BasePrefs.putBoolean(ctx, "licence_activated", response.getBoolean("active"))
                            BasePrefs.putString(ctx, "user_name", response.getString("expiration"))
                            handler?.apply {
                                val msg = Message.obtain()
                                msg.what = 27
                                handler?.sendMessage(msg)
                            }

                        }
                        "promotionalcode" -> handler?.apply {
                            // A valid code updates the same two prefs as checklicense and posts
                            // 31, while an invalid one leaves the prefs alone and posts 32. A
                            // failed request posts 33 from failure instead.
                            val msg: Message?
                            if (response.getBoolean("codevalid")) {
                                BasePrefs.putBoolean(ctx, "licence_activated", response.getBoolean("active"))
                                BasePrefs.putString(ctx, "user_name", response.getString("expiration"))
                                msg = Message.obtain()
                                msg.what = 31
                            } else {
                                msg = Message.obtain()
                                msg.what = 32
                            }
                            handler?.sendMessage(msg)
                        }
                        "checkversionsupport" -> if (response.getBoolean("versionsupport")) {
                            // The server's flag is copied straight into KEY_VERSION_SUPPORT, which
                            // sendVersion sets to true whenever the installed version code
                            // changes.
                            BasePrefs.putBoolean(ctx, AppPrefs.KEY_VERSION_SUPPORT, true)
                        } else {
                            BasePrefs.putBoolean(ctx, AppPrefs.KEY_VERSION_SUPPORT, false)
                        }

                        "get_professionals" -> callback?.invoke(Bundle())
                    }
                }
            } catch (e: JSONException) {
                Log.e("NetworkBridge Error", "response exception:" + e.toString())
            }
        }
    }

    /**
     * Stores the context for later calls and returns the same singleton so calls can be chained,
     * as getInstanceHandle does. Calling it again replaces the previous reference.
     */
    fun withContext(context: Context): NetworkBridge {
        contextRef = WeakReference(context)
        return this
    }

    /**
     * Parses performanceData as a JSON array on a background task; if the string is not a valid
     * array, the JSONException is printed and nothing is sent.
     */
    fun sendPerformance(performanceData: String) {

        doAsync {
            // Create object for JSON
            try {
                // Create array from performance data
                val array = JSONArray(performanceData)
                // Add array to the JSON object
                val jsonObject = JSONObject()
                jsonObject.put("array", array)

                // sendMessage's addVersionInfo puts "versioncode" again afterwards. This string
                // therefore stays in the payload only when the context is unavailable; otherwise
                // the installed package's integer code replaces it.
                jsonObject.put("versioncode", "210")

                jsonObject.put("action","performance")
                sendMessage(jsonObject, true)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Send JSON object with VUMETER data to the network controller
     * @param json JSON object with VUMETER data
     */
    fun sendVumeter(json: JSONObject) {
        // Wraps the JSON under "vumeter_noise" with action "vumeter" on a background task.
        sendVumeterNoise(json)
    }

    fun asBridge(): NetworkBridge = this

    /**
     * Reads the active network from ConnectivityManager on each access. It needs a live context:
     * the !! throws NullPointerException when withContext was never called or the context has been
     * collected.
     */
    val isConnected: Boolean
        get() {
            val context = contextRef?.get()
            val connManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE)
                    as ConnectivityManager?
            val activeNetwork = connManager!!.activeNetworkInfo
            // A network that exists but is not connected counts as offline, the same as having no
            // network at all.
            return activeNetwork != null && activeNetwork.isConnected

        }

    /**
     * Each argument must be a MessageContainer; any other item throws ClassCastException inside
     * the loop and is printed and skipped, so the remaining items are still added. A later
     * container with the same tag replaces an earlier one, because JSONObject.put overwrites.
     */
    fun sendPushNotificationCancelled(vararg messageData: Any?){
        doAsync {
            val jsonObject = JSONObject()
            // Add all parameters to this JSONObject
            for (currentObj in messageData) {
                try {
                    (currentObj as MessageContainer).let {
                        jsonObject.put(it.tag, it.value)
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }

            }
            try{
                // Set after the caller's items, so a container tagged "action" or "elapsedtime" is
                // overwritten by these values.
                jsonObject.put("action","pushnotificationcancelled")
                jsonObject.put("elapsedtime",0)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            sendMessage(jsonObject, true)
        }
    }

    /**
     * Same item handling and overwrite order as sendPushNotificationCancelled, differing only in
     * the action string.
     */
    fun sendPushNotificationDelivery(vararg messageData: Any?){
        doAsync {
            val jsonObject = JSONObject()
            // Add all parameters to this JSONObject
            for (currentObj in messageData) {
                try {
                    (currentObj as MessageContainer).let {
                        jsonObject.put(it.tag, it.value)
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }

            }
            try{
                jsonObject.put("action","pushnotificationdelivery")
                jsonObject.put("elapsedtime",0)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            sendMessage(jsonObject, true)
        }
    }

    /**
     * Unlike the other senders, this one runs on the caller's thread. JSON building and the
     * sendMessage call, including the package lookup in addVersionInfo, all happen before it
     * returns.
     */
    fun sendPushNotificationOpen(vararg messageData: Any?){
        val jsonObject = JSONObject()
        // Add all parameters to this JSONObject
        for (currentObj in messageData) {
            try {
                (currentObj as MessageContainer).let {
                    jsonObject.put(it.tag, it.value)
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: ClassCastException) {
                e.printStackTrace()
            }

        }
        try{
            jsonObject.put("action","pushnotificationopen")
            jsonObject.put("elapsedtime",0)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        sendMessage(jsonObject, true)
    }

    @Keep
    fun checkStatusHandle(){
        runStatusChecks()
    }

    @Keep
    fun flushMessagesHandle(){
        flushMessages()
    }

    @Keep
    fun getInstanceHandle(context: Context): NetworkBridge{
        return withContext(context)
    }

    @Keep
    fun sendAudiometryNoiseHandle(noiseJson: JSONObject, vararg messageData: Any) {
        // The spread operator passes messageData on as individual varargs rather than as one array
        // element.
        sendAudiometry(noiseJson, *messageData)
    }

    @Keep
    fun sendCensusUPSHandle(questionsJson: JSONArray, vararg messageData: Any) {
        // copyOf gives sendCensusUps its own array, so later changes to the caller's array do not
        // reach the background task; the elements themselves are shared.
        sendCensusUps(questionsJson, messageData.copyOf())
    }

    @Keep
    fun sendDemoToneNoiseHandle(noiseJson: JSONObject) {
        sendDemoTone(noiseJson)
    }

    @Keep
    fun sendEditProfileUPSHandle(vararg messageData: Any){
        sendEditProfileUps(messageData.copyOf())
    }

    @Keep
    fun sendErrorHandle(vararg messageData: Any){
        sendErrorEvent(*messageData)
    }

    @Keep
    fun sendEventHandle(vararg messageData: Any){
        sendEvent(*messageData)
    }

    @Keep
    fun sendEventScreenHandle(vararg messageData: Any){
        sendEventScreen(*messageData)
    }

    @Keep
    fun sendFirstRegistrationUPSHandle(vararg messageData: Any){
        sendFirstRegistrationUps(*messageData)
    }

    @Keep
    fun sendPushNotificationCancelledHandle(vararg messageData: Any){
        sendPushNotificationCancelled(*messageData)
    }

    @Keep
    fun sendPushNotificationDeliveryHandle(vararg messageData: Any){
        sendPushNotificationDelivery(*messageData)
    }

    @Keep
    fun sendPushNotificationOpenHandle(vararg messageData: Any){
        sendPushNotificationOpen(*messageData)
    }

    @Keep
    fun sendScreenHandle(vararg messageData: Any){
        sendScreen(*messageData)
    }

    @Keep
    fun sendTokenFirebaseHandle(vararg messageData: Any){
        sendTokenFirebase(*messageData)
    }

    /**
     * messageData is a plain array that is copied before use. The reply reaches callback with an
     * empty Bundle on success or null on failure.
     */
    @Keep
    fun sendGetProfessionalsHandle(messageData: Array<Any>, callback: (Bundle?) -> Unit){
        sendGetProfessionals(messageData.copyOf(), callback)
    }


    /**
     * The callback is stored synchronously before the background task starts, so it is in place
     * before any reply can arrive.
     */
    private fun sendGetProfessionals(messages: Array<out Any?>, callback: (Bundle?) -> Unit){
        this.callback = callback

        doAsync {
            val jsonObject = JSONObject()
            // Add all parameters to this JSONObject
            for (currentObj in messages) {
                try {
                    (currentObj as MessageContainer).let {
                        jsonObject.put(it.tag, it.value)
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }

            }
            try{
                jsonObject.put("action","get_professionals")
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            sendMessage(jsonObject, true)

        }
    }

    /**
     * Wraps the tone JSON under "noise" with action "demo_tone" on a background task.
     */
    private fun sendDemoTone(noise: JSONObject){
        doAsync {
            val jsonObject = JSONObject()
            // Add demonstration tone object to the JSON object
            try {
                jsonObject.put("noise", noise)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            try{

                jsonObject.put("action","demo_tone")

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            sendMessage(jsonObject, true)
        }
    }

    /**
     * Shared by the census, audiometry and list builders. An item that is not a MessageContainer
     * throws ClassCastException, which is printed, and the item is dropped.
     */
    private fun putMessage(jsonObject: JSONObject, currentObj: Any?) {
        try {
            (currentObj as MessageContainer).let {
                jsonObject.put(it.tag, it.value)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }

    }

    /**
     * Each of these starts its own background task, so the device, version and license requests
     * need not reach CommunicationManager in this order.
     */
    private fun runStatusChecks(){
        sendDeviceInfo()
        sendVersion()
        sendCheckLicense()
    }

    private fun sendVumeterNoise(noise: JSONObject){
        doAsync {
            val jsonObject = JSONObject()
            // Add vumeter_noise object to the JSON object
            try {
                jsonObject.put("vumeter_noise", noise)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            try{

                jsonObject.put("action","vumeter")

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            sendMessage(jsonObject, true)
        }
    }

    /**
     * Stamps the send time as a 14-digit local-time string, from year through seconds, with
     * Locale.ENGLISH keeping the digits ASCII. It also sets "typesend" to "L" on every outgoing
     * message, then mutates and returns the same object.
     */
    private fun addTimestamp(jsonObject: JSONObject): JSONObject {
        // Added timestamp on date format YYYYMMDDHHMMSS
        val s = SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(Date())
        try {
            jsonObject.put("timestamp", s)

            jsonObject.put("typesend","L")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return jsonObject
    }

    /**
     * Calls CommunicationManager's flush only when online; replies come back through
     * responseCallback, the same as for direct sends. Like isConnected, it needs a context.
     */
    private fun flushMessages(){
        if(isConnected) {
            CommunicationManager.flushMessageHandle(responseCallback)
        }
    }

    /**
     * Same container loop as the other senders, with action "editprofileups".
     */
    private fun sendEditProfileUps(messages: Array<out Any?>)
    {
        doAsync {
            val jsonObject = JSONObject()
            // Add all parameters to this JSONObject
            for (currentObj in messages) {
                try {
                    (currentObj as MessageContainer).let {
                        jsonObject.put(it.tag, it.value)
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }

            }
            try{

                jsonObject.put("action","editprofileups")

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            sendMessage(jsonObject, true)
        }
    }

    /**
     * Reads the stored device id through DeviceUuidFactory and computes one only when the stored
     * value comes back empty. Without a context, no "uniqueid" field is added at all.
     */
    private fun addUniqueId(jsonObject: JSONObject): JSONObject {
        contextRef?.get()?.let { ctx ->

            var uniqueid = DeviceUuidFactory.getUniqueIdHandle(ctx)

            if (uniqueid == "") {
                uniqueid = DeviceUuidFactory.calcUniqueIdHandle(ctx)
            }

            try {
                jsonObject.put("uniqueid", uniqueid)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        return jsonObject
    }

    private fun sendCheckLicense(){
        doAsync {
            val jsonObject = JSONObject()

            try {
                jsonObject.put("action","checklicense")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            sendMessage(jsonObject, true)
        }
    }

    /**
     * Builds an "errorevent" message from MessageContainer items; non-container items are printed
     * and skipped.
     */
    private fun sendErrorEvent(vararg messages: Any?){
        doAsync {
            val jsonObject = JSONObject()
            // Add all parameters to this JSONObject
            for (currentObj in messages) {
                try {
                    (currentObj as MessageContainer).let {
                        jsonObject.put(it.tag, it.value)
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }

            }
            try{

                jsonObject.put("action","errorevent")

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            sendMessage(jsonObject, true)
        }
    }

    /**
     * Runs only while the context is reachable; otherwise no device message is sent at all.
     */
    private fun sendDeviceInfo(){
        doAsync {
            contextRef?.get()?.let { ctx ->
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("action", "device")
                    // Screen, locale and telephony details follow, and every numeric display value
                    // is sent as a string.
                    jsonObject.put("manufacturer", Build.MANUFACTURER)
                    jsonObject.put("model", Build.MODEL)
                    jsonObject.put("marketname", DeviceName.getDeviceName())
                    Log.i("NetworkBridgeDeviceLog", "aver - " + Build.TAGS)
                    val resources = ctx.resources
                    val dm = resources?.displayMetrics

                    jsonObject.put("widthpixels", "" + dm?.widthPixels)
                    jsonObject.put("heightpixels", "" + dm?.heightPixels)
                    jsonObject.put("densitydpi", "" + dm?.densityDpi)

                    // Physical size comes from pixels divided by dots per inch on each axis; a
                    // zero dpi yields 0 inches rather than dividing by zero.
                    val widthi = dm?.widthPixels ?: 0
                    val widthdpi = dm?.xdpi ?: 0.0f
                    val widthInches = if (widthdpi != 0f) (widthi / widthdpi).toDouble() else 0.0
                    val widthSquared = Math.pow(widthInches, 2.0)

                    val heighti = dm?.heightPixels ?: 0
                    val heightdpi = dm?.ydpi ?: 0.0f
                    val heightInches = if (heightdpi != 0f) (heighti / heightdpi).toDouble() else 0.0
                    val heightSquared = Math.pow(heightInches, 2.0)

                    // Example: 1080 px at xdpi 400 gives 2.7 in and 1920 px at ydpi 400 gives 4.8
                    // in, so the diagonal is the square root of 7.29 + 23.04, about 5.507. A zero
                    // on either side reports 0.0.
                    val diaginches = if (widthSquared != 0.0 && heightSquared != 0.0)
                        Math.sqrt(widthSquared + heightSquared)
                    else
                        0.0

                    // Rounds to one decimal: 5.507 times 10 rounds to 55, and dividing by 10.0
                    // gives 5.5.
                    jsonObject.put("diaginches", "" + Math.round(diaginches * 10) / 10.0)

                    // The three-letter ISO lookups can throw MissingResourceException when the
                    // locale has no such code. The outer catch then skips the remaining fields,
                    // and what was built so far is still sent. A null configuration or locale
                    // gives "empty".
                    val language = resources?.configuration?.locale?.isO3Language ?: "empty"
                    jsonObject.put("language", language)

                    val countryiso3 = resources?.configuration?.locale?.isO3Country ?: "empty"
                    jsonObject.put("country", countryiso3)

                    jsonObject.put("androidversion", Build.VERSION.RELEASE)
                    jsonObject.put("androidsdk", "" + Build.VERSION.SDK_INT)
                    val telephonyManager = ctx.getSystemService(Context.TELEPHONY_SERVICE)
                            as TelephonyManager
                    // The "ZZ" pattern gives the zone as a signed hours-and-minutes offset.
                    jsonObject.put("timezone", SimpleDateFormat("ZZ", Locale.ENGLISH).format(Date()))

                    // Reading operator and SIM details can throw SecurityException. The catch then
                    // writes placeholder values for the same keys, replacing any already set
                    // before the throw.
                    try {
                        jsonObject.put("deviceid", "empty")
                        jsonObject.put("netcountryiso", telephonyManager.networkCountryIso)
                        jsonObject.put("netopername", telephonyManager.networkOperatorName)
                        jsonObject.put("simcountryiso", telephonyManager.simCountryIso)
                        jsonObject.put("simopername", telephonyManager.simOperatorName)
                        jsonObject.put("simstate", telephonyManager.simState.toString())
                        jsonObject.put("simserialnum", "empty")
                        jsonObject.put("simsuscrib", "empty")
                    } catch (e: SecurityException) {
                        e.printStackTrace()
                        jsonObject.put("deviceid", "empty")
                        jsonObject.put("netcountryiso", "xx")
                        jsonObject.put("netopername", "empty")
                        jsonObject.put("simcountryiso", "xx")
                        jsonObject.put("simopername", "empty")
                        jsonObject.put("simserialnum", "empty")
                        jsonObject.put("simstate", "1")
                        jsonObject.put("simsuscrib", "empty")
                    }

                } catch (e: JSONException) {
                    // A JSON or locale failure ends filling early, but the partly filled object is
                    // still sent below.
                    e.printStackTrace()
                } catch (e: MissingResourceException) {
                    e.printStackTrace()
                }

                sendMessage(jsonObject, true)
            }

        }
    }

    /**
     * Looks up the installed package's version code and name; if the lookup fails, versioncode 0
     * and an empty name are sent. The package name is added as "appname" whenever a context
     * exists.
     */
    private fun addVersionInfo(jsonObject: JSONObject): JSONObject {

        contextRef?.get()?.let { ctx ->

            val pInfo: PackageInfo?
            var versioncode = 0
            var versionName = ""
            val pm = ctx.packageManager

            try {
                pInfo = pm.getPackageInfo(ctx.packageName, 0)
                versioncode = pInfo.versionCode
                versionName = pInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            try {
                // Send versioncode and versionname
                jsonObject.put("versioncode", versioncode)
                jsonObject.put("versionname", versionName)
                jsonObject.put("appname", ctx.packageName)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return jsonObject
    }

    /**
     * Builds an "event" message, setting elapsedtime to 0 after the caller's items.
     */
    private fun sendEvent(vararg messages : Any?){
        doAsync {
            val jsonObject = JSONObject()
            // Add all parameters to this JSONObject
            for (currentObj in messages) {
                try {
                    (currentObj as MessageContainer).let {
                        jsonObject.put(it.tag, it.value)
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }

            }
            try{

                jsonObject.put("action","event")
                jsonObject.put("elapsedtime",0)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            sendMessage(jsonObject, true)
        }
    }

    /**
     * Sends a "version" message only when the installed version code differs from the one stored
     * under KEY_APP_VERSION_CODE. The version fields themselves are added by sendMessage.
     */
    private fun sendVersion(){
        doAsync {
            contextRef?.get()?.let { ctx ->
                // Get version of the app - its code
                val packageManager = ctx.packageManager
                var pInfo: PackageInfo? = null

                var versioncode = 0
                try {
                    if (packageManager != null)
                        pInfo = packageManager.getPackageInfo(ctx.packageName, 0)
                    if (pInfo != null)
                        versioncode = pInfo.versionCode
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }

                val prevversioncode = BasePrefs.getInt(ctx, AppPrefs.KEY_APP_VERSION_CODE)

                // Check if version is already created
                if (versioncode != prevversioncode) {
                    // A code of 0 means the package lookup failed or did not run; the stored code
                    // is then left as it is and nothing is sent.
                    if (versioncode > 0) {

                        // Create version support in shared prefs ...
                        BasePrefs.putBoolean(ctx, AppPrefs.KEY_VERSION_SUPPORT, true)
                        // Insert version code in shared prefs
                        BasePrefs.putInt(ctx, AppPrefs.KEY_APP_VERSION_CODE, versioncode)

                        // The stored code was updated just above, before sending, so the next
                        // check sees no change and does not send this version again, whatever
                        // happens to this send.
                        val jsonObject = JSONObject()
                        try {
                            jsonObject.put("action", "version")
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        sendMessage(jsonObject, true)

                    } else
                        Log.e("NetworkBridge Error", "error: version code returned negative number")
                } else
                    Log.i("NetworkBridge Error", "version was not created as it is already registered in server")
            }
        }
    }

    /**
     * Builds an "eventscreen" message from MessageContainer items, skipping any others.
     */
    private fun sendEventScreen(vararg messages : Any?){
        doAsync {
            val jsonObject = JSONObject()
            // Add all parameters to this JSONObject
            for (currentObj in messages) {
                try {
                    (currentObj as MessageContainer).let {
                        jsonObject.put(it.tag, it.value)
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }

            }
            try{

                jsonObject.put("action","eventscreen")

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            sendMessage(jsonObject, true)
        }
    }

    /**
     * Builds a "firstregisterups" message from MessageContainer items, skipping any others.
     */
    private fun sendFirstRegistrationUps(vararg messages: Any?){
        doAsync {
            val jsonObject = JSONObject()
            // Add all parameters to this JSONObject
            for (currentObj in messages) {
                try {
                    (currentObj as MessageContainer).let {
                        jsonObject.put(it.tag, it.value)
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }

            }
            try{

                jsonObject.put("action","firstregisterups")

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            sendMessage(jsonObject, true)
        }
    }

    /**
     * Builds a "screen" message from MessageContainer items, skipping any others.
     */
    private fun sendScreen(vararg messages: Any?){
        doAsync {
            val jsonObject = JSONObject()
            // Add all parameters to this JSONObject
            for (currentObj in messages) {
                try {
                    (currentObj as MessageContainer).let {
                        jsonObject.put(it.tag, it.value)
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }

            }
            try{

                jsonObject.put("action","screen")

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            sendMessage(jsonObject, true)
        }
    }

    /**
     * Builds a "tokenfirebase" message, setting elapsedtime to 0 after the caller's items.
     */
    private fun sendTokenFirebase(vararg messages: Any?){
        doAsync {
            val jsonObject = JSONObject()
            // Add all parameters to this JSONObject
            for (currentObj in messages) {
                try {
                    (currentObj as MessageContainer).let {
                        jsonObject.put(it.tag, it.value)
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }

            }
            try{

                jsonObject.put("action","tokenfirebase")
                jsonObject.put("elapsedtime",0)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            sendMessage(jsonObject, true)
        }
    }

    /**
     * Accepts both MessageContainer and ListContainer items, and the is checks skip anything else,
     * including null, without error. "questions_ups" is set after the items, so an item with that
     * tag is replaced by questionsJson.
     */
    private fun sendCensusUps(questionsJson: JSONArray, messages: Array<out Any?>){
        doAsync {

            val jsonObject = JSONObject()
            // Add all parameters to this JSONObject
            for (currentObj in messages) {

                if (currentObj is MessageContainer) {
                    putMessage(jsonObject, currentObj)

                } else if (currentObj is ListContainer) {
                    addListContainer(jsonObject, currentObj)
                }

            }

            try {
                jsonObject.put("questions_ups", questionsJson)
            } catch (e: JSONException) {
                e.printStackTrace()
            }


            try {

                jsonObject.put("action", "census_ups")

            } catch (e: JSONException) {
                e.printStackTrace()
            }


            sendMessage(jsonObject, true)
        }
    }

    /**
     * Turns one ListContainer into a nested object under its tag. Entries 0 until listSize are
     * fetched with getMessage and added to listJson by putMessage, so list entries that are not
     * MessageContainers are dropped. An empty list yields an empty object under the tag.
     */
    private fun addListContainer(jsonObject: JSONObject, currentObj: Any?) {
        run {
            try {
                (currentObj as ListContainer).let {

                    val listJson = JSONObject()

                    for (i in 0 until it.listSize) {
                        val message = it.getMessage(i)
                        putMessage(listJson, message)
                    }

                    jsonObject.put(it.tag, listJson)
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: ClassCastException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same item handling as sendCensusUps, with noise placed under "noise" after the items.
     */
    private fun sendAudiometry(noise: JSONObject, vararg messages : Any?){

        doAsync {
            val jsonObject = JSONObject()
            // Add all parameters to this JSONObject
            for (currentObj in messages) {

                if (currentObj is MessageContainer) {
                    putMessage(jsonObject, currentObj)
                } else if (currentObj is ListContainer) {
                    addListContainer(jsonObject, currentObj)
                }

            }

            // Add noise object to the JSON object
            try {
                jsonObject.put("noise", noise)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            try{

                jsonObject.put("action","audiometry")

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            sendMessage(jsonObject, true)
        }
    }

    /**
     * Final step for every send. Its fields are added after the caller's, so an item tagged
     * "uniqueid", "versioncode", "versionname", "appname", "timestamp" or "typesend" is
     * overwritten. It runs on the caller's thread, which is the background task for every sender
     * except sendPushNotificationOpen. sendTimeStamp is passed through unchanged, and every caller
     * here passes true.
     */
    private fun sendMessage(jsonObject: JSONObject, sendTimeStamp: Boolean) {
        addUniqueId(jsonObject)
        addVersionInfo(jsonObject)

        addTimestamp(jsonObject)

        CommunicationManager.sendMessageHandle(jsonObject,
                responseCallback, sendTimeStamp)
    }
}
