/*
 * Handles the Next button on the personal-data screen. Each click clears old errors, validates
 * both names and the gender choice, and moves focus to the first invalid input. When all three
 * pass, it stores the trimmed names, the picked age and a one-letter gender in the fragment's
 * shared view model, then moves to the history screen.
 */
package co.solvotia.usoundporsamsung.contactprofessional.view.fragment

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.shawnlin.numberpicker.NumberPicker
import co.solvotia.usoundporsamsung.R
import co.solvotia.usoundporsamsung.model.KeyboardUtils
import co.solvotia.usoundporsamsung.utility.FormValidator

/**
 * Click handler for the "Next" button.
 *
 * Validates and stores first name, last name, gender, and age.
 * Age is captured via [NumberPicker].
 */
internal class NextClickListener(
    private val firstNameLayout: TextInputLayout,
    private val lastNameLayout: TextInputLayout,
    private val firstNameField: TextInputEditText,
    private val activity: FragmentActivity,
    private val lastNameField: TextInputEditText,
    private val maleButton: RadioButton,
    private val femaleButton: RadioButton,
    private val numberPicker: NumberPicker,
    private val fragment: PersonalDataFragment,
    view: View
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Errors from an earlier click are cleared first, so only problems found by this click
        // remain visible.
        firstNameLayout.error = null
        lastNameLayout.error = null
        fragment.requireView().findViewById<TextView>(R.id.fpd_tv_gender_error).visibility = View.GONE

        // All three checks run before any branching, so a blank first name does not skip the
        // last-name and gender checks.
        val isFirstNameValid = FormValidator.validateMandatory(firstNameLayout, firstNameField, activity)
        val isLastNameValid = FormValidator.validateMandatory(lastNameLayout, lastNameField, activity)
        val isGenderValid = FormValidator.isGenderSelected(maleButton, femaleButton, activity)

        // Only the first failure in the order first name, last name, gender gets focus; for
        // example, with both names blank the keyboard opens on the first name field only.
        when {
            !isFirstNameValid -> KeyboardUtils.showKeyboard(activity, firstNameField)
            !isLastNameValid -> KeyboardUtils.showKeyboard(activity, lastNameField)
            !isGenderValid -> {
                // Gender is chosen with radio buttons, so the keyboard is hidden instead of shown
                // before focus moves to the group.
                KeyboardUtils.hideKeyboard(activity, fragment.requireView().findViewById<ConstraintLayout>(R.id.fpd_cl_main))
                fragment.requireView().findViewById<RadioGroup>(R.id.fpd_rg_gender).requestFocus()
            }
        }

        if (isFirstNameValid && isLastNameValid && isGenderValid) {
            fragment.vm.apply {
                setFirstName(firstNameField.text.toString().trim())
                setLastName(lastNameField.text.toString().trim())
                // Age is taken straight from the picker with no further check, because the picker
                // limits the values it can return.
                setAge(numberPicker.value)
                // Any state in which male is not checked is stored as "F".
                setGender(if (maleButton.isChecked) "M" else "F")
            }

            fragment.findNavController().navigate(
                R.id.action_personalDataFragment_to_historyDataFragment
            )
        } else if (!isGenderValid) {
            // Only the gender error is shown here; name errors are left to whatever FormValidator
            // sets on the layouts.
            fragment.requireView().findViewById<TextView>(R.id.fpd_tv_gender_error).visibility = View.VISIBLE
        }
    }
}
