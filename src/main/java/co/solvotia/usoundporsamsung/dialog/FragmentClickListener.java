/*
 * Click handler for the instructions dialog's button. It hands the stored fragment string to the
 * stored callback, then closes the dialog.
 */
package co.solvotia.usoundporsamsung.dialog;

import android.view.View;

final class FragmentClickListener implements View.OnClickListener {

    public static final FragmentClickListener INSTANCE = new FragmentClickListener();

    @Override
    public final void onClick(View v) {
        String fragment = InstructionsDialog.getFragment(InstructionsDialog.INSTANCE);
        if (null != fragment) {
            kotlin.jvm.functions.Function1 callback = InstructionsDialog.getCallback(InstructionsDialog.INSTANCE);
            if (null != callback) {
                callback.invoke(fragment);
            }
        }

        // The dialog is dismissed even when no fragment or callback is stored, and only after the
        // callback has run.
        InstructionsDialog.INSTANCE.dismiss();
    }
}
