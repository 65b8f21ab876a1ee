/*
 * Stateless click handler shared through one static instance. A click on the dialog's OK button
 * dismisses the shared GpsDialog and resets its showing flag.
 */
package co.solvotia.usoundporsamsung.contact.dialog.gps;

import android.view.View;

final class OkClickListener implements View.OnClickListener {

    public static final OkClickListener INSTANCE;

    @Override
    public final void onClick(View view) {
        GpsDialog.INSTANCE.dismiss();
    }

    static {
        OkClickListener gpsDialogOkClickListener = new OkClickListener();
        INSTANCE = gpsDialogOkClickListener;
    }
}
