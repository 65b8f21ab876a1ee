/*
 * Shows one non-cancelable dialog whose single button starts a chain of permission requests. show
 * builds and styles the view, stores the callback and fragment tag in this singleton, and marks it
 * as showing. On click, location is requested first. The microphone request is nested inside the
 * location request's completion lambda. The fragment tag reaches the callback only from inside the
 * microphone request's lambda.
 */
package co.solvotia.usoundporsamsung.dialog

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.Button
import android.widget.TextView
import co.solvotia.usoundporsamsung.R
import co.solvotia.usoundporsamsung.manager.PermissionManager

object WellDoneDialog {

    private var dialog: AlertDialog? = null

    /**
     * While true, show returns without doing anything. dismiss is the only place that clears it.
     */
    private var isShowing = false

    private var callback: ((fragment: String) -> Unit)? = null
    private var fragment: String? = null

    fun self() : WellDoneDialog {
        return this
    }

    /**
     * The context must be an Activity, since the listener casts it to one on click.
     */
    fun show(context: Context, fragment: String, callback: (fragment: String) -> Unit) {
        if (!isShowing) {
            val builder = AlertDialog.Builder(context)
            builder.setCancelable(false)
            val dialogView = View.inflate(context, R.layout.dialog_well_done, null)
            val button = dialogView.findViewById(R.id.dwd_b_start_test) as Button

            var regularTypeface: Typeface? = null
            var boldTypeface: Typeface? = null

            // Only a NullPointerException from loading is caught, so either typeface may stay
            // null.
            try {
                regularTypeface = Typeface.createFromAsset(context.assets, "fonts/SamsungSharpSansRegular-Regular.ttf")
                boldTypeface = Typeface.createFromAsset(context.assets, "fonts/SamsungSharpSans-Bold.ttf")
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

            // The fonts change only when both typefaces loaded; otherwise the layout's own fonts
            // stay.
            if (regularTypeface != null && boldTypeface != null) {
                var textView = dialogView.findViewById(R.id.dwd_tv_title) as TextView
                textView.typeface = boldTypeface
                textView = dialogView.findViewById(R.id.dwd_tv_body) as TextView
                textView.typeface = regularTypeface

                button.typeface = boldTypeface
            }

            builder.setView(dialogView)

            dialog = builder.create()
            // These are stored before the dialog is shown, so the listener, which reads them on
            // click, gets this call's values.
            this.callback = callback
            this.fragment = fragment
            button.setOnClickListener(StartTestListener(context))
            dialog?.show()

            isShowing = true
        }
    }

    fun dismiss() {
        dialog?.dismiss()
        isShowing = false
    }

    private class StartTestListener (private val context: Context) : View.OnClickListener {
        override fun onClick(p0: View?) {
            PermissionManager
                .requestPermissionSets(context as Activity, 31,
                    arrayOf(PermissionManager.PermissionRequest(Manifest.permission.ACCESS_FINE_LOCATION,
                        context.getString(R.string.popup_permissions_msg_loc))))

            PermissionManager
                .requestPermissions(context,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 3) {

                    PermissionManager
                        .requestPermissions(context as Activity,
                            arrayOf(Manifest.permission.RECORD_AUDIO), 0) {

                            fragment?.let { fragment -> callback?.invoke(fragment) }

                        }
                }

            // The dialog closes only after the requests are issued, and dismiss also resets
            // isShowing.
            dismiss()
        }

    }
}
