/*
 * Shows a non-cancelable Bluetooth warning dialog, at most one at a time for each instance. show
 * inflates the layout, wires the button to dismiss, stores the dialog and sets the shown flag.
 * Every way of closing it goes through the dismiss listener, which clears the flag so that the
 * next show call builds a fresh dialog. dismiss does nothing until show has created a dialog.
 */
package co.solvotia.usoundporsamsung.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import co.solvotia.usoundporsamsung.R;

import kotlin.jvm.internal.Intrinsics;

public final class BluetoothWarningDialog {
    private AlertDialog dialog;
    private boolean shown;

    public static final void setShown(BluetoothWarningDialog instance, boolean shown) {
        instance.shown = shown;
    }

    public final void dismiss() {
        AlertDialog alertDialog = this.dialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public final void show(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Calls made while the dialog is up are ignored, because only the dismiss listener clears
        // this flag.
        if (!this.shown) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false);
            View layout = View.inflate(builder.getContext(), R.layout.dialog_bluetooth_warning, null);
            ConstraintLayout constraintLayout = (ConstraintLayout) layout.findViewById(R.id.dbw_cl_main);
            constraintLayout.requestFocus();
            ((Button) layout.findViewById(R.id.dse_b_yes)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BluetoothWarningDialog.this.dismiss();
                }
            });
            builder.setView(layout).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setShown(BluetoothWarningDialog.this, false);
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // Set after show, so the same instance cannot stack a second dialog. The reference is
            // kept so that dismiss can close it later.
            this.shown = true;
            this.dialog = alertDialog;
        }
    }
}
