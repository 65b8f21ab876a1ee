/*
 * Inflates the second intro slide, sets the host toolbar title to Slide2, and gives the title text
 * the bold asset font. The toolbar title is set only while an activity is attached, and
 * applyTypeface makes the same check before loading the regular and bold fonts from assets. The
 * title is restyled only when both fonts loaded; otherwise it keeps the layout's typeface.
 */
package co.solvotia.usoundporsamsung.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.utility.ToolbarHelper;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IntroSlide2Fragment extends Fragment {
    private HashMap viewCache;

    static {
        new PrivateConstructorMarker(null);
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    public final void applyTypeface(View rootView) {
        Activity activity = getActivity();
        if (activity != null) {
            Typeface boldTypeface = null;
            Typeface regularTypeface = null;
            // A NullPointerException from either load is logged and swallowed, so a failed load
            // skips the styling below instead of ending the inflation with an exception.
            try {
                regularTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/SamsungSharpSansRegular-Regular.ttf");
                boldTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/SamsungSharpSans-Bold.ttf");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (regularTypeface != null && boldTypeface != null) {
                View title = rootView.findViewById(R.id.fis2_tv_title);
                ((TextView) title).setTypeface(boldTypeface);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without attaching it; the fragment framework places the returned
        // view in the container.
        View rootView = inflater.inflate(R.layout.fragment_intro_slide2, container, false);
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            ToolbarHelper.setToolbarTitle(activity, "Slide2");
        }

        applyTypeface(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This runs after super.onDestroyView, once the view hierarchy is released, so cached
        // entries do not outlive the view.
        clearViewCache();
    }

    public static final class PrivateConstructorMarker {
        private PrivateConstructorMarker() {
        }

        public PrivateConstructorMarker(DefaultConstructorMarker marker) {
            this();
        }
    }
}
