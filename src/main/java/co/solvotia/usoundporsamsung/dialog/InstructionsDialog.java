/*
 * Shows a single non-cancelable instructions dialog. It remembers a fragment string and a callback
 * that its button's listener will hand that string to. The body text joins a side-dependent
 * prompt, set in bold, with a shared body string, set in regular. State is static and guarded by a
 * shown flag: while the dialog is up, further show calls are ignored. The button's singleton
 * listener reads the fragment and callback through the static getters, invokes the callback, then
 * calls dismiss, which clears the flag.
 */
package co.solvotia.usoundporsamsung.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.utility.CustomTypefaceSpan;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class InstructionsDialog {

    /**
     * True from a successful show until dismiss; it blocks a second dialog from being built.
     */
    private static boolean shown = false;
    private static AlertDialog dialog = null;
    /**
     * Receives the stored fragment string when the button is tapped.
     */
    private static kotlin.jvm.functions.Function1<? super String, Unit> callback = null;
    private static String fragment = null;

    public static final InstructionsDialog INSTANCE = new InstructionsDialog();

    private InstructionsDialog() {
    }

    public final InstructionsDialog getInstance() {
        return INSTANCE;
    }

    /**
     * The side argument selects the prompt: 4 picks the left prompt, any other value the right
     * prompt. Calls made while the dialog is shown leave the earlier fragment and callback in
     * place.
     */
    public final void show(final Context context, String fragment, kotlin.jvm.functions.Function1<? super String, Unit> callback, final int side) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(callback, "callback");
        if (!shown) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            Typeface regularTypeface = null;
            Typeface boldTypeface = null;
            View dialogView ;
            dialogView = View.inflate( context, R.layout.dialog_instructions, null);
            Button bPlayTone = (Button) dialogView.findViewById( R.id.fiu_b_next);
            // If a NullPointerException is caught, one or both typefaces stay null, and the view
            // font calls below are skipped.
            try {
                regularTypeface = Typeface.createFromAsset( context.getAssets(), "fonts/SamsungSharpSansRegular-Regular.ttf");
                boldTypeface = Typeface.createFromAsset( context.getAssets(), "fonts/SamsungSharpSans-Bold.ttf");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            if (null != regularTypeface && null != boldTypeface) {
                View titleView = dialogView.findViewById( R.id.fiu_tv_title);
                Intrinsics.checkNotNullExpressionValue(titleView, "dialogView.findViewById<…tView>(R.id.fiu_tv_title)");
                ((TextView) titleView).setTypeface(boldTypeface);
                View subtitleView = dialogView.findViewById( R.id.fiu_tv_subtitle);
                Intrinsics.checkNotNullExpressionValue(subtitleView, "dialogView.findViewById<…ew>(R.id.fiu_tv_subtitle)");
                ((TextView) subtitleView).setTypeface(regularTypeface);
                View bodyView = dialogView.findViewById( R.id.fiu_tv_body);
                Intrinsics.checkNotNullExpressionValue(bodyView, "dialogView.findViewById<…xtView>(R.id.fiu_tv_body)");
                ((TextView) bodyView).setTypeface(regularTypeface);
                View comeOnView = dialogView.findViewById( R.id.fiu_tv_come_on);
                Intrinsics.checkNotNullExpressionValue(comeOnView, "dialogView.findViewById<…iew>(R.id.fiu_tv_come_on)");
                ((TextView) comeOnView).setTypeface(regularTypeface);
                Intrinsics.checkNotNullExpressionValue(bPlayTone, "bPlayTone");
                bPlayTone.setTypeface(boldTypeface);
            }

            String body = context.getString( R.string.instructions_body_touch_screen);
            Intrinsics.checkNotNullExpressionValue(body, "context.getString(R.stri…ctions_body_touch_screen)");
            SpannableStringBuilder styledBody;
            String playPrompt;
            // The side prefix is bold, the rest of the body regular
            if (side == 4) {
                playPrompt = context.getString( R.string.instructions_body_play_left);
                Intrinsics.checkNotNullExpressionValue(playPrompt, "context.getString(R.stri…tructions_body_play_left)");
                styledBody =
                        new SpannableStringBuilder( playPrompt + body);
                styledBody.setSpan(new CustomTypefaceSpan( "", boldTypeface), 0, playPrompt.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // The start index, total length minus body length, equals the prompt length.
                // Example: a prompt of 5 chars and a body of 20 give a bold span over 0 to 5 and a
                // regular span over 5 to 25. SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at a
                // span's end extend that span.
                styledBody.setSpan(new CustomTypefaceSpan( "", regularTypeface), styledBody.length() - body.length(), styledBody.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                playPrompt = context.getString( R.string.instructions_body_play_right);
                Intrinsics.checkNotNullExpressionValue(playPrompt, "context.getString(R.stri…ructions_body_play_right)");
                styledBody =
                        new SpannableStringBuilder( playPrompt + body);
                styledBody.setSpan(new CustomTypefaceSpan("", boldTypeface), 0, playPrompt.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                styledBody.setSpan(new CustomTypefaceSpan("", regularTypeface), styledBody.length() - body.length(), styledBody.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            View bodyTextView = dialogView.findViewById( R.id.fiu_tv_body);
            Intrinsics.checkNotNullExpressionValue(bodyTextView, "dialogView.findViewById<…xtView>(R.id.fiu_tv_body)");
            ((TextView) bodyTextView).setText( styledBody);
            builder.setView(dialogView);
            dialog = builder.create();
            // Stored before the listener is attached and the dialog shown, so a tap always finds
            // the values from this call.
            InstructionsDialog.callback = callback;
            InstructionsDialog.fragment = fragment;
            bPlayTone.setOnClickListener(FragmentClickListener.INSTANCE);
            if (null != dialog) {
                dialog.show();
            }

            // Set only on the path that built a dialog, so the early-exit branch leaves the state
            // untouched.
            shown = true;
        }

    }

    public final void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }

        // Clearing the flag lets the next show call build a new dialog and replace the stored
        // fragment and callback.
        shown = false;
    }

    /**
     * The parameter is ignored; this returns the static callback.
     */
    public static final kotlin.jvm.functions.Function1 getCallback(InstructionsDialog INSTANCE) {
        return callback;
    }

    /**
     * The parameter is ignored; this returns the static fragment set by the last effective show.
     */
    public static final String getFragment(InstructionsDialog INSTANCE) {
        return fragment;
    }
}
