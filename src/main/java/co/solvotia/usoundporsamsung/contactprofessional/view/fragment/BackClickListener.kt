/*
 * Handles the Back button on the personal-data screen by hiding the soft keyboard for the
 * fragment's root view and then moving one step up the navigation back stack.
 */
package co.solvotia.usoundporsamsung.contactprofessional.view.fragment

import android.view.View
import android.widget.RadioButton
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.shawnlin.numberpicker.NumberPicker
import co.solvotia.usoundporsamsung.model.KeyboardUtils

internal class BackClickListener(
    firstNameLayout: TextInputLayout,
    lastNameLayout: TextInputLayout,
    firstNameField: TextInputEditText,
    activity: FragmentActivity,
    lastNameField: TextInputEditText,
    maleButton: RadioButton,
    femaleButton: RadioButton,
    numberPicker: NumberPicker,
    private val fragment: PersonalDataFragment,
    private val view: View
) : View.OnClickListener {

    /**
     * Held only so onClick can pass the host activity to KeyboardUtils.
     */
    private val activityRef: FragmentActivity = activity

    override fun onClick(v: View) {
        // The keyboard is hidden first, while this fragment's view is still on screen.
        KeyboardUtils.hideKeyboard(activityRef, view)
        fragment.findNavController().navigateUp()
    }
}
