/*
 * Handles the Next button on the contact information screen. After hiding the keyboard it checks
 * the view model: if isLoaded() is false it shows GpsDialog. Otherwise it shows the progress bar
 * and navigates to the professional list at once when isComplete() is true. If isComplete() is
 * false, it waits 4 seconds and then writes isComplete() into the fragment's loading flag, whose
 * observer navigates or keeps waiting.
 */
package co.solvotia.usoundporsamsung.contactprofessional.view.fragment;

import co.solvotia.usoundporsamsung.R;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import co.solvotia.usoundporsamsung.contact.dialog.gps.GpsDialog;
import co.solvotia.usoundporsamsung.model.KeyboardUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ContactInformationNextClickListener implements View.OnClickListener {

    final FragmentActivity activity;
    final ContactInformationFragment fragment;
    final View rootView;

    ContactInformationNextClickListener(FragmentActivity activity, ContactInformationFragment frag, View view) {
        this.activity = activity;
        this.fragment = frag;
        this.rootView = view;
    }

    public final void onClick(View btn) {

        // Hide keyboard
        KeyboardUtils.INSTANCE.hideKeyboard(this.activity, this.rootView);

        final boolean okLocation = ContactInformationFragment.viewModelOf(fragment).isLoaded();
        if (okLocation) {

            // Start progress bar
            ProgressBar pb = (ProgressBar) fragment._$_findCachedViewById(R.id.fci_pb_load);
            pb.setVisibility(View.VISIBLE);

            //  Delay time to observer the loading changes.
            boolean complete = (ContactInformationFragment.viewModelOf(fragment).isComplete());
            // When the view model is already complete there is no wait, and
            // navigateToProfessionalList also hides the progress bar just shown.
            if (complete)
                ContactInformationFragment.navigateToProfessionalListOf(fragment);
            else {

                /**
                 * Pushes the current completion state into the loading flag.
                 **/
                final class DelayedNavigationAction extends Lambda<Unit> implements Function0<Unit> {
                    DelayedNavigationAction() {
                        super(0);
                    }

                    // Runs the delayed action
                    public Unit invoke() {
                        this.execute();
                        return Unit.INSTANCE;
                    }

                    public final void execute() {
                        // Writes true or false, never null, so the observer either navigates or
                        // schedules the next 4-second check.
                        ContactInformationFragment.getLoadingLiveDataOf(fragment).setValue(ContactInformationFragment.viewModelOf(fragment).isComplete());
                    }

                }

                final DelayedNavigationAction action = new DelayedNavigationAction();

                // Delayed
                ContactInformationFragment.runAfterDelayOf(fragment, 4f, action);

            }

        } else {

            // Not loaded yet: show the dialog
            Context context = fragment.getContext();
            // getContext returns null once the fragment is detached, in which case no dialog is
            // shown.
            if (context != null) {

                GpsDialog dialog = GpsDialog.INSTANCE;
                dialog.getInstance();
                dialog.show(context);
            }
        }
    }
}
