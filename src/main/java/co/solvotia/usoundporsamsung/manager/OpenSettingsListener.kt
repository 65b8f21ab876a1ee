/*
 * Handles the positive button of the go-to-settings dialog. It reports the permission's event
 * code, then frees the shared dialog slot so later dialogs may show, then opens the app's details
 * screen in system settings.
 */
package co.solvotia.usoundporsamsung.manager

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import co.solvotia.uSoundLib.nsp.network.MessageContainer
import co.solvotia.uSoundLib.nsp.network.NetworkBridge

internal class OpenSettingsListener(private val activity: Activity, private val permission: String) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        NetworkBridge.getInstanceHandle(activity).sendEventHandle(MessageContainer("eventcode", PermissionManager.permissionCodeFor(permission).toString()), MessageContainer("eventdetails", " >> POPOUP NASK >> CONFIG"))

        PermissionManager.dialogCount--
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // A package URI naming this app selects its own settings page.
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent)
    }
}
