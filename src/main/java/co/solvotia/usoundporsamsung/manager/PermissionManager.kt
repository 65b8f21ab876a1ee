/*
 * Runs runtime permission requests for an activity on API 23 and up, with explanation dialogs, a
 * settings redirect and callbacks that wait for a grant. requestPermissionSets drops permissions
 * that are already granted and shows at most one rationale dialog at a time. It defers the system
 * request until that dialog closes, and the activity must forward the result to
 * onRequestPermissionsResult. That method reports each outcome through NetworkBridge, offers a
 * settings dialog for denials with no rationale, replays denied callbacks on a grant and then runs
 * pending ones. dialogCount, shared with the listener classes, keeps dialogs from stacking and
 * gates the system request.
 */
package co.solvotia.usoundporsamsung.manager

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Build
import android.text.Html
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import co.solvotia.uSoundLib.nsp.network.MessageContainer
import co.solvotia.uSoundLib.nsp.network.NetworkBridge
import co.solvotia.usoundporsamsung.R

object PermissionManager {

    /**
     * Callbacks stored by requestPermissions for non-zero modes other than 2 and 3. Any grant in a
     * later result retries them, then drops them.
     */
    private var deniedCallbacks = mutableListOf<Pair<Array<String>, (Unit) -> Unit>>()
    /**
     * Mode 3 callbacks; they run once after the next permission result, whatever it holds.
     */
    private var pendingCallbacks = mutableListOf<Pair<Array<String>, (Unit) -> Unit>>()
    /**
     * Open dialogs from this manager: a shown dialog adds one and each listener class subtracts
     * one, so zero means none is showing.
     */
    internal var dialogCount = 0

    /**
     * Maps the three handled permissions to 30, 31 and 32, and any other to 0; getRationaleMessage
     * matches requestCode against the same values.
     */
    fun permissionCodeFor(permission: String): Int {
        when (permission) {
            Manifest.permission.RECORD_AUDIO -> return 30
            Manifest.permission.ACCESS_FINE_LOCATION -> return 31
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> return 32
            else -> return 0
        }
    }

    /**
     * Pairs one permission with its explanation text. A dialog builder is attached only when
     * filterUngrantedPermissions decides a rationale should show.
     */
    class PermissionRequest(val permission: String, val explanation: String) {
        private var dialog: AlertDialog.Builder? = null




        val mDialog: AlertDialog.Builder?
            get() = dialog

        /**
         * Stores the builder but shows it only if no dialog is open, taking the slot itself;
         * otherwise it stays attached and unseen.
         */
        fun showDialog(updatedDialogBuilder: AlertDialog.Builder) {
            dialog = updatedDialogBuilder
            if (dialogCount == 0) {
                dialogCount++
                dialog?.show()
            }
        }

        fun attachDialog(alertDialogBuilder: AlertDialog.Builder) {
            dialog = alertDialogBuilder
        }
    }

    //add the permission requests on `activity` on `permissionSets` array
    //set the `requestCode` constant to include in the onRequestPermissionResult call

    fun requestPermissionSets(activity: Activity, requestCode: Int, permissionSets: Array<PermissionRequest>) {
        if (Build.VERSION.SDK_INT < 23) {
            return
        }
        val parsedRequests = filterUngrantedPermissions(activity, permissionSets)

        val pSize = parsedRequests.size
        if (pSize == 0) return
        // The array is filled as the loop runs but is handed to each RetryListener now. By the
        // time a button is pressed it holds every ungranted permission, so closing the dialog
        // requests the whole set.
        val pArray = Array(pSize) { "" }
        for (index in 0 until pSize) {
            pArray[index] = parsedRequests[index].permission
            val mDialog = parsedRequests[index].mDialog
            // OK and back both go through RetryListener, so either way of closing frees the slot
            // and may send the request.
            mDialog?.setPositiveButton(R.string.ok, RetryListener(activity, pArray, requestCode))
            mDialog?.setOnCancelListener { RetryListener(activity, pArray, requestCode).onClick(it, 0) }
            // Only the first builder can show while dialogCount is zero; later ones in the set
            // stay unseen.
            mDialog?.let { parsedRequests[index].showDialog(it) }
        }
        // If a rationale dialog opened, the system request is deferred until it is closed, by its
        // OK button or by back.
        if (dialogCount == 0) {
            ActivityCompat.requestPermissions(activity, pArray, requestCode)
        }
    }

