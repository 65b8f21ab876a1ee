/*
 * Handles a click on the contact-data screen's back button. It hides the soft keyboard from the
 * fragment's root view, then asks the fragment's navigation controller to go up one destination.
 * The activity, fragment and view are captured at construction and reused for every click.
 */
package co.solvotia.usoundporsamsung.contactprofessional.view.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import co.solvotia.usoundporsamsung.model.KeyboardUtils;

/**
 * Back button handler. It does the same as ContactDataBackAction, so the on-screen and system back
 * behave alike.
 */
final class ContactDataBackClickListener implements View.OnClickListener {

    final FragmentActivity activity;
    final ContactDataFragment fragment;
    final View rootView;

    ContactDataBackClickListener(FragmentActivity activity, ContactDataFragment frag, View view) {
        this.activity = activity;
        this.fragment = frag;
        this.rootView = view;
    }

    public final void onClick(View btn) {

        // Hide keyboard
        KeyboardUtils.INSTANCE.hideKeyboard(activity, this.rootView);

        // findNavController walks up from the fragment to its NavHostFragment, so the fragment
        // must be hosted by one when the click arrives; otherwise the call throws.
        NavHostFragment.findNavController(fragment).navigateUp();
    }
}
