/*
 * Validates form fields and, on failure, writes a localized message to the matching
 * TextInputLayout's error; each method returns true only when its field passes. Input is trimmed
 * first, so whitespace-only text counts as empty and gets the mandatory-data message rather than a
 * format message.
 */
package co.solvotia.usoundporsamsung.utility

import android.content.Context
import android.text.TextUtils
import android.widget.RadioButton
import co.solvotia.usoundporsamsung.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.hbb20.CountryCodePicker
import java.util.regex.Pattern

object FormValidator {

    fun isGenderSelected(male: RadioButton, female: RadioButton, context: Context): Boolean {
        // Returns true when either button is checked; the context parameter is not used.
        if (!male.isChecked && !female.isChecked)
            return false
        return true
    }

    fun validateEmail(
        textInputEditText: TextInputEditText?,
        textInputLayout: TextInputLayout?,
        context: Context
    ): Boolean {

        val email = textInputEditText?.text.toString().trim()
        val EMAIL_PATTERN =
            "^[\\w.-]+@([\\w\\-]+\\.)+[A-Z]{2,}\$"

        val p: Pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE)

        return if (!TextUtils.isEmpty(email)) {
            if (p.matcher(textInputEditText?.text.toString().trim()).matches())
                return true

            textInputLayout?.error = context.getString(
                R.string.error_email
            )
            false
        } else {
            textInputLayout?.error = context.getString(
                R.string.error_mandatory_data
            )
            false
        }
    }

    fun validateMandatory(
        textInputLayout: TextInputLayout,
        textInputEditText: TextInputEditText, context: Context
    ): Boolean {

        return if (!TextUtils.isEmpty(textInputEditText.text.toString().trim())) true
        else {
            textInputLayout.error = context.getString(R.string.error_mandatory_data)
            false
        }
    }

    fun validateWhatsapp(
        codePicker: CountryCodePicker?,
        editText: TextInputEditText?,
        whatsappLayout: TextInputLayout?,
        context: Context
    ) : Boolean {
        // With a null codePicker the method returns false and sets no error.
        if (codePicker != null) {

            val number = editText?.text.toString().trim()

            if (number.isNotEmpty()) {
                // A non-empty number is accepted only when codePicker.isValidFullNumber returns true.
                if (codePicker.isValidFullNumber) {
                    return true
                }

                whatsappLayout?.error =
                    context.getString(R.string.error_invalid_whatsapp)
            } else {
                whatsappLayout?.error =
                    context.getString(R.string.error_mandatory_data)
            }
        }

        return false
    }

}
