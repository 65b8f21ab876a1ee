/*
 * Shows the form where the user enters a first name, last name, gender and age. onViewCreated
 * applies fonts, finds the inputs, makes the two gender buttons exclusive, and passes the same
 * inputs to the Next and Back click listeners. The Next listener writes valid values into a view
 * model scoped to the activity and navigates on. The Back button and the system back both navigate
 * up, and the keyboard is hidden whenever the fragment pauses.
 */
package co.solvotia.usoundporsamsung.contactprofessional.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.shawnlin.numberpicker.NumberPicker
import co.solvotia.usoundporsamsung.R
import co.solvotia.usoundporsamsung.analytics.AnalyticsTracker
import co.solvotia.usoundporsamsung.contact.viewmodel.ProfessionalViewModel
import co.solvotia.usoundporsamsung.model.KeyboardUtils
import co.solvotia.usoundporsamsung.utility.FontManager

/**
 * Personal identification.
 *
 * Collects first name, last name, gender, and age.
 * Uses [NumberPicker] for age selection.
 */
class PersonalDataFragment : Fragment() {

    /**
     * Scoped to the activity, so any fragment of that activity that asks the provider for
     * ProfessionalViewModel gets this same instance and can read the values stored by Next.
     * Because of lazy, it is created on first use, which must happen while the fragment is
     * attached.
     */
    internal val vm: ProfessionalViewModel by lazy {
        ViewModelProvider(requireActivity())[ProfessionalViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_personal_data, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the fragment is not attached, all setup below is skipped, and the buttons get no
        // listeners.
        val activity = activity ?: return

        AnalyticsTracker.trackEvent(activity, "PersonalData")

        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed and is
        // not added twice when the view is recreated.
        activity.onBackPressedDispatcher.addCallback(
            viewLifecycleOwner, BackPressedCallback { findNavController().navigateUp() }
        )

        // Typefaces
        requireView().findViewById<TextView>(R.id.fpd_tv_title).typeface = FontManager.INSTANCE.boldTypeface
        requireView().findViewById<TextView>(R.id.fpd_tv_body).typeface = FontManager.INSTANCE.regularTypeface
        requireView().findViewById<TextInputLayout>(R.id.fpd_til_name).typeface = FontManager.INSTANCE.regularTypeface
        requireView().findViewById<TextInputEditText>(R.id.fpd_tie_name).typeface = FontManager.INSTANCE.regularTypeface
        requireView().findViewById<TextInputLayout>(R.id.fpd_til_last_name).typeface = FontManager.INSTANCE.regularTypeface
        requireView().findViewById<TextInputEditText>(R.id.fpd_tie_last_name).typeface = FontManager.INSTANCE.regularTypeface
        requireView().findViewById<TextView>(R.id.fpd_tv_choose_gender).typeface = FontManager.INSTANCE.regularTypeface
        requireView().findViewById<RadioButton>(R.id.fpd_rb_female).typeface = FontManager.INSTANCE.regularTypeface
        requireView().findViewById<RadioButton>(R.id.fpd_rb_male).typeface = FontManager.INSTANCE.regularTypeface
        requireView().findViewById<TextView>(R.id.fpd_tv_choose_age).typeface = FontManager.INSTANCE.regularTypeface
        requireView().findViewById<TextView>(R.id.fpd_tv_yold).typeface = FontManager.INSTANCE.regularTypeface
        // Both buttons use the bold face, like the title.
        requireView().findViewById<Button>(R.id.fpd_b_back).typeface = FontManager.INSTANCE.boldTypeface
        requireView().findViewById<Button>(R.id.fpd_b_next).typeface = FontManager.INSTANCE.boldTypeface

        // References
        val firstNameField: TextInputEditText = view.findViewById(R.id.fpd_tie_name)
        val firstNameLayout: TextInputLayout = view.findViewById(R.id.fpd_til_name)
        val lastNameField: TextInputEditText = view.findViewById(R.id.fpd_tie_last_name)
        val lastNameLayout: TextInputLayout = view.findViewById(R.id.fpd_til_last_name)
        val femaleButton: RadioButton = view.findViewById(R.id.fpd_rb_female)
        val maleButton: RadioButton = view.findViewById(R.id.fpd_rb_male)
        val numberPicker: NumberPicker = view.findViewById(R.id.fpd_number_picker)

        // Gender mutual exclusion via listeners
        femaleButton.setOnCheckedChangeListener { _, checked ->
            if (checked) maleButton.isChecked = false
        }
        // Clearing the other button fires its listener with checked=false, which does nothing, so
        // the two listeners cannot call each other in a loop.
        maleButton.setOnCheckedChangeListener { _, checked ->
            if (checked) femaleButton.isChecked = false
        }

        view.findViewById<Button>(R.id.fpd_b_next).apply {
            // The button is enabled explicitly, whatever the layout sets, because validation
            // happens on click rather than by disabling the button.
            isEnabled = true
            setOnClickListener(
                NextClickListener(
                    firstNameLayout, lastNameLayout, firstNameField,
                    activity, lastNameField, maleButton, femaleButton, numberPicker, this@PersonalDataFragment, view
                )
            )
        }

        // Receives the same inputs as Next, but uses only the activity, the fragment and the root
        // view.
        view.findViewById<Button>(R.id.fpd_b_back).setOnClickListener(
            BackClickListener(
                firstNameLayout, lastNameLayout, firstNameField,
                activity, lastNameField, maleButton, femaleButton, numberPicker, this@PersonalDataFragment, view
            )
        )
    }

    override fun onPause() {
        super.onPause()
        // Either reference may be null once the fragment is detaching, so the keyboard is hidden
        // only when both are present.
        activity?.let { act -> view?.let { v -> KeyboardUtils.hideKeyboard(act, v) } }
    }

    override fun onDestroyView() {
        // Adds nothing to the base behaviour.
        super.onDestroyView()
    }

    /**
     * Created enabled, so it handles the system back press for as long as it is registered,
     * replacing the activity's default back behaviour.
     */
    inner class BackPressedCallback(private val callback: () -> Unit) : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            callback()
        }
    }

    companion object
}
