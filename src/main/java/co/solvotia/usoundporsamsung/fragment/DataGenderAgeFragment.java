/*
 * Collects a gender and an age before the user can continue. FemaleCheckedListener and
 * MaleCheckedListener keep the two radio buttons exclusive and enable the next button. A number
 * picker starting at 21 writes into a shared holder through AgeValueListener. On next, the host
 * Listener receives onGenderSelected, onAgeSelected and onDone, in that order; the host is checked
 * on attach and dropped on detach.
 */
package co.solvotia.usoundporsamsung.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.analytics.AnalyticsTracker;
import co.solvotia.usoundporsamsung.manager.FragmentTracker;

import com.shawnlin.numberpicker.NumberPicker;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.HashMap;

public final class DataGenderAgeFragment extends BaseFragment {
    /**
     * Screen key that BaseFragment passes to the tracker.
     */
    private final String screenName = "data_gender_age";
    private FragmentTracker tracker = new FragmentTracker();
    private HashMap cachedViews;
    /**
     * Host callback, set in onAttach and null after onDetach. The click handler reads it through
     * getListener.
     */
    private DataGenderAgeFragment.Listener listener;

    static {
        new DataGenderAgeFragment.Companion(null);
    }

    @Override
    public void clearCachedViews() {
        HashMap views = this.cachedViews;
        if (views != null) {
            views.clear();
        }

    }

    @Override
    public String getScreenName() {
        return this.screenName;
    }

    @Override
    public FragmentTracker getTracker() {
        return this.tracker;
    }

