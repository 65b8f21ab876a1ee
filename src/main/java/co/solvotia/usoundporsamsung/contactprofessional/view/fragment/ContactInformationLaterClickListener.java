/*
 * Click handler for the Later button. It stores "ContactInformation" under
 * "finish_contactProfessional" in BasePrefs, hides the keyboard for the root view and finishes the
 * activity. It leaves the loading flag unchanged and does not keep the fragment argument.
 */
package co.solvotia.usoundporsamsung.contactprofessional.view.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import co.solvotia.uSoundLib.uSoundCore.iface.BasePrefs;
import co.solvotia.usoundporsamsung.model.KeyboardUtils;

final class ContactInformationLaterClickListener implements View.OnClickListener {

    final FragmentActivity activity;
    final View rootView;

    ContactInformationLaterClickListener(FragmentActivity activity, ContactInformationFragment frag, View view) {
        this.activity = activity;
        this.rootView = view;
    }

    public final void onClick(View btn) {

        BasePrefs.putString(this.activity, "finish_contactProfessional", "ContactInformation");

        // Keyboard utils
        KeyboardUtils.INSTANCE.hideKeyboard(this.activity, this.rootView);

        this.activity.finish();
    }
}
