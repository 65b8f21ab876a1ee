/*
 * Click handler for the dialog's not-understood button. It closes the inactive dialog, then runs
 * the not-understood callback if one is stored.
 */
package co.solvotia.usoundporsamsung.dialog;

import android.view.View;

final class NotUnderstoodClickListener implements View.OnClickListener {

    public static final NotUnderstoodClickListener INSTANCE = new NotUnderstoodClickListener();

    @Override
    public final void onClick(View v) {
        // Dismiss runs before the callback, so the flag is already clear if the callback reopens
        // the dialog.
        InactiveDialog.INSTANCE.dismiss();
        kotlin.jvm.functions.Function0 callback = InactiveDialog.getNotUnderstoodCallback(InactiveDialog.INSTANCE);
        if (null != callback) {
            callback.invoke();
        }

    }
}
