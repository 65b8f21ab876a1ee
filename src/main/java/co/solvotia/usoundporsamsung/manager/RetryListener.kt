/*
 * Closes a rationale dialog by freeing its slot in the shared count. The system request for the
 * whole set is sent only once no dialog remains open.
 */
package co.solvotia.usoundporsamsung.manager

import android.app.Activity
import android.content.DialogInterface
import androidx.core.app.ActivityCompat

internal class RetryListener(private val activity: Activity, private val permissions: Array<String>, private val requestCode: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        PermissionManager.dialogCount--
        if (PermissionManager.dialogCount == 0)
            ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }
}