    //call from the activity's `onRequestPermissionsResult`
    @TargetApi(23)
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Entries are read index for index from both arrays; empty arrays skip the loop but
        // pending callbacks still run.
        val permLast = permissions.size - 1
        for (i in 0..permLast) {
            val permission = permissions[i]
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                // Permission Denied
                if (activity.shouldShowRequestPermissionRationale(permission)) {

                    // Rationale is still allowed, so the system prompt can come back; the denial
                    // is only reported.
                    NetworkBridge.getInstanceHandle(activity).sendEventHandle(MessageContainer("eventcode", "${permissionCodeFor(permission)}"), MessageContainer("eventdetails", " >> DENIED"))

                } else {
                    // Redirect to Settings after showing Information about why you need the permission
                    if (dialogCount == 0) {
                        // Taking the slot before show keeps a second such denial in this result
                        // from stacking another dialog; the settings or cancel listener releases
                        // it. The message is picked by requestCode, not by the permission.
                        dialogCount++
                        AlertDialog.Builder(activity)
                                .setTitle(activity.getString(R.string.popup_permissions_title))
                                .setMessage(if (Build.VERSION.SDK_INT > 24)
                                    Html.fromHtml(getRationaleMessage(activity, requestCode), Html.FROM_HTML_MODE_LEGACY)
                                else
                                    Html.fromHtml(getRationaleMessage(activity, requestCode)))

                                .setIcon(R.drawable.ic_warning_alert)
                                .setPositiveButton(activity.getString(R.string.popup_permission_settings), OpenSettingsListener(activity, permission))
                                .setNegativeButton(R.string.cancel, CancelListener(activity, permission))
                                .setOnCancelListener { CancelListener(activity, permission).onClick(it, 0) }
                                .show()

                        NetworkBridge.getInstanceHandle(activity).sendEventHandle(MessageContainer("eventcode", "${permissionCodeFor(permission)}"), MessageContainer("eventdetails", " >> DENIED NASK"))

                    }
                }
            } else {
                // Any grant retries every stored denied set, not only this permission's; the list
                // is emptied here, so later grants in this result find it empty.
                replayDeniedCallbacks(activity)
                NetworkBridge.getInstanceHandle(activity).sendEventHandle(MessageContainer("eventcode", "${permissionCodeFor(permission)}"), MessageContainer("eventdetails", " >> GRANTED"))
            }
        }
        // Runs after every result, granted or denied, so mode 3 callbacks fire once and are then
        // dropped.
        invokePendingCallbacks()
    }

    private fun replayDeniedCallbacks(activity: Activity) {
        // Each set is rechecked with mode 1: a granted set runs its callback, a still-ungranted
        // one is re-added, which swaps in a new list while forEach walks the old one.
        deniedCallbacks.forEach {
            requestPermissions(activity, it.first, 1, it.second)
        }
        // Clearing drops every set, including those just re-added as still ungranted.
        clearDeniedCallbacks()
    }

    /**
     * A set with the same content as an existing entry replaces its callback, so the latest
     * request's callback runs, not one of an earlier pick or a screen that is gone.
     */
    private fun addPendingCallback(permissionSet: Array<String>, callback: (Unit) -> Unit) {
        var exists = false
        pendingCallbacks.forEach {
            if (it.first.contentEquals(permissionSet)) {
                exists = true
            }
        }
        if (!exists) {
            pendingCallbacks.add(Pair(permissionSet, callback))
        } else {
            pendingCallbacks = pendingCallbacks.map { if (it.first.contentEquals(permissionSet)) Pair(permissionSet, callback) else it }.toMutableList()
        }
    }
    private fun addDeniedCallback(permissionSet: Array<String>, callback: (Unit) -> Unit) {
        var exists = false
        deniedCallbacks.forEach {
            if (it.first.contentEquals(permissionSet)) {
                exists = true
            }
        }
        if (!exists) {
            deniedCallbacks.add(Pair(permissionSet, callback))
        } else {
            deniedCallbacks = deniedCallbacks.map { if (it.first.contentEquals(permissionSet)) Pair(permissionSet, callback) else it }.toMutableList()
        }
    }


    private fun isPermissionGranted(activity: Activity, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Keeps ungranted requests in input order. Where the system says a rationale should show and
     * the explanation is set, it attaches an unshown dialog builder and reports the event.
     */
    private fun filterUngrantedPermissions(activity: Activity, permissions: Array<PermissionRequest>): Array<PermissionRequest> {

        val mutable = mutableListOf<PermissionRequest>()
        var mDialog: AlertDialog.Builder
        for (permissionSet in permissions) {
            if (!isPermissionGranted(activity, permissionSet.permission)) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionSet.permission)) {

                    // Without an explanation no dialog is attached, so the request goes straight
                    // to the system prompt.
                    if (permissionSet.explanation != "") {

                        mDialog = AlertDialog.Builder(activity)
                                .setTitle(activity.getString(R.string.popup_permissions_title))
                                .setMessage(if (Build.VERSION.SDK_INT >= 24)
                                    Html.fromHtml(permissionSet.explanation, Html.FROM_HTML_MODE_LEGACY)
                                else
                                    Html.fromHtml(permissionSet.explanation)
                                )
                                .setIcon(R.drawable.ic_warning_alert)

                        permissionSet.attachDialog(mDialog)
                        NetworkBridge.getInstanceHandle(activity).sendEventHandle(MessageContainer("eventcode", "${permissionCodeFor(permissionSet.permission)}"), MessageContainer("eventdetails", " >> POPOUP EXPL"))

                    }
                }
                mutable.add(permissionSet)
            }
        }
        return mutable.toTypedArray()
    }

    private fun invokePendingCallbacks() {
        pendingCallbacks.forEach {
            it.second.invoke(Unit)
        }
        clearPendingCallbacks()
    }

    private fun clearPendingCallbacks() {
        pendingCallbacks = mutableListOf()
    }

    fun clearDeniedCallbacks() {
        deniedCallbacks = mutableListOf()
    }

    // mode 2: no call when already granted; mode 3: call after the next permission result;
    // other non-zero modes: retry after a later grant
    fun requestPermissions(activity: Activity, permissionSet: Array<String>, mode: Int, lambda: (Unit) -> Unit): Boolean {
        // Below API 23 the lambda always runs, mode 2 included, and true is returned.
        if (Build.VERSION.SDK_INT < 23) {
            lambda(Unit)
            return true
        }
        var granted = true
        for (permission in permissionSet) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                granted = false
        }
        if (granted) {
            if (mode != 2)
                lambda(Unit)
        } else {
            // Example: mode 3 with the microphone ungranted stores the lambda and returns false;
            // mode 0 stores nothing.
            if (mode == 3)
                addPendingCallback(permissionSet, lambda)
            else if (mode != 0)
                addDeniedCallback(permissionSet, lambda)
        }
        return granted
    }


    /**
     * Only requestCode 30, 31 or 32 yields text, each followed by the shared settings-screen line;
     * any other code gives an empty string.
     */
    private fun getRationaleMessage(activity: Activity, requestCode: Int): String {
        when (requestCode) {
            permissionCodeFor(Manifest.permission.RECORD_AUDIO) -> return activity.getString(R.string.popup_permissions_msg_mic) + activity.getString(R.string.popup_permissions_config_screen)
            permissionCodeFor(Manifest.permission.ACCESS_FINE_LOCATION) -> return activity.getString(R.string.popup_permissions_msg_loc) + activity.getString(R.string.popup_permissions_config_screen)
            permissionCodeFor(Manifest.permission.WRITE_EXTERNAL_STORAGE) -> return activity.getString(R.string.popup_permissions_msg_storage) + activity.getString(R.string.popup_permissions_config_screen)
            else -> return ""
        }
    }
}
