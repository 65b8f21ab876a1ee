/*
 * Handles the next button on the contact-data screen in a fixed order: it clears old errors, runs
 * the phone and e-mail checks of FormValidator, then either opens the keyboard on the first
 * failing field or copies both texts into the ProfessionalViewModel and navigates on. Every widget
 * is read through the fragment's getters at click time, so the values checked are those on screen
 * when the button is pressed. The activity is the context for the validators and the keyboard
 * calls. The root view is used only to close the keyboard before leaving.
 */
package co.solvotia.usoundporsamsung.contactprofessional.view.fragment;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentActivity;

import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.contact.viewmodel.ProfessionalViewModel;
import co.solvotia.usoundporsamsung.model.KeyboardUtils;
import co.solvotia.usoundporsamsung.utility.FormValidator;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Validates phone and e-mail. Only when both pass does it store them in the shared view model and
 * move to the next screen.
 */
final class ContactDataNextClickListener implements View.OnClickListener {

    /**
     * Needed by the validators and by KeyboardUtils, which fetch the input method service from it.
     */
    final FragmentActivity activity;
    final ContactDataFragment fragment;
    /**
     * Only its window token matters: hideKeyboard uses it to close the keyboard before navigation.
     */
    final View rootView;

    ContactDataNextClickListener(FragmentActivity activity, ContactDataFragment frag, View view) {
        this.activity = activity;
        this.fragment = frag;
        this.rootView = view;
    }

    /**
     * Nothing is cached between clicks, so a field corrected since the last click is validated
     * again from scratch.
     */
    public final void onClick(View btn) {

            // Old errors are cleared first, so a field that is now valid does not keep its
            // previous message.
            TextInputLayout phoneLayout = fragment.getPhoneLayout();
            // The layout getters are null-checked before use, so a fragment without a layout skips
            // clearing instead of throwing.
            if (phoneLayout != null) {
                phoneLayout.setError(null);
            }

            TextInputLayout emailLayout = fragment.getEmailLayout();
            if (emailLayout != null) {
                emailLayout.setError(null);
            }


            // Validator
            boolean okPhone;
            // Both validators always run, with no short-circuit, so both fields can show their
            // error after a single click.
            boolean okEmail;

            // Phone Validator
            okPhone = FormValidator.INSTANCE.validateWhatsapp(fragment.getCountryCodePicker(),
                    fragment.getPhoneEditText(), fragment.getPhoneLayout(),
                    activity);

                // Email Validator
            okEmail = FormValidator.INSTANCE.validateEmail(fragment.getEmailEditText(),
                    fragment.getEmailLayout(), activity);

                // Show keyboard on the first invalid field
            TextInputEditText target;

            // When both fields fail, the keyboard goes to the phone field because it is checked
            // first.
            if (!okPhone) {
                // Focus goes to at most one field per click, so the user fixes the phone first and
                // then sees the e-mail field on the next click.
                target = fragment.getPhoneEditText();
                if (target != null) {
                    KeyboardUtils.INSTANCE.showKeyboard(activity, target);
                }

            } else if (!okEmail) {
                target = fragment.getEmailEditText();
                if (target != null) {
                    KeyboardUtils.INSTANCE.showKeyboard(activity, target);
                }
            }

            // Next Screen
            if (okPhone && okEmail) {
                // Set attributes
                ProfessionalViewModel viewModel = ContactDataFragment.viewModelOf(fragment);
                // getText gives an Editable, and String.valueOf turns it into a plain String, so
                // later typing in the field does not change the stored phone.
                AppCompatEditText widget = fragment.getPhoneEditText();
                // The view model is shared with the activity, so the stored values outlive this
                // fragment.
                viewModel.setPhone(String.valueOf(widget != null ? widget.getText() : null));

                // Fetched again through the same static helper, so the e-mail goes to the same
                // view model the fragment reports.
                viewModel = ContactDataFragment.viewModelOf(fragment);
                widget = fragment.getEmailEditText();
                viewModel.setEmail(String.valueOf(widget != null ? widget.getText() : null));

                // Hide keyboard
                KeyboardUtils.INSTANCE.hideKeyboard(activity, this.rootView);

                // Reached only after both values are stored and the keyboard is hidden.
                androidx.navigation.fragment.NavHostFragment.findNavController(fragment).navigate(R.id.action_contactDataFragment_to_contactSuccesFragment);
            }

        }

}
