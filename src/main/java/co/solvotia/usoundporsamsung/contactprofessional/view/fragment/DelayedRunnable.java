/*
 * Wraps a Kotlin Function0 as a Runnable so Handler.postDelayed can run it, discarding the
 * action's result.
 */
package co.solvotia.usoundporsamsung.contactprofessional.view.fragment;

import kotlin.jvm.functions.Function0;

final class DelayedRunnable implements Runnable {

    final Function0 action;

    DelayedRunnable(Function0 action) {
        this.action = action;
    }

    public final void run() {

        action.invoke();
    }
}
