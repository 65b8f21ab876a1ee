/*
 * Back-press action for the success screen: a single shared instance whose invoke runs an empty
 * performAction and returns Unit, so the press is consumed with no effect.
 */
package co.solvotia.usoundporsamsung.contactprofessional.view.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/* Swallows back presses on the success screen. */
final class NoOpAction extends Lambda<Unit> implements Function0<Unit> {
    public static final NoOpAction INSTANCE = new NoOpAction();

    NoOpAction() {
        super(0);
    }

    @Override
    public Unit invoke() {
        performAction();
        return Unit.INSTANCE;
    }

    public final void performAction() {
    }
}
