/*
 * Shows a doctor's contact details in a dialog that can't be cancelled from outside and records
 * analytics for each action. show inflates the layout, and bindDoctorView sets fonts, fills the
 * texts and attaches listeners to the call, email and location icons. show then logs "moreinfo",
 * creates the dialog and stores it in the view's tag, where the close button's hide finds it. Each
 * icon gets a listener only when its data is present. Each listener logs an event, then starts an
 * intent, and shows a toast if that throws. trackEvent casts the context to Activity, so callers
 * must pass an Activity.
 */
package co.solvotia.usoundporsamsung.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import co.solvotia.usoundporsamsung.R
import co.solvotia.usoundporsamsung.analytics.AnalyticsTracker
import co.solvotia.usoundporsamsung.doctor.DoctorDistance

/**
 * Unlike EarphoneCheckDialog, nothing blocks a second show(); each call replaces the stored
 * dialog, and each close button closes the dialog it sits in.
 */
object DoctorDetailsDialog {
    /**
     * Overwritten on every show and read only by show itself; closing goes through the view tag
     * instead.
     */
    private var dialog: AlertDialog? = null

    /**
     * Reads the dialog from the tag at click time, so it sees the tag that show sets after
     * binding; a null tag makes this a no-op.
     */
    private fun hide(view: View) {
        (view.tag as AlertDialog?)?.dismiss()
    }

    /**
     * Both typefaces must load before the close button is styled, though only the bold one is
     * applied here; bindDoctorView styles the same button again.
     */
    private fun applyFonts(context: Context, view: View) {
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

        // If either asset fails to load, the button keeps the layout's font.
        if (regularTypeface != null && boldTypeface != null) {
            val close: Button = view.findViewById(R.id.ddd_b_close) as Button
            close.typeface = boldTypeface
        }
    }

    /**
     * Looks up every view by id, applies typefaces, copies the doctor's fields into the texts and
     * wires the close button and the three action icons.
     */
    private fun bindDoctorView(doctorSelected: DoctorDistance, context: Context, view: View) {
        applyFonts(context, view)

        val close: Button = view.findViewById(R.id.ddd_b_close) as Button

        val name: TextView = view.findViewById(R.id.ddd_tv_name) as TextView
        val speciality = view.findViewById(R.id.ddd_tv_speciality_dr) as TextView
        val licence = view.findViewById(R.id.ddd_tv_licence) as TextView

        val call = view.findViewById(R.id.ddd_tv_call) as TextView
        val locate = view.findViewById(R.id.ddd_tv_location) as TextView
        val email = view.findViewById(R.id.ddd_tv_email) as TextView

        val phone_t = view.findViewById(R.id.ddd_tv_phone) as TextView
        val phone_value = view.findViewById(R.id.ddd_tv_phone_value) as TextView
        val address_t = view.findViewById(R.id.ddd_tv_location_t) as TextView
        val address_value = view.findViewById(R.id.ddd_tv_location_value) as TextView
        val mail_t = view.findViewById(R.id.ddd_tv_email_t) as TextView
        val mail_value = view.findViewById(R.id.ddd_tv_email_value) as TextView
        val availability_t = view.findViewById(R.id.ddd_tv_hour_t) as TextView
        val availability_value = view.findViewById(R.id.ddd_tv_hour_value) as TextView

        val ivCall = view.findViewById(R.id.ddd_iv_call) as ImageView
        val ivEmail = view.findViewById(R.id.ddd_iv_email) as ImageView
        val ivLocation = view.findViewById(R.id.ddd_iv_location) as ImageView

        var regularTypeface: Typeface? = null
        var boldTypeface: Typeface? = null
        try {
            // The regular face here is a different asset from the one in applyFonts, so body
            // values use it while labels and headings use the bold face.
            regularTypeface = Typeface.createFromAsset(context.assets, "fonts/Roboto-regular.ttf")
            boldTypeface = Typeface.createFromAsset(context.assets, "fonts/SamsungSharpSans-Bold.ttf")
        } catch (ex: NullPointerException) {
            ex.printStackTrace()
        }

        // Styling is all or nothing: one failed asset leaves every view in its layout font.
        if (regularTypeface != null && boldTypeface != null) {
            name.typeface = boldTypeface
            speciality.typeface = regularTypeface
            licence.typeface = regularTypeface

            call.typeface = boldTypeface
            locate.typeface = boldTypeface
            email.typeface = boldTypeface

            phone_t.typeface = boldTypeface
            phone_value.typeface = regularTypeface
            address_t.typeface = boldTypeface
            address_value.typeface = regularTypeface
            mail_t.typeface = boldTypeface
            mail_value.typeface = regularTypeface
            availability_t.typeface = boldTypeface
            availability_value.typeface = regularTypeface

            close.typeface = boldTypeface
        }

        name.text = doctorSelected.doctor.fullName
        speciality.text = doctorSelected.doctor.speciality

        // With an empty license, the licence view keeps whatever text the layout gives it.
        if (doctorSelected.doctor.license.isNotEmpty())
            licence.text = "Mat. " + doctorSelected.doctor.license

        phone_value.text = doctorSelected.doctor.phones
        address_value.text = doctorSelected.doctor.address.formatAddress()
        // An empty email shows as "-", so the row is never blank.
        mail_value.text = if (doctorSelected.doctor.email.isEmpty()) "-" else doctorSelected.doctor.email
        availability_value.text = doctorSelected.doctor.availability

        // The close button is the only dismissal wired here, since show makes the dialog
        // non-cancelable.
        close.setOnClickListener(View.OnClickListener { hide(view) })

        // The dialed number comes from preferredPhone, not the displayed phones; with no preferredPhone the
        // icon gets no listener.
        if (!doctorSelected.doctor.preferredPhone.isEmpty()) {
            ivCall.setOnClickListener(View.OnClickListener {
                try {
                    trackEvent("callto", doctorSelected, context)

                    val uri = "tel:" + doctorSelected.doctor.preferredPhone
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse(uri))
                    context.startActivity(intent)
                } catch (e: Exception) {
                    Toast.makeText(context, "Tu dispositivo no es compatible con esta funcionalidad", Toast.LENGTH_SHORT).show()
                }
            })
        }

