/*
 * Handles the OK button on the success screen: through the fragment's shared view model it saves
 * and then sends the pending request, records a finish marker in preferences, passes the screen's
 * main layout to ViewStyler, and closes the activity.
 */
package co.solvotia.usoundporsamsung.contactprofessional.view.fragment;

import co.solvotia.usoundporsamsung.R;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import co.solvotia.uSoundLib.uSoundCore.iface.BasePrefs;
import co.solvotia.usoundporsamsung.contact.viewmodel.ProfessionalViewModel;
import co.solvotia.usoundporsamsung.model.ViewStyler;

final class OkClickListener implements View.OnClickListener {
    final FragmentActivity activity;
    final ContactSuccessFragment fragment;

    OkClickListener(FragmentActivity activity, ContactSuccessFragment contactSuccessFragment, View view) {
        this.activity = activity;
        this.fragment = contactSuccessFragment;
    }

    @Override
    public final void onClick(View view) {
        ProfessionalViewModel viewModel = ContactSuccessFragment.viewModelOf(this.fragment);
        viewModel.saveRequest();
        viewModel.sendRequest();
        BasePrefs.putString(this.activity, "finish_contactProfessional", "ContactSuccess");
        // The click comes from this fragment's view, so the view exists and the cached lookup can
        // find the main layout; finish is the last step.
        ViewStyler.INSTANCE.style(this.activity, (ConstraintLayout) this.fragment._$_findCachedViewById(R.id.fsq_cl_main));
        this.activity.finish();
    }
}
