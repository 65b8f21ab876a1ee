package co.solvotia.usoundporsamsung.contactprofessional.view.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import co.solvotia.usoundporsamsung.model.KeyboardUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Action behind the system back press on the contact data screen. The Back button does the same
 * through ContactDataBackClickListener.
 */
final class ContactDataBackAction extends Lambda<Unit> implements Function0<Unit> {

    final FragmentActivity activity;
    final ContactDataFragment fragment;
    final View rootView;

    ContactDataBackAction(FragmentActivity activity, ContactDataFragment frag, View view) {
        super(0);
        this.activity = activity;
        this.fragment = frag;
        this.rootView = view;
    }

    // Runs the back action
    public Unit invoke() {
        this.execute();
        return Unit.INSTANCE;
    }

    public final void execute() {

        // Hide keyboard
        KeyboardUtils.INSTANCE.hideKeyboard(activity, this.rootView);

        // The keyboard is hidden first, while the root view is still attached, before the
        // navigation call.
        androidx.navigation.fragment.NavHostFragment.findNavController(fragment).navigateUp();
    }
}
