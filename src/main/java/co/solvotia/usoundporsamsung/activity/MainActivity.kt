package co.solvotia.usoundporsamsung.activity

import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import co.solvotia.usoundporsamsung.R
import co.solvotia.usoundporsamsung.activity.person.PersonListAdapter
import co.solvotia.usoundporsamsung.activity.person.TestListAdapter
import co.solvotia.usoundporsamsung.fragment.EditDataProfileFragment
import co.solvotia.usoundporsamsung.fragment.ListPersonFragment
import co.solvotia.usoundporsamsung.fragment.ListTestUpsFragment
import co.solvotia.usoundporsamsung.fragment.TestOrContactFragment
import co.solvotia.usoundporsamsung.manager.ImageHelper
import co.solvotia.usoundporsamsung.manager.PermissionManager
import co.solvotia.usoundporsamsung.model.Person2
import co.solvotia.usoundporsamsung.model.TestRecord
import co.solvotia.usoundporsamsung.model.UpsStore
import co.solvotia.usoundporsamsung.utility.ToolbarHelper
import com.google.gson.Gson
import java.io.File

/**
 * Host of the main flow. Each screen is a fragment added with its screen name as tag, and
 * currentFragmentName holds the tag of the one on screen.
 */
class MainActivity : PushNotificationActivity(), TestOrContactFragment.Listener, ListPersonFragment.Listener,
    ListTestUpsFragment.Listener, EditDataProfileFragment.Listener, PersonListAdapter.Listener,
    TestListAdapter.TestListener {

    var currentFragmentName: String = ""

    // The person shown on the people screens (list_test, edit_data_profile).
    private var selectedId: Int = -1
    private var person: Person2? = null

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
        if (savedInstanceState == null) {
            showFragment(TestOrContactFragment(), "test_or_contact")
        }
    }

    fun showFragment(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction().replace(R.id.amu_fl_container, fragment, tag).commit()
        currentFragmentName = tag
    }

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

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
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
        return true
    }

    override fun onOptionSelected(optionId: String) {
    }

    override fun onBackPressed() {
        when (currentFragmentName) {
            "test_or_contact" -> finish()
            "list_person" -> showFragment(TestOrContactFragment(), "test_or_contact")
            "list_test" -> showFragment(ListPersonFragment(), "list_person")
            "edit_data_profile" -> showPersonFragment(ListTestUpsFragment(), "list_test", selectedId)
            else -> super.onBackPressed()
        }
    }

    override fun onDone() {
        when (currentFragmentName) {
            "list_test" -> showFragment(ListPersonFragment(), "list_person")
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        PermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    // ListPersonFragment: the new-test button starts the test as the first screen's test option does.
    override fun onNewTestRequested() {
        onOptionSelected("select_person")
    }

    override fun onListPersonResumed() {
        currentFragmentName = "list_person"
    }

    // PersonListAdapter: a row opens that person's tests.
    override fun onListTestSelected(direction: String, extras: Bundle) {
        val fragment = ListTestUpsFragment()
        fragment.arguments = Bundle(extras)
        showFragment(fragment, direction)
    }

    // TestListAdapter: a test opens its results.
    override fun onTestSelected(test: TestRecord) {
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
        person = UpsStore(this).getPerson(selectedId)
    }

    override fun getSelectedId(): Int = selectedId

    override fun getName(): String? = person?.name

    override fun getEmail(): String? = person?.email

    override fun getAge(): Int = person?.age ?: 0

    override fun getPhotoName(): String = person?.gender ?: ""

    override fun getAvatarPath(): String? = person?.uriPicture

    override fun getTestsForPerson(idPerson: Int): List<TestRecord> = UpsStore(this).getTestsForPerson(idPerson)

    override fun deletePerson() {
        UpsStore(this).deleteRecord(selectedId, this)
    }

    override fun openEditScreen(bundle: Bundle?) {
        val fragment = EditDataProfileFragment()
        fragment.arguments = bundle
        showFragment(fragment, "edit_data_profile")
    }

    override fun getPathFromUri(uri: Uri?): String = ImageHelper(this).getPathFromUri(uri)

    override fun readPhoto(photoFile: File?, photoUri: Uri?): Bitmap? = ImageHelper(this).loadBitmap(photoFile, photoUri)

    override fun onNameEntered(name: String) {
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
        person?.let { UpsStore(this).updatePerson(it, this) }
    }
}