        // Without an email the icon stays inert, matching the "-" placeholder above.
        if (!doctorSelected.doctor.email.isEmpty()) {
            ivEmail.setOnClickListener(View.OnClickListener {
                try {
                    trackEvent("mailto", doctorSelected, context)

                    // A plain-text ACTION_SEND with a one-address EXTRA_EMAIL array and a
                    // prefilled subject and body; any app that accepts the type may handle it.
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>(doctorSelected.doctor.email))
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Consulta")
                    intent.putExtra(Intent.EXTRA_TEXT, "Escribe aqui tu consulta...")

                    context.startActivity(intent)
                } catch (e: Exception) {
                    Toast.makeText(context, "Tu dispositivo no es compatible con esta funcionalidad", Toast.LENGTH_SHORT).show()
                }
            })
        }

        // The map icon is active only when the address reports coordinates.
        if (!doctorSelected.doctor.address.hasNoCoordinates()) {
            ivLocation.setOnClickListener(View.OnClickListener {
                try {
                    trackEvent("locateto", doctorSelected, context)

                    // For latitude -34.6, longitude -58.4 and name "Centro" this builds
                    // "geo:0,0?q=-34.6,-58.4(Centro)", a query at those coordinates with the name
                    // as label.
                    val gmmIntentUri = Uri.parse("geo:0,0?q=" +
                            doctorSelected.doctor.address.location.latitude + "," +
                            doctorSelected.doctor.address.location.longitude + "(" +
                            doctorSelected.doctor.address.name + ")")

                    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                    // Pins the intent to the Maps package; if that app is missing, startActivity
                    // throws and the catch shows the toast.
                    mapIntent.setPackage("com.google.android.apps.maps")
                    context.startActivity(mapIntent)
                } catch (e: Exception) {
                    Toast.makeText(context, "Tu dispositivo no es compatible con esta funcionalidad", Toast.LENGTH_SHORT).show()
                }
            })
        }
    }

    /**
     * Builds the label from action and experience, e.g. "callto" and 5 give "callto_5"; a
     * non-Activity context throws here, which the icon listeners catch but show does not.
     */
    private fun trackEvent(action: String, doctorSelected: DoctorDistance, context: Context) {
        val label = action + "_" + doctorSelected.doctor.experience
        AnalyticsTracker.trackEvent(
            context as Activity,
            "nearest_doctors", "tap", label
        )
    }

    /**
     * Binding runs before "moreinfo" is logged, and the tag is set only after create, before the
     * dialog is displayed.
     */
    @SuppressLint("InflateParams")
    fun show(doctorSelected: DoctorDistance, context: Context) {
        val builder = AlertDialog.Builder(context)
        builder.setCancelable(false)

        val view = View.inflate(context, R.layout.dialog_details_doctor, null)

        bindDoctorView(doctorSelected, context, view)
        trackEvent("moreinfo", doctorSelected, context)

        builder.setView(view)
        dialog = builder.create()
        view.tag = dialog
        dialog?.show()
    }
}
