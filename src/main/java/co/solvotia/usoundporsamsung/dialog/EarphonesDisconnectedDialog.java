/*
 * Shows an earphones-disconnected dialog, at most one at a time for each instance. show inflates
 * the layout and fills the title and message from string resources. It also registers a dismiss
 * listener that clears the shown flag. dismiss closes the stored dialog if one was created. The
 * dialog keeps the builder's default cancelable setting, so a back press also closes it and the
 * listener resets the flag.
 */
package co.solvotia.usoundporsamsung.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import co.solvotia.usoundporsamsung.R;

import kotlin.jvm.internal.Intrinsics;

public final class EarphonesDisconnectedDialog {
    private AlertDialog dialog;
    private boolean shown;

    public static final void setShown(EarphonesDisconnectedDialog instance, boolean shown) {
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
        if (!this.shown) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View viewDialog = View.inflate(builder.getContext(), R.layout.dialog_earphones_disconnected, null);
            Intrinsics.checkNotNullExpressionValue(viewDialog, "viewDialog");
            TextView titleView = (TextView) viewDialog.findViewById(R.id.tv_title_ed);
            // Each text is set only when its view exists in the layout, so a missing id is skipped
            // instead of causing a failure.
            if (titleView != null) {
                titleView.setText(builder.getContext().getString(R.string.dialog_earphone_disconnected_title));
            }
            TextView messageView = (TextView) viewDialog.findViewById(R.id.dialogearphone_tv_msg);
            if (messageView != null) {
                messageView.setText(builder.getContext().getString(R.string.dialog_earphone_disconnected_msg));
            }
            builder.setView(viewDialog).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setShown(EarphonesDisconnectedDialog.this, false);
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            this.shown = true;
            // Kept so that dismiss can close it later. Each new show replaces it.
            this.dialog = alertDialog;
        }
    }
}
