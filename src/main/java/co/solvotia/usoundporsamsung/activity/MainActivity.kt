/*
 * Runs the main flow in one activity. It swaps full-screen fragments into a single container,
 * routes each fragment's listener callbacks to the next screen, and relays the hearing test to a
 * bound UtestService. Screen names serve as fragment tags and as the keys of onBackPressed, onDone
 * and nextScreen, so a new screen must be added to showScreen and to the routing together. Person
 * data is read and written through UpsStore, with the tested person's id kept in BasePrefs under
 * active_person_ups. Finished thresholds become a TestRecord that finishTest passes to the results
 * activity.
 */
package co.solvotia.usoundporsamsung.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.AudioManager
import android.os.Build
import android.os.IBinder
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import co.solvotia.usoundporsamsung.R
import co.solvotia.usoundporsamsung.contactprofessional.view.activity.ContactProfessionalActivity
import co.solvotia.usoundporsamsung.activity.person.PersonListAdapter
import co.solvotia.usoundporsamsung.activity.person.TestListAdapter
import co.solvotia.uSoundLib.nsp.network.MessageContainer
import co.solvotia.uSoundLib.nsp.network.NetworkBridge
import co.solvotia.uSoundLib.uSoundCore.iface.BasePrefs
import co.solvotia.usoundporsamsung.activity.person.DateUtils
import co.solvotia.usoundporsamsung.dialog.DeviceModelSelector
import co.solvotia.usoundporsamsung.dialog.EarphoneCheckDialog
import co.solvotia.usoundporsamsung.dialog.InactiveDialog
import co.solvotia.usoundporsamsung.dialog.InstructionsDialog
import co.solvotia.usoundporsamsung.dialog.NextEarDialog
import co.solvotia.usoundporsamsung.dialog.WellDoneDialog
import co.solvotia.usoundporsamsung.fragment.BaseEarphonesStrictFragment
import co.solvotia.usoundporsamsung.fragment.CheckEarphonesFragment
import co.solvotia.usoundporsamsung.fragment.DataGenderAgeFragment
import co.solvotia.usoundporsamsung.fragment.DataNameFragment
import co.solvotia.usoundporsamsung.fragment.DataPhotoFragment
import co.solvotia.usoundporsamsung.fragment.DemoToneFragment
import co.solvotia.usoundporsamsung.fragment.EarSelectorFragment
import co.solvotia.usoundporsamsung.fragment.EditDataProfileFragment
import co.solvotia.usoundporsamsung.fragment.InstructionsFragment
import co.solvotia.usoundporsamsung.fragment.PauseFragment
import co.solvotia.usoundporsamsung.fragment.RequirementsFragment
import co.solvotia.usoundporsamsung.fragment.SelectPersonUpsFragment
import co.solvotia.usoundporsamsung.fragment.UtestFragment
import co.solvotia.usoundporsamsung.fragment.ListPersonFragment
import co.solvotia.usoundporsamsung.fragment.ListTestUpsFragment
import co.solvotia.usoundporsamsung.fragment.TestOrContactFragment
import co.solvotia.usoundporsamsung.manager.ActivityHandler
import co.solvotia.usoundporsamsung.manager.ImageHelper
import co.solvotia.usoundporsamsung.manager.PermissionManager
import co.solvotia.usoundporsamsung.model.Person
import co.solvotia.usoundporsamsung.model.TestRecord
import co.solvotia.usoundporsamsung.model.UpsStore
import co.solvotia.usoundporsamsung.service.LocationService
import co.solvotia.usoundporsamsung.service.UtestService
import co.solvotia.usoundporsamsung.utility.ToolbarHelper
import com.google.gson.Gson
import org.json.JSONObject
import java.io.File

/**
 * Host of the main flow. Each screen is a fragment added with its screen name as tag, and
 * currentFragmentName holds the tag of the one on screen.
 */
