/*
 * When the female radio button becomes checked, it highlights its text, resets the male button's
 * text colour and unchecks it. It then gives the next button its primary background, enables it
 * and hides the soft keyboard. Unchecking the male button fires MaleCheckedListener with isChecked
 * false, which does nothing, so the two listeners do not call each other in a loop.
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

final class FemaleCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final AppCompatRadioButton acrbFemale;
    final AppCompatRadioButton acrbMale;
    final Button bNext;
    final FragmentActivity activity;
    final View rootView;

    FemaleCheckedListener(AppCompatRadioButton acrbFemale, AppCompatRadioButton acrbMale, Button bNext, FragmentActivity activity, View rootView) {
        this.acrbFemale = acrbFemale;
        this.acrbMale = acrbMale;
        this.bNext = bNext;
        this.activity = activity;
        this.rootView = rootView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Uncheck events are ignored; that includes the one this listener itself triggers on the
        // other button.
        if (isChecked) {
            acrbFemale.setTextColor(Color.parseColor("#FFDE7923"));
            acrbMale.setTextColor(Color.parseColor("#FF000000"));
            RadioButton otherButton = acrbMale;
            Intrinsics.checkExpressionValueIsNotNull(otherButton, "acrbMale");
            // Keeps the pair exclusive even if the buttons are not grouped.
            otherButton.setChecked(false);
            Button nextButton = bNext;
            // bNext is checked for null before each use; a missing button skips the styling and
            // enabling but still hides the keyboard.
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
