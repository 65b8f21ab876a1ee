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

    public final void show(FragmentActivity a) {
        Intrinsics.checkNotNullParameter(a, "a");
        if (!this.shown) {
            AlertDialog.Builder builder = new AlertDialog.Builder(a);
            View viewDialog = View.inflate(builder.getContext(), R.layout.dialog_earphones_disconnected, null);
            Intrinsics.checkNotNullExpressionValue((Object) viewDialog, "viewDialog");
            TextView textView = (TextView) viewDialog.findViewById(R.id.tv_title_ed);
            if (textView != null) {
                textView.setText(builder.getContext().getString(R.string.dialog_earphone_disconnected_title));
            }
            TextView textView2 = (TextView) viewDialog.findViewById(R.id.dialogearphone_tv_msg);
            if (textView2 != null) {
                textView2.setText(builder.getContext().getString(R.string.dialog_earphone_disconnected_msg));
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
            this.dialog = alertDialog;
        }
    }
}
