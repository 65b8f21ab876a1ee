/*
 * Click handler for the dialog's not-hear button. It closes the inactive dialog, then runs the
 * not-hear callback if one is stored.
 */
package co.solvotia.usoundporsamsung.dialog;

import android.view.View;

final class NotHearClickListener implements View.OnClickListener {

    public static final NotHearClickListener INSTANCE = new NotHearClickListener();

    @Override
    public final void onClick(View v) {
        // Dismissing first resets the shown flag, so a callback that calls show again will open a
        // new dialog.
        InactiveDialog.INSTANCE.dismiss();
        kotlin.jvm.functions.Function0 callback = InactiveDialog.getNotHearCallback(InactiveDialog.INSTANCE);
        if (null != callback) {
            callback.invoke();
        }

    }
}