class MainActivity : PushNotificationActivity(), TestOrContactFragment.Listener, ListPersonFragment.Listener,
    ListTestUpsFragment.Listener, EditDataProfileFragment.Listener, PersonListAdapter.Listener,
    TestListAdapter.TestListener, BaseEarphonesStrictFragment.Listener, RequirementsFragment.Listener,
    EarSelectorFragment.Listener, CheckEarphonesFragment.Listener, InstructionsFragment.Listener,
    DemoToneFragment.Listener, UtestFragment.Listener, PauseFragment.Listener, SelectPersonUpsFragment.Listener,
    DataNameFragment.Listener, DataGenderAgeFragment.Listener, DataPhotoFragment.Listener {

    /**
     * Set by showFragment, and by onListPersonResumed for the people list. onBackPressed and
     * onDone branch on it, so it must match the tag of the fragment actually in the container.
     */
    var currentFragmentName: String = ""

    // The person shown on the people screens (list_test, edit_data_profile).
    private var selectedId: Int = -1
    /**
     * Either a record loaded by setActivePerson or loadPerson, or a blank Person filled by the
     * data screens before onDone stores it. While it is null, the profile setters do nothing.
     */
    private var person: Person? = null

    // The hearing test: the bound engine, the ear on test (4 left, 5 right), whether the current
    // ear was started, whether the engine goes on where it stopped, the location and the thresholds.
    var utestService: UtestService? = null
    /**
     * onEarSelected sets it and startUsoundFlow flips it between 4 and 5. It is passed to the
     * dialogs and to setLevel.
     */
    override var side: Int = 4
    /**
     * Cleared by showScreen("test") and set by onTestSaved, so each new test screen starts its ear
     * once; isRunning reports it.
     */
    private var earStarted = false
    /**
     * Set through onTestChoiceMade by the pause and next-ear choices, and cleared by a new ear
     * selection. It decides in onDone and onTestSaved whether the test goes on or starts over.
     */
    private var resumeChosen = false
    /**
     * Index 0 and 1 are copied into each stored test; both read 0.0 until LocationService reports.
     */
    var locationCoords = doubleArrayOf(0.0, 0.0)
        private set
    var cityName = ""
        private set
    private var locationEnabled = 0
    /**
     * Set by setTestValues; finishTest does nothing while it is null.
     */
    private var lastTest: TestRecord? = null
    /**
     * True when the noise report's total is 70 or more; it is handed to the results activity.
     */
    private var testInNoise = false

    /**
     * utestService is null before the connection arrives and after a disconnect, which is why
     * every use goes through a safe call.
     */
    private val utestConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // as? gives null for a binder of another type instead of throwing, which leaves the
            // engine unset.
            utestService = (service as? UtestService.UtestBinder)?.getService()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            utestService = null
        }
    }

    companion object {
        /**
         * Set while the activity lives, cleared when it is destroyed. The services post their
         * state messages here.
         */
        @JvmStatic
        var activeHandler: Handler? = null

        fun getHandler(): Handler? = activeHandler
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        ToolbarHelper.attachToolbar(this)
        // Replaces any handler an earlier instance left behind.
        activeHandler = ActivityHandler(this)
        // BIND_AUTO_CREATE creates the service when needed. The connection arrives asynchronously,
        // so utestService can still be null during the first callbacks.
        bindService(Intent(this, UtestService::class.java), utestConnection, Context.BIND_AUTO_CREATE)
        // On recreation the fragment manager restores the previous fragment, so the first screen
        // is added only on a fresh start.
        if (savedInstanceState == null) {
            showFragment(TestOrContactFragment(), "test_or_contact")
        }
    }

    fun showFragment(fragment: Fragment, tag: String) {
        // The test screens hide the toolbar; the first screen and the people list bring it back with its menu.
        if (tag == "test_or_contact" || tag == "list_person") supportActionBar?.show()
        // replace removes whatever fragment the container held, so only one screen is hosted at a
        // time. commit applies the change later, while currentFragmentName changes at once.
        supportFragmentManager.beginTransaction().replace(R.id.amu_fl_container, fragment, tag).commit()
        currentFragmentName = tag
    }

    /**
     * Passes the person id as the idPerson argument. Back from the edit screen uses it to reopen
     * that person's tests.
     */
    private fun showPersonFragment(fragment: Fragment, tag: String, idPerson: Int) {
        val arguments = Bundle()
        arguments.putInt("idPerson", idPerson)
        fragment.arguments = arguments
        showFragment(fragment, tag)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    // The actions read on the bar the screen sets (ToolbarHelper.setToolbarColors): blue on the
    // white bar of a person's tests, light on the blue one.
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val toolbar = findViewById<Toolbar>(R.id.aom_inc_toolbar)
        // With no toolbar, or a background that is not a ColorDrawable, the comparison fails and
        // the light color is used.
        val color = ContextCompat.getColor(this, if ((toolbar?.background as? ColorDrawable)?.color == ContextCompat.getColor(this, R.color.color_white)) R.color.color_primary else R.color.color_text_light)
        // Only the landing item is recolored, with a span that covers its whole title from 0 to
        // its length.
        menu.findItem(R.id.action_landing)?.let { it.title = SpannableString(it.title.toString()).apply { setSpan(ForegroundColorSpan(color), 0, length, 0) } }
        // mutate keeps the tint from reaching other users of the same drawable.
        toolbar?.overflowIcon?.mutate()?.setTint(color)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // One intent serves every item; each branch adds the extra that tells OverflowMenuActivity
        // what to show.
        val overflow = Intent(this, OverflowMenuActivity::class.java)
        when (item.itemId) {
            R.id.action_list_person -> showFragment(ListPersonFragment(), "list_person")
            R.id.action_landing -> startActivity(overflow.putExtra("show_web", true))
            R.id.action_audiometer -> startActivity(overflow.putExtra("show_web_audiometer", true))
            R.id.action_info -> startActivity(overflow.putExtra("fragment_name", "info"))
            R.id.action_about -> startActivity(overflow.putExtra("fragment_name", "about"))
            R.id.action_share -> startActivity(overflow.putExtra("fragment_name", "share"))
            else -> return super.onOptionsItemSelected(item)
        }
        // A handled item returns true so the event goes no further.
        return true
    }

    override fun onDestroy() {
        // A newer instance may already have installed its own handler, so this one is cleared only
        // while it still points at this activity; otherwise the newer activity would lose its
        // service messages.
        if (activeHandler is ActivityHandler && (activeHandler as ActivityHandler).activityRef.get() == this) {
            activeHandler = null
        }
        stopLocationService()
        // Matches the bindService that onCreate always makes.
        unbindService(utestConnection)
        super.onDestroy()
    }

    // TestOrContactFragment: the test option picks the person; the contact option opens
    // ContactProfessionalActivity.
    override fun onOptionSelected(optionId: String) {
        when (optionId) {
            "select_person" -> showScreen(optionId)
            "ContactProfessionalActivity" -> startActivity(Intent(this, ContactProfessionalActivity::class.java))
        }
    }

    // Which screen follows which: each step's onDone lands here and the screen on show decides.
    fun nextScreen(current: String): String? = when (current) {
        "data_name" -> "data_gender_age"
        "data_gender_age" -> "data_photo"
        "data_photo" -> "requirements"
        "requirements" -> "ear_selector"
        "ear_selector" -> "check_earphones"
        "check_earphones" -> "instructions"
        "pause_test" -> "test"
        else -> null
    }

    /**
     * Builds a new fragment for each known name; an unknown name does nothing and leaves the
     * current screen in place.
     */
    fun showScreen(name: String) {
        when (name) {
            "select_person" -> showFragment(SelectPersonUpsFragment(), name)
            "data_name" -> showFragment(DataNameFragment(), name)
            "data_gender_age" -> showFragment(DataGenderAgeFragment(), name)
            "data_photo" -> showFragment(DataPhotoFragment(), name)
            "requirements" -> showFragment(RequirementsFragment(), name)
            "ear_selector" -> showFragment(EarSelectorFragment(), name)
            "check_earphones" -> showFragment(CheckEarphonesFragment(), name)
            "instructions" -> showFragment(InstructionsFragment(), name)
            "demo_tone" -> showFragment(DemoToneFragment(), name)
            "test" -> {
                // Cleared before the new UtestFragment appears, so onTestSaved starts the ear for
                // this screen.
                earStarted = false
                showFragment(UtestFragment(), name)
            }
            "pause_test" -> showFragment(PauseFragment(), name)
        }
    }

    override fun onBackPressed() {
        // Each screen goes back to a fixed predecessor instead of a back stack, because
        // showFragment never adds to one. The first screen closes the activity, and an unknown
        // name falls to the default behaviour.
        when (currentFragmentName) {
            "test_or_contact" -> finish()
            "list_person" -> showFragment(TestOrContactFragment(), "test_or_contact")
            "list_test" -> showFragment(ListPersonFragment(), "list_person")
            "edit_data_profile" -> showPersonFragment(ListTestUpsFragment(), "list_test", selectedId)
            // The test screens go back a step (the demo tone also when its earphones come back).
            "select_person" -> showFragment(TestOrContactFragment(), "test_or_contact")
            "data_name", "requirements" -> showScreen("select_person")
            "data_gender_age" -> showScreen("data_name")
            "data_photo" -> showScreen("data_gender_age")
            "ear_selector" -> showScreen("requirements")
            "check_earphones" -> showScreen("ear_selector")
            "instructions" -> showScreen("check_earphones")
            // The instructions screen shows its own dialog while the earphones are out.
            "demo_tone" -> {
                (supportFragmentManager.findFragmentByTag("demo_tone") as? BaseEarphonesStrictFragment)?.disconnectedDialog?.dismiss()
                showScreen("instructions")
            }
            else -> super.onBackPressed()
        }
    }

    override fun onDone() {
        // Screens with side effects or a dialog are handled here. The rest move on through
        // nextScreen, and a name with no successor does nothing.
        when (currentFragmentName) {
            "list_test" -> showFragment(ListPersonFragment(), "list_person")
            "data_photo" -> {
                // The person built on the data screens is stored here. The id that addPerson
                // returns becomes both the selected id and the active person for the test.
                person?.let {
                    selectedId = UpsStore(this).addPerson(it, this)
                    BasePrefs.putInt(this, "active_person_ups", selectedId)
                }
                showScreen("requirements")
            }
            "ear_selector" -> {
                // A fresh ear selection starts the test over instead of resuming it.
                resumeChosen = false
                showScreen("check_earphones")
            }
            "instructions" -> InstructionsDialog.INSTANCE.show(this, "demo_tone", { showScreen(it) }, side)
            "demo_tone" -> WellDoneDialog.show(this, "test") { showScreen(it) }
            "test" -> finishTest()
            // A restart checks the ear's earphone and plays the demo tone again.
            "pause_test" -> if (resumeChosen) showScreen("test") else EarphoneCheckDialog.show(this, "demo_tone", { showScreen(it) }, side)
            else -> nextScreen(currentFragmentName)?.let { showScreen(it) }
        }
    }

    // SelectPersonUpsFragment: the first cell registers a new person, the second invites a friend,
    // any other is the person tested.
    override fun setActivePerson(index: Int) {
        selectedId = index
        person = UpsStore(this).getPerson(index)
    }

    override fun setPersonAndIndex(avatar: String, index: Int) {
        when (index) {
            0 -> {
                // A blank Person collects the name, gender, age and photo on the following screens
                // until onDone on data_photo stores it.
                person = Person()
                showScreen("data_name")
            }
            1 -> startActivity(Intent(this, OverflowMenuActivity::class.java).putExtra("fragment_name", "share"))
            else -> showScreen("requirements")
        }
    }

    // The picked person is read whole from UpsStore in setActivePerson; these only repeat parts.
    override fun setPersonAvatar(avatar: String) {
    }

    override fun setPersonIndex(index: Int) {
    }

    override fun setPersonNote(pictureUri: String) {
    }

    override fun decodePhoto(src: File?, imageUri: Uri?): Bitmap? {
        val bitmap = readPhoto(src, imageUri)
        // The path is recorded only when the bitmap loaded and came from a file; a photo given
        // only by Uri leaves the picture as it was.
        if (bitmap != null && src != null) person?.uriPicture = src.absolutePath
        return bitmap
    }

    // Earphones and the noise meter of UtestService.
    override fun isConnected(): Boolean {
        // Either a wired headset or a Bluetooth A2DP route counts as connected.
        val audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return audio.isWiredHeadsetOn || audio.isBluetoothA2dpOn
    }

    override fun isBluetoothConnected(): Boolean = (getSystemService(Context.AUDIO_SERVICE) as AudioManager).isBluetoothA2dpOn

    // The screens check the earphones themselves through isConnected.
    override fun notifyAttached() {
    }

    override fun isHeadsetConnectedAt(latency: Int): Boolean {
        // Returns false while no engine is bound. Otherwise it calls stepUp with the value and
        // always returns true.
        val service = utestService ?: return false
        service.stepUp(latency)
        return true
    }

    /**
     * Returns -1f while no engine is bound.
     */
    override fun getVolume(): Float = utestService?.getVolume() ?: -1f

    /**
     * Returns 400 while no engine is bound.
     */
    override fun getVolumeDuration(): Int = utestService?.getProgress() ?: 400

    override fun stopVolumeMonitor() {
        utestService?.resetTest()
    }

    /**
     * Returns false while no engine is bound.
     */
    override fun isVolumeMax(): Boolean = utestService?.isCalibrated() ?: false

    // EarSelectorFragment: 4 is the left ear, 5 the right.
    override fun onEarSelected(ear: Int) {
        side = ear
    }

    // DemoToneFragment: the demo tone session of UtestService; a tone that runs out untouched
    // asks why.
    override fun onToneStarted(side: Int) {
        utestService?.setChannel(side)
    }

    // The end of the demo tone stops its session, which reports the noise heard meanwhile.
    override fun onToneStopped() {
        utestService?.resetTest()
    }

    override fun onToneReleased() {
        // A release stops the session outright, whereas onToneStopped only resets it.
        utestService?.stopTest()
    }

    override fun onToneFinished() {
        // The dialog gets two actions: one returns to the instructions, the other to the earphone
        // check.
        InactiveDialog.INSTANCE.show(this, { showScreen("instructions") }, { showScreen("check_earphones") })
    }

    // UtestFragment and PauseFragment. The test screen pauses once: its own onPause runs again
    // when the pause screen replaces it.
    override fun onTestAction(action: String) {
        when (action) {
            "pause_test" -> if (currentFragmentName == "test") {
                // resetTest ends the running tone session before the pause screen replaces the
                // test.
                utestService?.resetTest()
                showScreen("pause_test")
            }
        }
    }

    override fun onTestChoiceMade(value: Boolean) {
        // Read by onDone on the pause screen and by onTestSaved.
        resumeChosen = value
    }

    // Starts the ear on show once the test screen is up: the frequency order (which switches to
    // the test engine) and the device and earphone models for a new start, then the ear. After a
    // lost frequency (resume chosen) the started ear goes on with its next tone.
    override fun onTestSaved(isRunning: Boolean) {
        // Does nothing until the service is bound.
        val service = utestService ?: return
        // A repeat call for an ear already started returns at once unless going on was chosen. For
        // example, with earStarted true and resumeChosen false the call ends here; with
        // resumeChosen true it continues into the next ear or the resumed pause.
        if (earStarted && !resumeChosen) return
        earStarted = true
        if (!resumeChosen) {
            // Seven entries, matching the seven thresholds stored per ear in setTestValues (0..6
            // left, 7..13 right).
            service.setFrequencies(intArrayOf(3, 4, 5, 6, 2, 1, 0))
            // A null model is passed as an empty string. The selector hands its device and
            // earphone answer to the engine through the callback.
            DeviceModelSelector.INSTANCE.select(Build.MODEL ?: "") { device, earphones -> service.setSetting(device, earphones) }
        }
        service.setLevel(side)
        // true goes on from where the engine stopped (the next ear, a resumed pause), false
        // starts the ear over.
        service.setEnabled(resumeChosen)
    }

    override fun onTouch() {
        // Each touch on the test screen calls startTest on the bound engine; nothing happens while
        // it is unbound.
        utestService?.startTest()
    }

    // The engine ends its own tones: a pause resets it (onTestAction), a lost frequency goes on.
    override fun stopTone() {
    }

    /**
     * Reports whether the current test screen's ear was started, not whether a tone is playing.
     */
    override fun isRunning(): Boolean = earStarted

    // Message 10: the first ear is done; the test goes on with the other ear. The dialog takes
    // the ear just done (4 asks to go on with the right one, or check the left again).
    fun startUsoundFlow() {
        // The first action shows the chosen screen, the second records the go-on choice, and the
        // third flips the side, for example from 4 to 5.
        NextEarDialog.show(this, "test", { showScreen(it) }, { onTestChoiceMade(it) },
            { side = if (side == 4) 5 else 4 }, side)
    }

    // LocationService results (messages 11, 13, 16).
    fun setLocationEnabled(enabled: Int) {
        locationEnabled = enabled
    }

    fun setLocationCoords(coords: DoubleArray) {
        locationCoords = coords
    }

    fun setCityName(city: String) {
        cityName = city
    }

    fun stopLocationService() {
        // stopService has no effect when the service is not running, so it is called on every
        // destroy.
        stopService(Intent(this, LocationService::class.java))
    }

    // Message 15: the 14 thresholds (left 0..6, right 7..13) are the active person's new test.
    fun setTestValues(values: IntArray) {
        // The test belongs to the person last stored under active_person_ups; the id is -1 when
        // none is set.
        val personId = BasePrefs.getInt(this, "active_person_ups", -1)
        // The coordinates are copied into a new two-element list now, so a later location update
        // leaves the record unchanged.
        val test = TestRecord(personId, values, DateUtils.INSTANCE.todayDateTime(), arrayListOf(locationCoords[0], locationCoords[1]))
        test.cityAddress = cityName
        UpsStore(this).addTest(test, this)
        lastTest = test
        // The person and the test are both kept as JSON in the preferences; a missing person is
        // written as an empty Person.
        BasePrefs.putString(this, "export_user", Gson().toJson(UpsStore(this).getPerson(personId) ?: Person()))
        BasePrefs.putString(this, "export_test", Gson().toJson(test))
    }

    fun sendNoiseTestWithUser(values: IntArray, startTime: Long, noiseTag: String) {
        // Text that does not parse gives an empty object, so the total reads 0.0 and the test is
        // not marked as in noise. A total of 72.5 would mark it.
        val noise = try { JSONObject(noiseTag) } catch (e: Exception) { JSONObject() }
        testInNoise = noise.optDouble("total", 0.0) >= 70
        // With no active person a blank Person is sent, and its null gender and email become empty
        // strings below.
        val tested = UpsStore(this).getPerson(BasePrefs.getInt(this, "active_person_ups", -1)) ?: Person()
        // The thresholds go as one comma-joined string, so 10, 20, 30 are sent as "10,20,30".
        NetworkBridge.getInstanceHandle(this).sendAudiometryNoiseHandle(noise,
            MessageContainer("audiometry", values.joinToString(",")),
            MessageContainer("starttime", startTime.toString()),
            MessageContainer("age", tested.age.toString()),
            MessageContainer("gender", tested.gender ?: ""),
            MessageContainer("email", tested.email ?: ""))
    }

    // Message 3 on the test screen: the results.
    private fun finishTest() {
        // Without a stored test the results are not opened and the activity stays on the test
        // screen.
        val test = lastTest ?: return
        val intent = Intent(this, ResultsIntroActivity::class.java)
        intent.putExtra("currentTest", Gson().toJson(test))
        intent.putExtra("personId", test.personId)
        intent.putExtra("testlocation", locationCoords)
        intent.putExtra("testCityLocation", cityName)
        intent.putExtra("fragments", arrayOf("results_info", "nearest_doctors", "profile"))
        intent.putExtra("testInNoise", testInNoise)
        startActivity(intent)
        // Closing the activity ends the test flow, so back from the results does not return into
        // it.
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        PermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    // ListPersonFragment: the new-test button starts the test as the first screen's test option does.
    override fun onNewTestRequested() {
        onOptionSelected("select_person")
    }

    override fun onListPersonResumed() {
        // Sets the name when the list resumes, so routing matches the list screen even when
        // showFragment did not show it.
        currentFragmentName = "list_person"
    }

    // PersonListAdapter: a row opens that person's tests.
    override fun onListTestSelected(direction: String, extras: Bundle) {
        val fragment = ListTestUpsFragment()
        // Bundle(extras) copies the extras, so the fragment does not share the adapter's bundle.
        fragment.arguments = Bundle(extras)
        // The direction becomes both the tag and currentFragmentName, so it must be a name the
        // routing knows, such as list_test.
        showFragment(fragment, direction)
    }

    // TestListAdapter: a test opens its results.
    override fun onTestSelected(test: TestRecord) {
        // Passes only the test and its person id, unlike finishTest, which also passes location,
        // fragments and the noise flag.
        val intent = Intent().setComponent(ComponentName(this, "co.solvotia.usoundporsamsung.activity.ResultsInfoActivity"))
        intent.putExtra("currentTest", Gson().toJson(test))
        intent.putExtra("personId", test.personId)
        startActivity(intent)
    }

    override fun afterTestSelected() {
    }

    // ListTestUpsFragment and EditDataProfileFragment: the selected person.
    override fun loadPerson(idPerson: Int) {
        selectedId = idPerson
        person = UpsStore(this).getPerson(idPerson)
    }

    override fun reloadPerson() {
        // Reads the selected id again, so changes saved by the edit screen show up.
        person = UpsStore(this).getPerson(selectedId)
    }

    override fun getSelectedId(): Int = selectedId

    override fun getName(): String? = person?.name

    override fun getEmail(): String? = person?.email

    /**
     * With no person loaded the age is 0 and, below, the gender is an empty string.
     */
    override fun getAge(): Int = person?.age ?: 0

    override fun getGender(): String = person?.gender ?: ""

    override fun getAvatarPath(): String? = person?.uriPicture

    override fun getTestsForPerson(idPerson: Int): List<TestRecord> = UpsStore(this).getTestsForPerson(idPerson)

    override fun deletePerson() {
        // Deletes by selectedId.
        UpsStore(this).deleteRecord(selectedId, this)
    }

    override fun openEditScreen(bundle: Bundle?) {
        val fragment = EditDataProfileFragment()
        fragment.arguments = bundle
        showFragment(fragment, "edit_data_profile")
    }

    /**
     * The resolved path also goes to keepPhoto, which acts only on the tests screen.
     */
    override fun getPathFromUri(uri: Uri?): String = ImageHelper(this).getPathFromUri(uri).also { keepPhoto(it) }

    override fun readPhoto(photoFile: File?, photoUri: Uri?): Bitmap? =
        ImageHelper(this).loadBitmap(photoFile, photoUri).also { if (it != null && photoFile != null) keepPhoto(photoFile.absolutePath) }

    // ListTestUpsFragment: a new photo (gallery or camera) is stored as the shown person's picture.
    private fun keepPhoto(path: String) {
        // Acts only on the person's tests screen and only for a non-empty path; on the data
        // screens the picture stays in person until it is stored.
        if (currentFragmentName != "list_test" || path == "") return
        person?.let {
            it.uriPicture = path
            UpsStore(this).updatePerson(it, this)
        }
    }

    override fun onNameEntered(name: String) {
        // These setters fill the person being built or edited; they do nothing while person is
        // null, and onDone on data_photo or saveProfile writes the result.
        person?.name = name
    }

    override fun onGenderSelected(gender: String) {
        person?.gender = gender
    }

    override fun onAgeSelected(age: Int) {
        person?.age = age
    }

    override fun saveEmail(email: String) {
        person?.email = email
    }

    override fun saveProfile() {
        // Writes the edited person back; nothing is written while person is null.
        person?.let { UpsStore(this).updatePerson(it, this) }
    }
}
