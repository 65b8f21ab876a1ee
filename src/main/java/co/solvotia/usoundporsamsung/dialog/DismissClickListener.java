/*
 * On click, closes the calibrated-earphones dialog and then resets CalibratedEarphonesDialog's
 * shared shown flag, so that a later show call can display the dialog again.
 */
package co.solvotia.usoundporsamsung.dialog;

import android.app.AlertDialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final AlertDialog dialog;


    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        CalibratedEarphonesDialog.setShown(CalibratedEarphonesDialog.INSTANCE, false);
    }

    DismissClickListener(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }
}
