/*
 * Routes numbered Message codes to the MainActivity held in activityRef and to the fragment whose
 * tag equals the activity's currentFragmentName. Each branch looks up that fragment through
 * supportFragmentManager, casts it to the class expected for that tag, and reads any payload from
 * msg.data under fixed keys. Codes and fragment names that match no branch are ignored.
 */
package co.solvotia.usoundporsamsung.manager

import android.os.Handler
import android.os.Message
import co.solvotia.usoundporsamsung.activity.MainActivity
import co.solvotia.usoundporsamsung.fragment.BaseEarphonesStrictFragment
import co.solvotia.usoundporsamsung.fragment.DemoToneFragment
import co.solvotia.usoundporsamsung.fragment.UtestFragment
import java.lang.ref.WeakReference

/**
 * A [Handler] that dispatches received [Message]s to the [MainActivity] and its current
 * fragment.
 * @param baseActivity: The [MainActivity] that receives the messages; it is held weakly.
 */
open class ActivityHandler(baseActivity: MainActivity) : Handler() {
    /**
     * Held weakly so that queued messages do not keep the activity alive; every step calls get()
     * again, so the safe calls simply skip once it is collected.
     */
    val activityRef: WeakReference<MainActivity> = WeakReference(baseActivity)

    /**
     * Dispatches a [Message] by its `what` code to the [MainActivity] or to the fragment
     * currently shown in it. Does nothing once the [MainActivity] is gone.
     * @param msg: The received [Message].
     */
    override fun handleMessage(msg: Message) {
        // This check runs only on entry; later steps still rely on safe calls in case the activity
        // is collected mid-branch.
        if (activityRef.get() == null) {
            return
        }
        var fragment: Any?
        when (msg.what) {
            // For the listed tags, the fragment found under that tag must be a
            // BaseEarphonesStrictFragment, because it is cast with a non-null cast before
            // disconnectEarphones is called.
            8 -> {
                val fragmentName = activityRef.get()?.currentFragmentName
                if (listOf(
                        "requirements",
                        "ear_selector",
                        "check_earphones",
                        "well_done",
                        "pause_test",
                        "test",
                        "inactive",
                        "instructions",
                        "demo_tone"
                    ).contains(fragmentName)
                ) {
                    fragment = activityRef.get()?.supportFragmentManager
                        ?.findFragmentByTag(activityRef.get()?.currentFragmentName)
                    (fragment as BaseEarphonesStrictFragment).disconnectEarphones()
                }
            }
            // Earphone-check screens are told the earphones are connected, while the test and
            // demo-tone screens are paused instead; the demo tone is also finished with itself as
            // the argument.
            9 -> when (activityRef.get()?.currentFragmentName) {
                "requirements", "ear_selector", "check_earphones", "well_done", "inactive", "instructions" -> {
                    fragment = activityRef.get()?.supportFragmentManager
                        ?.findFragmentByTag(activityRef.get()?.currentFragmentName)
                    (fragment as BaseEarphonesStrictFragment).connectEarphones(fragment)
                }
                "test" -> {
                    fragment = activityRef.get()?.supportFragmentManager
                        ?.findFragmentByTag(activityRef.get()?.currentFragmentName)
                    (fragment as UtestFragment).onPause()
                }
                "demo_tone" -> {
                    fragment = activityRef.get()?.supportFragmentManager
                        ?.findFragmentByTag(activityRef.get()?.currentFragmentName)
                    (fragment as DemoToneFragment).onPause()
                    fragment.finishWithFragment(fragment)
                }
            }
            // On the test screen, the test is marked stopped and the choice is recorded as true
            // first; startUsoundFlow then runs whatever screen is current.
            10 -> {
                if (activityRef.get()?.currentFragmentName == "test") {
                    fragment = activityRef.get()?.supportFragmentManager
                        ?.findFragmentByTag("test")
                    (fragment as UtestFragment).setStopped(true)
                    activityRef.get()?.onTestChoiceMade(true)
                }
                activityRef.get()?.startUsoundFlow()
            }
            // The GPS flag is read as an Int, and the location service is stopped even when no
            // data arrives.
            11 -> {
                if (msg.data != null) {
                    activityRef.get()?.setLocationEnabled(msg.data.getInt("is_gps_enabled"))
                }
                activityRef.get()?.stopLocationService()
            }
            // Forwards utest_state to the demo-tone or test screen; the test screen also gets the
            // utest_text array, which may be null. Any other screen drops the message.
            1 -> {
                val currentFragment = activityRef.get()?.currentFragmentName
                when (currentFragment) {
                    "demo_tone" -> {
                        fragment = activityRef.get()?.supportFragmentManager
                            ?.findFragmentByTag("demo_tone")
                        val demoToneFragment = fragment as DemoToneFragment
                        if (msg.data != null) {
                            demoToneFragment.showStep(msg.data.getInt("utest_state"))
                        }
                    }
                    "test" -> {
                        fragment = activityRef.get()?.supportFragmentManager
                            ?.findFragmentByTag("test")
                        val utestFragment = fragment as UtestFragment
                        if (msg.data != null) {
                            utestFragment.handleEvent(
                                msg.data.getInt("utest_state"),
                                msg.data.getStringArray("utest_text")
                            )
                        }
                    }
                }
            }
            // Acts only on the test screen, where it marks the test stopped before onDone is
            // called.
            3 ->
                if (activityRef.get()?.currentFragmentName == "test") {
                fragment = activityRef.get()?.supportFragmentManager
                    ?.findFragmentByTag("test")
                (fragment as UtestFragment).setStopped(true)
                activityRef.get()?.onDone()
            }
            // Coordinates are passed on only when the array is present, but the location service
            // is stopped either way, as with code 11.
            13 -> {
                var listCoordinate: DoubleArray? = null
                listCoordinate = msg.data?.getDoubleArray("list_coordinate")
                if (msg.data != null && listCoordinate != null) {
                    activityRef.get()?.setLocationCoords(listCoordinate)
                }
                activityRef.get()?.stopLocationService()
            }
            15 -> {
                val arrayAudiometry = msg.data?.getIntArray("array_audiometry")
                // Bundle.getLong returns 0 for a missing key, so this value is non-null whenever
                // data exists; in practice only the array and the tag decide whether the result is
                // sent.
                val startTimeAudiometry = msg.data?.getLong("startTime_audiometry")
                val noiseTagAudiometry = msg.data?.getString("noiseTag_audiometry")

                if (arrayAudiometry != null) {
                    // The values are stored even when the start time or tag is missing and nothing
                    // is sent.
                    activityRef.get()?.setTestValues(arrayAudiometry)
                    if (startTimeAudiometry != null && noiseTagAudiometry != null) {
                        activityRef.get()?.sendNoiseTestWithUser(arrayAudiometry, startTimeAudiometry, noiseTagAudiometry)
                    }
                }
            }
            16 -> {
                if (msg.data != null) {
                    // The city name is set only when the key holds a non-null string.
                    val city = msg.data.getString("gps_city_name")
                    if (city != null) {
                        activityRef.get()?.setCityName(city)
                    }
                }
            }
        }
    }
}
