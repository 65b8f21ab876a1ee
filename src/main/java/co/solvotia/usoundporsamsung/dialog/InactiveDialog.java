/*
 * Shows a single non-cancelable dialog with two buttons and runs the caller's matching callback
 * when one is tapped. All state is static, so one dialog exists per process. A static flag blocks
 * repeat calls to show until dismiss resets it. The two button listeners are shared singletons;
 * each dismisses the dialog and then fetches its callback through the static getters.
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

public final class InactiveDialog {

    /**
     * Set by show and cleared only by dismiss; while true, further show calls do nothing.
     */
    private static boolean shown = false;
    /**
     * Holds the last created dialog so that dismiss can close it; it is never reset to null.
     */
    private static AlertDialog dialog = null;
    /**
     * Stored here because the singleton click listeners cannot capture show's arguments and must
     * read them back through the getters.
     */
    private static kotlin.jvm.functions.Function0<Unit> notUnderstoodCallback = null;
    private static kotlin.jvm.functions.Function0<Unit> notHearCallback = null;

    public static final InactiveDialog INSTANCE = new InactiveDialog();

    private InactiveDialog() {
    }

    public final InactiveDialog getInstance() {
        return INSTANCE;
    }

    /**
     * All three arguments must be non-null, otherwise the Kotlin checks throw. If the dialog is
     * already showing, the call is ignored, including its callbacks.
     */
    public final void show(final Context context, kotlin.jvm.functions.Function0<Unit> notUnderstoodCallback, kotlin.jvm.functions.Function0<Unit> notHearCallback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(notUnderstoodCallback, "notUnderstoodCallback");
        Intrinsics.checkNotNullParameter(notHearCallback, "notHearCallback");
        if (!shown) {
            // Callbacks are saved before the views are built, so both are in place by the time a
            // button can be tapped.
            InactiveDialog.notUnderstoodCallback = notUnderstoodCallback;
            InactiveDialog.notHearCallback = notHearCallback;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Not cancelable, so back presses or outside taps cannot close it; only the two
            // buttons do, and each runs its callback.
            builder.setCancelable(false);
            Typeface regularTypeface = null;
            Typeface boldTypeface = null;
            View dialogView = View.inflate(context, R.layout.dialog_inactive, null) ;
            ((ConstraintLayout) dialogView.findViewById(R.id.div_cl_main)).requestFocus();
            Button bNotUnderstood = (Button) dialogView.findViewById( R.id.div_b_not_understood);
            Button bNotHear = (Button) dialogView.findViewById( R.id.div_b_not_hear);
            // Only a NullPointerException is caught here; if it occurs, one or both typefaces stay
            // null.
            try {
                regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SamsungSharpSansRegular-Regular.ttf");
                boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SamsungSharpSans-Bold.ttf");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // Custom fonts are applied only when both loaded; otherwise every view keeps the
            // layout's default typeface.
            if (regularTypeface != null && null != boldTypeface) {
                View titleView = dialogView.findViewById( R.id.div_tv_title);
                Intrinsics.checkNotNullExpressionValue(titleView, "dialogView.findViewById<…tView>(R.id.div_tv_title)");
                ((TextView) titleView).setTypeface(boldTypeface);
                View bodyView = dialogView.findViewById( R.id.div_tv_body);
                Intrinsics.checkNotNullExpressionValue(bodyView, "dialogView.findViewById<…xtView>(R.id.div_tv_body)");
                ((TextView) bodyView).setTypeface(regularTypeface);
                Intrinsics.checkNotNullExpressionValue(bNotUnderstood, "bNotUnderstood");
                bNotUnderstood.setTypeface(boldTypeface);
                Intrinsics.checkNotNullExpressionValue(bNotHear, "bNotHear");
                bNotHear.setTypeface(boldTypeface);
            }

            bNotUnderstood.setOnClickListener(NotUnderstoodClickListener.INSTANCE);
            bNotHear.setOnClickListener(NotHearClickListener.INSTANCE);
            builder.setView(dialogView);
            dialog = builder.create();
            if (null != dialog) {
                dialog.show();
            }

            // Marked shown after show() is called, so a later call is skipped until dismiss runs.
            shown = true;
        }

    }

    public final void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }

        // Resets the flag even when no dialog exists, so the next show builds a fresh dialog.
        shown = false;
    }

    /**
     * The parameter is ignored; this returns the static callback.
     */
    public static final kotlin.jvm.functions.Function0 getNotUnderstoodCallback(InactiveDialog INSTANCE) {
        return notUnderstoodCallback;
    }

    public static final kotlin.jvm.functions.Function0 getNotHearCallback(InactiveDialog INSTANCE) {
        return notHearCallback;
    }
}
