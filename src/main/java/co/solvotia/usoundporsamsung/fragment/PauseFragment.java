/*
 * Pause screen of the earphone test, which lets the user resume or restart the test. The host
 * activity must implement Listener. onAttach stores the host and throws if it does not implement
 * Listener, and onDetach clears it. onViewCreated sets the fonts on the title, header and two
 * buttons through the view cache, then wires ResumeClickListener and RestartClickListener. Those
 * listeners reach the private listener and the disconnected dialog through the two static
 * accessors at the end. findCachedView fills the cache as views are requested, and onDestroyView
 * empties it so a recreated view never returns views from the old hierarchy.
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
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.manager.FragmentTracker;
import co.solvotia.usoundporsamsung.utility.FontManager;

import java.util.HashMap;

import kotlin.Unit;

public final class PauseFragment extends BaseEarphonesStrictFragment {
    static {
        new Companion();
    }

    /**
     * Same string the two click listeners pass as the analytics category.
     */
    private final String screenName = "pause_test";
    private FragmentTracker tracker = new FragmentTracker();

    @Override
    public String getScreenName() {
        return this.screenName;
    }

    @Override
    public FragmentTracker getTracker() {
        return this.tracker;
    }

    public interface Listener {
        boolean isConnected();

        void onDone();

        void onTestChoiceMade(boolean resume);
    }

    // Shows the earphones dialog for the current activity; returns null when detached
    private Unit showDisconnectedDialog() {
        // A null result means no dialog was shown.
        Unit result = null;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            getDisconnectedDialog().show(activity);
            result = Unit.INSTANCE;
        }
        return result;
    }

    public static final class Companion {
        private Companion() {
        }
    }

    private Listener listener;

    private HashMap viewCache;

    /**
     * Looks a view up by id in the current root view and keeps it in the map. With no root view it
     * returns null and caches nothing. A lookup that finds nothing stores null, so the next call
     * searches again.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View cachedView = (View) this.viewCache.get(viewId);
        if (cachedView == null) {
            View view = getView();
            if (view == null) {
                return null;
            }
            cachedView = view.findViewById(viewId);
            this.viewCache.put(viewId, cachedView);
        }
        return cachedView;
    }

    @Override
    public void clearCachedViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both onAttach overloads run the same check, so the host must implement Listener
        // whichever overload the framework calls.
        if (activity instanceof Listener) {
            this.listener = (Listener) activity;
            return;
        }
        throw new RuntimeException(toString() + " must implement PauseFragment.Listener");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            this.listener = (Listener) context;
            return;
        }
        throw new RuntimeException(toString() + " must implement PauseFragment.Listener");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pause, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached views belong to the destroyed hierarchy, so clearing them makes the next
        // findCachedView search the new view.
        clearCachedViews();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The click handlers test for null. A tap after detaching reaches showDisconnectedDialog,
        // which does nothing without an activity.
        this.listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        // Without an activity the buttons get no click listeners and keep their layout fonts.
        if (activity != null) {
            TextView titleView = (TextView) findCachedView(R.id.frp_actv_title);
            titleView.setTypeface(FontManager.INSTANCE.getBoldTypeface());
            TextView headerView = (TextView) findCachedView(R.id.frp_actv_header);
            Typeface regularTypeface = FontManager.INSTANCE.getRegularTypeface();
            // A null regular typeface leaves the header in its layout font.
            if (regularTypeface != null) {
                headerView.setTypeface(regularTypeface);
            }
            Button resumeButton = (Button) findCachedView(R.id.frp_acb_resume_test);
            resumeButton.setTypeface(FontManager.INSTANCE.getBoldTypeface());
            resumeButton.setOnClickListener(new ResumeClickListener(activity, this));
            Button restartButton = (Button) findCachedView(R.id.frp_acb_restart_test);
            restartButton.setTypeface(FontManager.INSTANCE.getBoldTypeface());
            restartButton.setOnClickListener(new RestartClickListener(activity, this));
        }
    }

    /**
     * These static accessors give the package-level click listener classes access to the private
     * listener and dialog method.
     */
    public static final Listener getListener(PauseFragment fragment) {
        return fragment.listener;
    }

    public static final Unit showDisconnectedDialogOf(PauseFragment fragment) {
        return fragment.showDisconnectedDialog();
    }
}
