/*
 * Shows one process-wide, non-cancelable dialog with a caller-supplied title and subtitle, plus an
 * accept button that runs a callback. All state is static. show creates the dialog, stores it and
 * sets shown. AcceptClickListener reads both back through isShown and getDialog, dismisses the
 * dialog and clears the flag before invoking the callback. While shown is true, further show calls
 * are ignored, and their titles and callbacks are dropped.
 */
package co.solvotia.usoundporsamsung.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import co.solvotia.usoundporsamsung.R;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class LostFreqDialog {
    /**
     * Replaced on every successful show, so only the latest dialog can be reached through
     * getDialog.
     */
    private static AlertDialog dialog;
    public static final LostFreqDialog INSTANCE = new LostFreqDialog();
    private static boolean shown;

    private LostFreqDialog() {
    }

    /**
     * The instance argument is ignored here and in setShown and isShown; they read and write the
     * static fields directly.
     */
    public static final AlertDialog getDialog(LostFreqDialog instance) {
        return dialog;
    }

    public static final void setShown(LostFreqDialog instance, boolean value) {
        shown = value;
    }

    public static final boolean isShown(LostFreqDialog instance) {
        return shown;
    }

    public final LostFreqDialog getInstance() {
        return this;
    }

    public final void show(Context context, String title, String subtitle, kotlin.jvm.functions.Function0<Unit> lambda) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(subtitle, "subtitle");
        Intrinsics.checkNotNullParameter(lambda, "lambda");
        if (!shown) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            dialog = builder.create();
            View layout = View.inflate(context, R.layout.dialog_lost_freq, null);
            ConstraintLayout constraintLayout = (ConstraintLayout) layout.findViewById(R.id.dlf_cl_main);
            if (constraintLayout != null) {
                constraintLayout.requestFocus();
            }
            TextView textView = (TextView) layout.findViewById(R.id.dlf_tv_title);
            if (textView != null) {
                textView.setText(title);
            }
            TextView textView2 = (TextView) layout.findViewById(R.id.dlf_tv_subtitle);
            if (textView2 != null) {
                textView2.setText(subtitle);
            }
            // These loads are outside any catch. Typeface.createFromAsset throws for a missing
            // font file, which ends show before shown is set.
            Typeface regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SamsungSharpSansRegular-Regular.ttf");
            Typeface boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SamsungSharpSans-Bold.ttf");
            // The title gets the bold face and the subtitle the regular one. Both faces must load
            // for either to be applied.
            if (!(regularTypeface == null || boldTypeface == null)) {
                TextView textView3 = (TextView) layout.findViewById(R.id.dlf_tv_title);
                if (textView3 != null) {
                    textView3.setTypeface(boldTypeface);
                }
                TextView textView4 = (TextView) layout.findViewById(R.id.dlf_tv_subtitle);
                if (textView4 != null) {
                    textView4.setTypeface(regularTypeface);
                }
            }
            Button button = (Button) layout.findViewById(R.id.dlf_b_accept);
            if (button != null) {
                button.setTypeface(boldTypeface);
            }
            if (button != null) {
                // Each show creates a new listener bound to this call's callback.
                button.setOnClickListener(new AcceptClickListener(lambda));
            }
            if (dialog != null) {
                dialog.setView(layout);
            }
            if (dialog != null) {
                dialog.show();
            }
            // Because the dialog cannot be cancelled, this flag is cleared only when
            // AcceptClickListener handles an accept click.
            shown = true;
        }
    }
}