    /**
     * Returns without wiring anything when there is no activity. Otherwise fonts are optional, but
     * the radio, picker and next-button listeners are always installed.
     */
    private final void setupViews(final View rootView) {
        final FragmentActivity activity = this.getActivity();
        if (activity != null) {
            Typeface regularFont = null;
            Typeface boldFont = null;
            String regularFontPath = "fonts/SamsungSharpSansRegular-Regular.ttf";
            String boldFontPath = "fonts/SamsungSharpSans-Bold.ttf";

            // A NullPointerException here is printed and leaves one or both fonts null. The steps
            // below check for that before using them.
            try {
                regularFont = Typeface.createFromAsset(activity.getAssets(), regularFontPath);
                boldFont = Typeface.createFromAsset(activity.getAssets(), boldFontPath);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            NumberPicker npAge = (NumberPicker) rootView.findViewById(R.id.fdga_number_picker);
            // Only when both fonts loaded: regular for the header, prompts and "years" label, bold
            // for the radio buttons, title, picker and next button.
            if (regularFont != null && boldFont != null) {
                View view = rootView.findViewById(R.id.fdga_actv_header);
                Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById<Ap…w>(R.id.fdga_actv_header)");
                AppCompatTextView header = (AppCompatTextView) view;
                header.setTypeface(regularFont);
                view = rootView.findViewById(R.id.fdga_tv_choose_gender);
                Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById<Te…id.fdga_tv_choose_gender)");
                TextView textView = (TextView) view;
                textView.setTypeface(regularFont);
                view = rootView.findViewById(R.id.fdga_rb_female);
                Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById<Ra…ton>(R.id.fdga_rb_female)");
                RadioButton radioButton = (RadioButton) view;
                radioButton.setTypeface(boldFont);
                view = rootView.findViewById(R.id.fdga_rb_male);
                Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById<Ra…utton>(R.id.fdga_rb_male)");
                radioButton = (RadioButton) view;
                radioButton.setTypeface(boldFont);
                view = rootView.findViewById(R.id.fdga_tv_choose_age);
                Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById<Te…(R.id.fdga_tv_choose_age)");
                textView = (TextView) view;
                textView.setTypeface(regularFont);
                view = rootView.findViewById(R.id.fdga_actv_title);
                Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById<Te…ew>(R.id.fdga_actv_title)");
                textView = (TextView) view;
                textView.setTypeface(boldFont);
                view = rootView.findViewById(R.id.fdga_actv_header);
                Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById<Te…w>(R.id.fdga_actv_header)");
                textView = (TextView) view;
                textView.setTypeface(regularFont);
                view = rootView.findViewById(R.id.fdga_actv_yold);
                Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById<Te…iew>(R.id.fdga_actv_yold)");
                textView = (TextView) view;
                textView.setTypeface(regularFont);
                Intrinsics.checkExpressionValueIsNotNull(npAge, "npAge");
                npAge.setTypeface(boldFont);
                view = rootView.findViewById(R.id.fdga_b_next1);
                Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById<Button>(R.id.fdga_b_next1)");
                ((Button) view).setTypeface(boldFont);
            }

            TextView actvTitle = (AppCompatTextView) rootView.findViewById(R.id.fdga_actv_title);
            // The title gets the bold font whenever bold loaded, even if the regular font failed.
            if (boldFont != null) {
                Intrinsics.checkExpressionValueIsNotNull(actvTitle, "actvTitle");
                actvTitle.setTypeface(boldFont);
            }

            AppCompatRadioButton acrbFemale = (AppCompatRadioButton) rootView.findViewById(R.id.fdga_rb_female);
            final AppCompatRadioButton acrbMale = (AppCompatRadioButton) rootView.findViewById(R.id.fdga_rb_male);
            Button bNext = (Button) rootView.findViewById(R.id.fdga_b_next1);
            // Each listener holds both buttons so checking one unchecks the other. Each also
            // enables the next button, so a choice must be made before it is enabled.
            CompoundButton.OnCheckedChangeListener femaleListener = new FemaleCheckedListener(acrbFemale, acrbMale, bNext, activity, rootView);
            acrbFemale.setOnCheckedChangeListener(femaleListener);
            acrbMale.setOnCheckedChangeListener(new MaleCheckedListener(acrbMale, acrbFemale, bNext, activity, rootView));
            // Age preselected in the picker
            final Ref.IntRef age = new Ref.IntRef();
            // IntRef gives the click handler and AgeValueListener one shared mutable int. A user
            // who never scrolls the picker submits this starting value.
            age.element = 21;
            Intrinsics.checkExpressionValueIsNotNull(npAge, "npAge");
            npAge.setValue(age.element);
            NumberPicker.OnValueChangeListener ageListener = new AgeValueListener(age);
            // Registered after setValue, so the initial value is set directly rather than through
            // the listener.
            npAge.setOnValueChangedListener(ageListener);
            bNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    AnalyticsTracker.Companion.trackEvent(activity, "data_gender_age", "tap", "next");
                    // The listener is re-read before each callback. If an earlier callback
                    // detaches the fragment and clears it, the later calls are skipped.
                    if (DataGenderAgeFragment.getListener(DataGenderAgeFragment.this) != null) {
                        DataGenderAgeFragment.Listener currentListener = DataGenderAgeFragment.getListener(DataGenderAgeFragment.this);
                        if (currentListener != null) {
                            Intrinsics.checkExpressionValueIsNotNull(acrbMale, "acrbMale");
                            // Sends "M" only when the male button is checked; any other state
                            // reports "F".
                            currentListener.onGenderSelected(acrbMale.isChecked() ? "M" : "F");
                        }

                        currentListener = DataGenderAgeFragment.getListener(DataGenderAgeFragment.this);
                        if (currentListener != null) {
                            currentListener.onAgeSelected(age.element);
                        }

                        currentListener = DataGenderAgeFragment.getListener(DataGenderAgeFragment.this);
                        if (currentListener != null) {
                            currentListener.onDone();
                        }
                    }

                }
            });
        }

    }

    @Override
    public void onAttach(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        super.onAttach(activity);
        // Attach fails with a RuntimeException when the host does not implement Listener.
        if (!(activity instanceof DataGenderAgeFragment.Listener)) {
            throw new RuntimeException(this.toString() + " must implement DataGenderAgeFragment.Listener");
        } else {
            this.listener = (DataGenderAgeFragment.Listener) activity;
        }
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        super.onAttach(context);
        // With an activity host, both attach variants may run; they assign the same reference, so
        // the repeat has no effect.
        if (!(context instanceof DataGenderAgeFragment.Listener)) {
            throw new RuntimeException(this.toString() + " must implement DataGenderAgeFragment.Listener");
        } else {
            this.listener = (DataGenderAgeFragment.Listener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        View rootView = inflater.inflate(R.layout.fragment_data_gender_age2, container, false);
        Intrinsics.checkExpressionValueIsNotNull(rootView, "rootView");
        this.setupViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCachedViews();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    /**
     * Static accessor through which the anonymous click handler reads the current listener.
     */
    public static final DataGenderAgeFragment.Listener getListener(DataGenderAgeFragment fragment) {
        return fragment.listener;
    }

    /**
     * Host callbacks, called gender first, then age, then onDone.
     */
    public interface Listener {
        void onDone();

        void onAgeSelected(int age);

        void onGenderSelected(String gender);
    }

    public static final class Companion {
        private Companion() {

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
