/*
 * Shows a dialog that can't be cancelled from outside, asking the user to check one earphone, with
 * an animated image and text for the chosen ear. All state lives in the object's fields:
 * dialogShown blocks further shows until dismiss() runs, and each accepted show overwrites
 * callback and fragment. Tapping the play-again button dismisses the dialog, asks for the
 * record-audio permission, and afterwards calls the stored callback with the stored fragment
 * string.
 */
package co.solvotia.usoundporsamsung.dialog

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import co.solvotia.usoundporsamsung.R
import co.solvotia.usoundporsamsung.manager.PermissionManager

object EarphoneCheckDialog {
    private var dialog: AlertDialog? = null
    /**
     * Kept for the retry listener, which runs after show returns.
     */
    private var callback: ((String) -> Unit)? = null
    private var fragment: String? = null
    /**
     * Set only after a successful show and cleared only by dismiss(), so closing the dialog any
     * other way leaves later shows blocked.
     */
    private var dialogShown: Boolean = false

    /**
     * Returns the object itself.
     */
    fun getSelf() = this

    /**
     * Calls while a dialog is marked shown are ignored entirely, including their callback and
     * fragment.
     */
    fun show(context: Context, fragment: String, callback: ((String) -> Unit), ear: Int) {
        if (!dialogShown) {
            this.callback = callback
            this.fragment = fragment

            val builder = AlertDialog.Builder(context)
            builder.setCancelable(false)

            val view = View.inflate(context, R.layout.dialog_check_earphones, null)

            val playAgainButton: Button = view.findViewById(R.id.dcep_b_play_again) as Button

            var regularTypeface: Typeface? = null
            var boldTypeface: Typeface? = null
            try {
                regularTypeface = Typeface.createFromAsset(
                    context.assets,
                    "fonts/SamsungSharpSansRegular-Regular.ttf"
                )
                boldTypeface = Typeface.createFromAsset(context.assets, "fonts/SamsungSharpSans-Bold.ttf")
            } catch (ex: NullPointerException) {
                ex.printStackTrace()
            }

            // Both assets must load before title, body and button are restyled.
            if (regularTypeface != null && boldTypeface != null) {
                (view.findViewById(R.id.dcep_tv_title) as TextView).typeface = boldTypeface
                (view.findViewById(R.id.dcep_tv_body) as TextView).typeface = regularTypeface

                playAgainButton.typeface = boldTypeface
            }

            val imageView = view.findViewById<ImageView>(R.id.dcep_iv_image)

            // 4 selects the left ear, anything else the right one
            if (ear == 4) {
                (view.findViewById(R.id.dcep_tv_body) as TextView).text =
                    context.getString(R.string.chk_earphones_subtitle_left)
                imageView?.setImageResource(R.drawable.animation_chk_left_ep)
            } else {
                (view.findViewById(R.id.dcep_tv_body) as TextView).text =
                    context.getString(R.string.chk_earphones_subtitle_right)
                imageView?.setImageResource(R.drawable.animation_chk_right_ep)
            }

            // The cast requires the chosen drawable resource to be an animation; start begins
            // playback as soon as the view is built.
            val animation = imageView.drawable as AnimationDrawable
            animation.start()

            // The listener keeps this context and later casts it to Activity for the permission
            // request.
            playAgainButton.setOnClickListener(RetryClickListener(context))

            builder.setView(view)
            dialog = builder.create()
            dialog?.show()

            dialogShown = true
        }
    }

    /**
     * Clears the flag even when no dialog exists, which lets the next show through.
     */
    fun dismiss() {
        dialog?.dismiss()
        dialogShown = false
    }

    /**
     * onClick dismisses first, so dialogShown is already false when the callback runs and may show
     * the dialog again.
     */
    private class RetryClickListener(private val context: Context) : View.OnClickListener {
        override fun onClick(v: View?) {
            dismiss()
            PermissionManager.requestPermissions(
                context as Activity, arrayOf<String>(
                    Manifest.permission.RECORD_AUDIO
                ), 0
            ) {
                // The callback runs only when both fragment and callback are set, receiving the
                // fragment from the last accepted show.
                fragment?.let { callback?.let { it(fragment!!) } }
            }
        }
    }
}
