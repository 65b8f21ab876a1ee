/*
 * Common base that reports a screen's lifecycle to a FragmentTracker. Subclasses supply the screen
 * name and the tracker. The base calls trackFragment once the view exists, startTracking on
 * resume, pauseTracking on pause, and stopTracking with the activity when the view is destroyed.
 */
package co.solvotia.usoundporsamsung.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import co.solvotia.usoundporsamsung.manager.FragmentTracker;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public abstract class BaseFragment extends Fragment {
    private HashMap cachedViews;

    public abstract String getScreenName();

    /**
     * Called from every lifecycle hook below, so it must be non-null by onViewCreated. It should
     * also return the same instance each time, so that start, pause and stop reach one tracker.
     */
    public abstract FragmentTracker getTracker();

    public void clearCachedViews() {
        HashMap views = this.cachedViews;
        if (views != null) {
            views.clear();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.getTracker().trackFragment(this.getScreenName());
    }

    @Override
    public void onResume() {
        super.onResume();
        this.getTracker().startTracking(this.getScreenName());
    }

    @Override
    public void onPause() {
        super.onPause();
        this.getTracker().pauseTracking(this.getScreenName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView. View destruction comes before detach, so getActivity can
        // still supply the host here.
        this.getTracker().stopTracking(this.getActivity(), this.getScreenName());
        this.clearCachedViews();
    }
}
