/*
 * Copies each new picker value into a shared Ref.IntRef, so any code holding the same holder reads
 * the latest age when it runs.
 */
package co.solvotia.usoundporsamsung.fragment;

import com.shawnlin.numberpicker.NumberPicker;

import kotlin.jvm.internal.Ref;

final class AgeValueListener implements NumberPicker.OnValueChangeListener {
    final Ref.IntRef age;

    AgeValueListener(Ref.IntRef age) {
        this.age = age;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Only newVal matters; oldVal and the picker are ignored.
        this.age.element = newVal;
    }
}
