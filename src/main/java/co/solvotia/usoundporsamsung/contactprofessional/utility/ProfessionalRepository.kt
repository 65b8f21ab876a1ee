/*
 * Downloads the professional list and loads it into the professional store. fetchProfessionals
 * builds a JSON body from a ReportPayload and an empty track array, posts it through the
 * ApiClient's request sender, and passes the reply to ProfessionalListCallback. That callback
 * checks the HTTP status and the JSON, then calls onDelete, parseProfessionals and onSucces in
 * that order when the server reports success with a list. parseProfessionals turns each array
 * element into a Professional and adds it to repository(). HTTP errors, missing bodies and
 * transport failures go to the status callback, while malformed or unsuccessful replies go to
 * onFailure.
 */
package co.solvotia.usoundporsamsung.contactprofessional.utility

import co.solvotia.usoundkitpro.nsplib.utils.AppConfig
import co.solvotia.usoundkitpro.nsplib.utils.GsonHelper
import co.solvotia.usoundporsamsung.activity.person.DateUtils
import co.solvotia.usoundporsamsung.data.ProfessionalRepository as ProfessionalStore
import co.solvotia.usoundporsamsung.data.professional.Professional
import co.solvotia.usoundporsamsung.doctor.Address
import co.solvotia.usoundporsamsung.manager.Coordinates
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import network.http.client.core.component.ApiClient
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Date

object ProfessionalRepository : ApiClient.ProfessionalDownloadHelper, ProfessionalStore.Holder {

    /**
     * Adds one Professional to repository() per array element, in array order; an empty array adds
     * nothing.
     */
    private fun parseProfessionals(jsonArray: JsonArray) {

        for (element in jsonArray)
        {
            val professional = Professional().fromJson(element)
            val jsCountry = element.asJsonObject?.get("country")
            // A JSON null stringifies as "null", so this check skips both a missing key and an
            // explicit null. Only then is an address built that holds just the country, with zero
            // coordinates and empty other fields.
            if(jsCountry != null && jsCountry.toString() != "null")
                professional.address =  Address("",
                    Coordinates(0.0, 0.0),
                    "","",
                    "","",
                    "","",
                    "","",
                    jsCountry.asString)


            // Only professionals with a specialty get a file name. Example: lastName "De la",
            // firstName "Ana" and timestamp T give "De laAnaT.png", and removing spaces leaves
            // "DelaAnaT.png"; any spaces inside the timestamp are removed as well.
            if(!professional.specialty.isNullOrEmpty())
            {

                val fileName =
                    professional.lastName
                        .plus(professional.firstName)
                        .plus(DateUtils.INSTANCE.formatTrackingTimestamp(Date()))
                        .plus(".png")
                professional.fileName = fileName.trim().replace(" ", "")
            }

            repository().add(professional)
        }

    }

    /**
     * Handles the reply to the list request. onStatus gets -4 for an HTTP error and -5 for a
     * missing body or a transport failure; onFailure covers replies that are not a JSON object or
     * that do not report success with a list.
     */
    class ProfessionalListCallback( val body : String,
                                    val client : ApiClient,
                                    url : String,
                                    private val onStatus: ((Int) -> Unit)?,
                                    private val clearOnFailure : Boolean,
                                    private val onDelete : () -> Unit,
                                    private val onSucces : () -> Unit,
                                    private val onFailure: (() -> Unit)?) : Callback<ResponseBody> {

        /**
         * Invoked for a received HTTP response.
         *
         *
         * Note: An HTTP response may still indicate an application-level failure such as a 404 or 500.
         * Call [Response.isSuccessful] to determine if the response indicates success.
         */
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            if (!response.isSuccessful || response.code() >= 400) {
                onStatus?.invoke(-4)
                return
            }

            val responseBody = response.body()
            if (responseBody == null) {
                onStatus?.invoke(-5)
                return
            }

            // The body is read once here. Gson returns null for empty input, and a body that is
            // not a JSON object is taken as null too, which leads to onFailure.
            val jsonObject : JsonObject?  = try { Gson().fromJson(responseBody.string(),  object :
                TypeToken<JsonObject>() {}.type) } catch (e: JsonParseException) { null }

            when (jsonObject) {
                null -> {
                    onFailure?.invoke()
                }

                else -> {

                    var result  = jsonObject.get("success")
                    if (result.asBoolean) {
                        result = jsonObject.get("professionals_list")
                        if(result != null && result.asJsonArray != null )
                        {
                            // onDelete runs before parseProfessionals adds anything, so its effect
                            // on the store comes before this list's entries arrive; onSucces runs
                            // only after every element has been added.
                            onDelete.invoke()
                            parseProfessionals(jsonObject.get("professionals_list").asJsonArray)
                            onSucces.invoke()
                        }
                        else
                        {
                            onFailure?.run { invoke() }
                        }
                    }
                    else
                    {
                        onFailure?.run { invoke() }
                    }
                }
            }
        }

        /**
         * Invoked when a network exception occurred talking to the server or when an unexpected
         * exception occurred creating the request or processing the response.
         */
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            // When the flag is set, the request body is passed to the client's storeFailedBody
            // before the status is reported; fetchProfessionals always sets it to true.
            if( clearOnFailure )  {
                client.storeFailedBody(body)
            }

            onStatus?.invoke(-5)
        }
    }

    /**
     * Starts the request and returns without waiting; the callbacks run later from
     * ProfessionalListCallback.
     */
    fun fetchProfessionals(callbackDelete : () -> Unit,
                           callbackSucces : () -> Unit,
                           callbackFailure: (() -> Unit)?) {

        val reportPayload = ReportPayload()
        // The payload's properties are only read here; the values are not used.
        reportPayload.versionCode.toString()
        reportPayload.deviceUniqueId
        reportPayload.versionName
        reportPayload.appName
        reportPayload.sendTimestamp
        reportPayload.typeSend
        val client = apiClient()
        val url = AppConfig.trackingUrl.plus("/get-professional-list")
        val tracks : List<Pair<Any?, Any?>>
        // tracks holds one pair whose first value is null, so the loop below adds nothing and
        // "track" is sent as an empty array, giving a body of the form {"generic": {...}, "track":
        // []}.
        tracks = listOf(Pair(null,null))

        val bodyJson = JSONObject()
        // The payload is serialised with Gson and parsed again into an org.json object, so it
        // nests as an object rather than as a quoted string.
        bodyJson.put("generic", JSONObject(GsonHelper.instance.toJson(reportPayload)))

        val tracksJsonArray = JSONArray()
        for ((index, track) in tracks.withIndex())
        {
            if(track.first != null)
            {
                val trackJson = JSONObject(GsonHelper.instance.toJson(track.first))
                track.second?.let { extras ->
                    trackJson.put("extras", JSONArray(GsonHelper.instance.toJson(extras)))
                }

                // put(index, ...) places each track at its position in tracks; org.json fills any
                // skipped positions with null.
                tracksJsonArray.put(index, trackJson)
            }
        }

        bodyJson.put("track", tracksJsonArray )

        val body = bodyJson.toString()

        client.requestSender()
            .post( url,
                body,
                ProfessionalListCallback(body, client, url,{
                    // The status code is ignored, so -4 and -5 both end in callbackFailure, the
                    // same as a malformed or unsuccessful reply.
                    callbackFailure?.invoke()
                },
                    true,
                    callbackDelete,
                    callbackSucces,
                    callbackFailure)
            )
    }
}
