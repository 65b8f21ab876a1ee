/*
 * When the male radio button becomes checked, it highlights its text, resets the female button's
 * text colour and unchecks it. It then restyles and enables the next button and hides the soft
 * keyboard. The uncheck reaches FemaleCheckedListener with isChecked false, where it is ignored,
 * so no callback loop forms.
 */
package co.solvotia.usoundporsamsung.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.FragmentActivity;

import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.model.KeyboardUtils;

import kotlin.jvm.internal.Intrinsics;

final class MaleCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final AppCompatRadioButton acrbMale;
    final AppCompatRadioButton acrbFemale;
    final Button bNext;
    final FragmentActivity activity;
    final View rootView;

    MaleCheckedListener(AppCompatRadioButton acrbMale, AppCompatRadioButton acrbFemale, Button bNext, FragmentActivity activity, View rootView) {
        this.acrbMale = acrbMale;
        this.acrbFemale = acrbFemale;
        this.bNext = bNext;
        this.activity = activity;
        this.rootView = rootView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only a transition to checked acts; losing the check changes nothing here.
        if (isChecked) {
            acrbMale.setTextColor(Color.parseColor("#FFDE7923"));
            acrbFemale.setTextColor(Color.parseColor("#FF000000"));
            RadioButton otherButton = acrbFemale;
            Intrinsics.checkExpressionValueIsNotNull(otherButton, "acrbFemale");
            // Unchecking the female button keeps exactly one gender selected after each change.
            otherButton.setChecked(false);
            Button nextButton = bNext;
            // With no next button, the background and enabling are skipped and the keyboard is
            // still hidden.
            if (nextButton != null) {
                nextButton.setBackground(activity.getDrawable(R.drawable.tf_contained_btn_primary));
            }

            nextButton = bNext;
            if (nextButton != null) {
                nextButton.setEnabled(true);
            }

            KeyboardUtils.hideKeyboard(activity, rootView);
        }

    }
}
