/*
 * Handles the accept button of the lost-frequency dialog. On click it dismisses the dialog held by
 * LostFreqDialog and clears its shown flag, but only if that flag says it is showing. It then runs
 * the caller's callback.
 */
package co.solvotia.usoundporsamsung.dialog;

import android.app.AlertDialog;
import android.view.View;

final class AcceptClickListener implements View.OnClickListener {
    final kotlin.jvm.functions.Function0 lambda;

    @Override
    public final void onClick(View view) {
        if (LostFreqDialog.isShown(LostFreqDialog.INSTANCE)) {
            AlertDialog dialog = LostFreqDialog.getDialog(LostFreqDialog.INSTANCE);
            if (dialog != null) {
                dialog.dismiss();
            }
            LostFreqDialog.setShown(LostFreqDialog.INSTANCE, false);
        }
        // Runs even when no dialog was marked shown, so the callback fires once on every click.
        this.lambda.invoke();
    }

    AcceptClickListener(kotlin.jvm.functions.Function0 lambda) {
        this.lambda = lambda;
    }
}
