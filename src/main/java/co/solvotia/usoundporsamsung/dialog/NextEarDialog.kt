/*
 * Shows one non-cancelable prompt that tells the user to move to the other ear, with a choice to
 * continue or to check the finished ear again. show builds the view and stores the caller's
 * callbacks and fragment tag in this singleton's fields, which the two private click listeners
 * read later. Either button first dismisses the dialog and fires its own callback. It then asks
 * PermissionManager for microphone access, passing a completion lambda that hands the stored
 * fragment tag to fragmentCallback.
 */
package co.solvotia.usoundporsamsung.dialog

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import co.solvotia.usoundporsamsung.R
import co.solvotia.usoundporsamsung.manager.PermissionManager
import co.solvotia.usoundporsamsung.utility.CustomTypefaceSpan

object NextEarDialog {

    /**
     * Holds the last created dialog so dismiss can close it; each accepted show call replaces it.
     */
    private var dialog: AlertDialog? = null

    /**
     * While true, show does nothing, so the stored callbacks and fragment stay those of the
     * visible dialog; only dismiss clears it.
     */
    private var isShowing = false

    /**
     * show sets these and the button listeners read them. dismiss does not clear them, so they
     * keep the values from the last show.
     */
    private var fragmentCallback: ((fragment: String) -> Unit)? = null
    private var mementoCallback: ((value: Boolean) -> Unit)? = null
    private var earCallback: (() -> Unit)? = null
    private var fragment: String? = null

    fun self(): NextEarDialog {
        return this
    }

    /**
     * The context must be an Activity, because both listeners cast it to one on click or throw
     * ClassCastException. ear decides which texts and image appear.
     */
    fun show(context: Context, fragment: String, fragmentCallback: (fragment: String) -> Unit,
             mementoCallback: (value: Boolean) -> Unit, earCallback: () -> Unit, ear: Int) {
        if (!isShowing) {
            this.fragmentCallback = fragmentCallback
            this.mementoCallback = mementoCallback
            this.earCallback = earCallback
            this.fragment = fragment

            val builder = AlertDialog.Builder(context)
            // The dialog can't be cancelled, so it closes only through a button calling dismiss,
            // which also resets isShowing.
            builder.setCancelable(false)
            val dialogView = View.inflate(context, R.layout.dialog_next_ear, null)
            val nextButton: Button = dialogView.findViewById(R.id.dne_b_next)
            val againButton: Button = dialogView.findViewById(R.id.dne_b_check_again)

            var regularTypeface: Typeface? = null
            var boldTypeface: Typeface? = null

            // If an asset is missing, one or both typefaces stay null. Only a NullPointerException
            // is caught here.
            try {
                regularTypeface = Typeface.createFromAsset(context.assets, "fonts/SamsungSharpSansRegular-Regular.ttf")
                boldTypeface = Typeface.createFromAsset(context.assets, "fonts/SamsungSharpSans-Bold.ttf")
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

            val part1 = context.getString(R.string.next_ear_subtitle_lets_go)

            // An ear value of 4 shows the right-ear subtitle with the left-ear check-again label
            // and image. Any other value, including 0 or a negative number, shows the opposite
            // set.
            when (ear) {
                4 -> {
                    val part2 = context.getString(R.string.next_ear_subtitle_right)
                    val spannable = SpannableStringBuilder(part1 + part2)

                    // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at this span's end also gets
                    // the span.
                    spannable.setSpan(CustomTypefaceSpan("", regularTypeface),
                            0, part1.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

                    // The start equals part1.length, so the two spans tile the text. A 10-char
                    // part1 and 5-char part2 give 0..10 regular and 10..15 bold.
                    spannable.setSpan(CustomTypefaceSpan("", boldTypeface),
                            (spannable.length - part2.length), spannable.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

                    againButton.setText(R.string.next_ear_check_again_left)
                    dialogView.findViewById<TextView>(R.id.dne_tv_subtitle).text = spannable

                    dialogView.findViewById<ImageView>(R.id.dne_iv_ear_image)
                            .setImageResource(R.drawable.img_left_ear_next)
                }
                else -> {
                    val part2 = context.getString(R.string.next_ear_subtitle_left)
                    val spannable = SpannableStringBuilder(part1 + part2)

                    spannable.setSpan(CustomTypefaceSpan("", regularTypeface),
                            0, part1.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

                    // The spans tile the text as in the branch above: regular over the shared
                    // prefix, bold over the ear word.
                    spannable.setSpan(CustomTypefaceSpan("", boldTypeface),
                            (spannable.length - part2.length), spannable.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

                    againButton.setText(R.string.next_ear_check_again_right)
                    dialogView.findViewById<TextView>(R.id.dne_tv_subtitle)
                            .text = spannable

                    dialogView.findViewById<ImageView>(R.id.dne_iv_ear_image)
                            .setImageResource(R.drawable.img_right_ear_next)
                }
            }

            // The layout fonts are replaced only when both assets loaded. The subtitle spans above
            // are applied in every case.
            if (regularTypeface != null && boldTypeface != null) {
                dialogView.findViewById<TextView>(R.id.dne_tv_title).typeface = boldTypeface
                // This sets the subtitle's base typeface, and the spans override it within their
                // own ranges.
                dialogView.findViewById<TextView>(R.id.dne_tv_subtitle).typeface = regularTypeface
                nextButton.typeface = boldTypeface
                againButton.typeface = boldTypeface
            }

            // Each listener keeps the context for its later cast to Activity and its permission
            // request.
            nextButton.setOnClickListener(NextButtonListener(context))
            againButton.setOnClickListener(CheckAgainListener(context))

            builder.setView(dialogView)
            dialog = builder.create()
            dialog?.show()

            // This is set only after the dialog is shown, and it blocks any further show until
            // dismiss runs.
            isShowing = true
        }
    }

    /**
     * If no dialog was ever created, this only resets isShowing.
     */
    fun dismiss() {
        dialog?.dismiss()
        isShowing = false
    }

    /**
     * Dismisses before calling earCallback, so isShowing is already false and that callback can
     * open a new dialog. Then it requests RECORD_AUDIO with request code 0.
     */
    private class NextButtonListener (private val context: Context) : View.OnClickListener {

        override fun onClick(v: View?) {
            dismiss()
            earCallback?.invoke()

            PermissionManager
                .requestPermissions(context as Activity,
                                    arrayOf(Manifest.permission.RECORD_AUDIO), 0) {

                                        // If no fragment tag is stored, fragmentCallback is
                                        // skipped.
                                        fragment?.let { fragment -> fragmentCallback?.invoke(fragment) }

                                    }
        }
    }

    /**
     * Follows the same flow as NextButtonListener, but it reports false to mementoCallback instead
     * of calling earCallback.
     */
    private class CheckAgainListener (private val context: Context) : View.OnClickListener {
        override fun onClick(v: View?) {
            dismiss()
            mementoCallback?.invoke(false)

            PermissionManager
                .requestPermissions(context as Activity,
                                    arrayOf(Manifest.permission.RECORD_AUDIO), 0) {

                                        fragment?.let { fragment -> fragmentCallback?.invoke(fragment) }

                                    }
        }
    }

}
