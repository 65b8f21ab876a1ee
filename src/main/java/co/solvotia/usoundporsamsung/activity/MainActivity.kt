package co.solvotia.usoundporsamsung.activity

import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import co.solvotia.usoundporsamsung.R
import co.solvotia.usoundporsamsung.fragment.TestOrContactFragment
import co.solvotia.usoundporsamsung.manager.PermissionManager
import co.solvotia.usoundporsamsung.utility.ToolbarHelper

/**
 * Host of the main flow. Each screen is a fragment added with its screen name as tag, and
 * currentFragmentName holds the tag of the one on screen.
 */
class MainActivity : PushNotificationActivity(), TestOrContactFragment.Listener {

    var currentFragmentName: String = ""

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

    override fun onOptionSelected(optionId: String) {
    }

    override fun onBackPressed() {
        when (currentFragmentName) {
            "test_or_contact" -> finish()
            else -> super.onBackPressed()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        PermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }
}
