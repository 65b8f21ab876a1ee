/*
 * Back-press action for the contact information screen, run by that fragment's BackPressCallback.
 * It resets the fragment's loading flag, stores "ContactInformation" under
 * "finish_contactProfessional" in BasePrefs, hides the keyboard for the root view and finishes the
 * activity.
 */
package co.solvotia.usoundporsamsung.contactprofessional.view.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import co.solvotia.uSoundLib.uSoundCore.iface.BasePrefs;
import co.solvotia.usoundporsamsung.model.KeyboardUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ContactInformationCompleteAction extends Lambda<Unit> implements Function0<Unit> {

    final FragmentActivity activity;
    final ContactInformationFragment fragment;
    final View rootView;

    ContactInformationCompleteAction(FragmentActivity activity, ContactInformationFragment frag, View view) {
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

        // The observer ignores null, so clearing the flag here starts neither navigation nor
        // another delayed check.
        ContactInformationFragment.getLoadingLiveDataOf(this.fragment).setValue(null);


        BasePrefs.putString(this.activity, "finish_contactProfessional", "ContactInformation");

        // Keyboard utils
        KeyboardUtils.INSTANCE.hideKeyboard(this.activity, this.rootView);

        this.activity.finish();
    }
}
