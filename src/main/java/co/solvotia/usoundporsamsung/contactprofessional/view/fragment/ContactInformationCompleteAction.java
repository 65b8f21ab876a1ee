package co.solvotia.usoundporsamsung.contactprofessional.view.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import co.solvotia.uSoundLib.uSoundCore.iface.BasePrefs;
import co.solvotia.usoundporsamsung.input.KeyboardUtils;

import l.r;
import l.x.c.a;
import l.x.d.k_2;

/**
 * System back on the contact information screen. It records the exit in preferences and closes the
 * whole activity rather than one fragment.
 */
final class ContactInformationCompleteAction extends k_2 implements a<r> {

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
    public r invoke() {
        this.execute();
        return r.a;
    }

    public final void execute() {

        // The flag is set to null first, so the observer takes no further action.
        ContactInformationFragment.getLoadingLiveDataOf(this.fragment).b(null);


        // Same key and value as the Later button, so both exits record the same step.
        BasePrefs.putString(this.activity, "finish_contactProfessional", "ContactInformation");

        // Keyboard utils
        KeyboardUtils.INSTANCE.hideKeyboard(this.activity, this.rootView);

        this.activity.finish();
    }
}
