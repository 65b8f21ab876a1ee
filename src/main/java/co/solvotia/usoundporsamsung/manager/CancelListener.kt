/*
 * Handles the cancel button, or a back-press dismissal, on the go-to-settings dialog: it frees the
 * shared dialog slot and reports the permission's event code with a cancel detail.
 */
package co.solvotia.usoundporsamsung.manager

import android.app.Activity
import android.content.DialogInterface
import co.solvotia.uSoundLib.nsp.network.MessageContainer
import co.solvotia.uSoundLib.nsp.network.NetworkBridge

internal class CancelListener(private val activity: Activity, private val permission: String) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        PermissionManager.dialogCount--

        NetworkBridge.getInstanceHandle(activity).sendEventHandle(MessageContainer("eventcode", PermissionManager.permissionCodeFor(permission).toString()), MessageContainer("eventdetails", " >> POPOUP NASK >> CANCEL"))
    }
}
