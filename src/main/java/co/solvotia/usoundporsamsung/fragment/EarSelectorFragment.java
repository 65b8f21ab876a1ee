/*
 * Shows left-ear and right-ear buttons. Each tap asks for the microphone permission through
 * PermissionManager, and the permission callback then checks the earphone state from the base
 * class's listener. When the earphones are connected, the callback logs the tap and reports ear
 * code 4 (left) or 5 (right) to the host's Listener, followed by onDone. Otherwise it shows the
 * base class's disconnected dialog. The same tap resets a stored preference flag to false and
 * requests the fine-location permission, whose callback starts LocationService. Views are looked
 * up lazily through getCachedView, which keeps them in viewCache until onDestroyView clears it.
 */
package co.solvotia.usoundporsamsung.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import co.solvotia.uSoundLib.uSoundCore.iface.BasePrefs;
import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.analytics.AnalyticsTracker;
import co.solvotia.usoundporsamsung.dialog.EarphonesDisconnectedDialog;
import co.solvotia.usoundporsamsung.manager.FragmentTracker;
import co.solvotia.usoundporsamsung.manager.PermissionManager;
import co.solvotia.usoundporsamsung.model.KeyboardUtils;
import co.solvotia.usoundporsamsung.service.LocationService;
import co.solvotia.usoundporsamsung.utility.FontManager;
import co.solvotia.usoundporsamsung.utility.ToolbarHelper;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

public final class EarSelectorFragment extends BaseEarphonesStrictFragment {
    public static final Companion Companion = new Companion(null);
    /**
     * Maps view ids to views found under getView(). It is filled by getCachedView and cleared in
     * onDestroyView, so views from a destroyed layout are not handed out later.
     */
    private HashMap viewCache;

    /**
     * Set in onAttach from the host activity and nulled in onDetach. The nested callbacks read it
     * through getSelectorListener at the moment they run.
     */
    private EarSelectorFragment.Listener listener;
    private final String screenName = "ear_selector";
    private FragmentTracker analytics = new FragmentTracker();

    /**
     * Handles the left-ear tap. The request code comes from onViewCreated (30) and is used only
     * for the explanatory permission request.
     */
    static final class LeftEarClickListener implements View.OnClickListener {
        final FragmentActivity activity;
        final int requestCode;
        final EarSelectorFragment fragment;

        LeftEarClickListener(FragmentActivity fragmentActivity, int requestCode, EarSelectorFragment fragment, View view) {
            this.activity = fragmentActivity;
            this.requestCode = requestCode;
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View v) {
            PermissionManager manager = PermissionManager.INSTANCE;
            FragmentActivity fragmentActivity = this.activity;
            int micPermissionRequestCode = this.requestCode;
            String message = this.activity.getString(R.string.popup_permissions_msg_mic);
            // requestPermissionSets gets the microphone permission with its explanation under the
            // stored request code.
            manager.requestPermissionSets(fragmentActivity, micPermissionRequestCode, new PermissionManager.PermissionRequest[]{new PermissionManager.PermissionRequest(Manifest.permission.RECORD_AUDIO, message)});

            // The ear choice happens only inside this callback, which is passed with request code
            // 0.
            PermissionManager.INSTANCE.requestPermissions(this.activity, new String[]{Manifest.permission.RECORD_AUDIO}, 0, new LeftEarPermissionCallback());

            // The flag is reset to false on every tap, before the location permission is
            // requested.
            BasePrefs.putBoolean(this.activity, "location_enabledgps_test_ups", false);
            PermissionManager.INSTANCE.requestPermissions(this.activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0, new LocationServiceStarter());
        }

        final class LeftEarPermissionCallback extends Lambda<Unit> implements Function1<Unit, Unit> {
            LeftEarPermissionCallback() {
                super(1);
            }

            @Override
            public Unit invoke(Unit it) {
                // A null earphones listener is treated like disconnected earphones, so the dialog
                // is shown.
                BaseEarphonesStrictFragment.Listener earState = EarSelectorFragment.getEarphonesListener(fragment);
                if (earState != null && earState.isConnected()) {
                    AnalyticsTracker.Companion.trackEvent(activity, "ear_selector", "tap", "left_ear");
                    EarSelectorFragment.Listener listener = EarSelectorFragment.getSelectorListener(fragment);
                    if (listener != null) {
                        // Code 4 is what the host receives for the left ear.
                        // RightEarPermissionCallback sends 5.
                        listener.onEarSelected(4);
                    }

                    // The listener is read again before onDone, and a null value skips each call
                    // on its own.
                    listener = EarSelectorFragment.getSelectorListener(fragment);
                    if (listener != null) {
                        listener.onDone();
                    }
                } else {
                    EarphonesDisconnectedDialog dialog = EarSelectorFragment.getDisconnectedDialog(fragment);
                    FragmentActivity fragmentActivity = fragment.getActivity();
                    // A fragment that has no activity at this point shows nothing.
                    if (fragmentActivity != null) {
                        dialog.show(fragmentActivity);
                    }
                }
                return Unit.INSTANCE;
            }
        }

        /**
         * Runs when PermissionManager invokes the location callback. It starts LocationService,
         * using the captured activity as the context.
         */
        final class LocationServiceStarter extends Lambda<Unit> implements Function1<Unit, Unit> {
            LocationServiceStarter() {
                super(1);
            }

            @Override
            public Unit invoke(Unit it) {
                activity.startService(new Intent(activity, LocationService.class));
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Mirrors LeftEarClickListener, but logs right_ear and reports ear code 5. Changes to the
     * permission or location steps must be made in both classes.
     */
    static final class RightEarClickListener implements View.OnClickListener {
        final FragmentActivity activity;
        final int requestCode;
        final EarSelectorFragment fragment;

        RightEarClickListener(FragmentActivity activity, int requestCode, EarSelectorFragment fragment, View view) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View v) {
            PermissionManager manager = PermissionManager.INSTANCE;
            FragmentActivity fragmentActivity = this.activity;
            int micPermissionRequestCode = this.requestCode;
            String message = this.activity.getString(R.string.popup_permissions_msg_mic);
            manager.requestPermissionSets(fragmentActivity, micPermissionRequestCode, new PermissionManager.PermissionRequest[]{new PermissionManager.PermissionRequest(Manifest.permission.RECORD_AUDIO, message)});
            PermissionManager.INSTANCE.requestPermissions(this.activity, new String[]{Manifest.permission.RECORD_AUDIO}, 0, new RightEarPermissionCallback());
            BasePrefs.putBoolean(this.activity, "location_enabledgps_test_ups", false);
            PermissionManager.INSTANCE.requestPermissions(this.activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0, new LocationServiceStarter());
        }

        final class RightEarPermissionCallback extends Lambda<Unit> implements Function1<Unit, Unit> {
            RightEarPermissionCallback() {
                super(1);
            }

            @Override
            public Unit invoke(Unit it) {
                BaseEarphonesStrictFragment.Listener earState = EarSelectorFragment.getEarphonesListener(fragment);
                if (earState != null && earState.isConnected()) {
                    AnalyticsTracker.Companion.trackEvent(activity, "ear_selector", "tap", "right_ear");
                    EarSelectorFragment.Listener listener = EarSelectorFragment.getSelectorListener(fragment);
                    if (listener != null) {
                        listener.onEarSelected(5);
                    }

                    listener = EarSelectorFragment.getSelectorListener(fragment);
                    if (listener != null) {
                        listener.onDone();
                    }
                } else {
                    EarphonesDisconnectedDialog dialog = EarSelectorFragment.getDisconnectedDialog(fragment);
                    FragmentActivity fragmentActivity = fragment.getActivity();
                    if (fragmentActivity != null) {
                        dialog.show(fragmentActivity);
                    }
                }
                return Unit.INSTANCE;
            }
        }

        final class LocationServiceStarter extends Lambda<Unit> implements Function1<Unit, Unit> {
            LocationServiceStarter() {
                super(1);
            }

            @Override
            public Unit invoke(Unit it) {
                activity.startService(new Intent(activity, LocationService.class));
                return Unit.INSTANCE;
            }
        }
    }


    /**
     * onEarSelected receives 4 for left or 5 for right from this fragment, always before onDone is
     * called.
     */
    public interface Listener {
        void onDone();

        void onEarSelected(int ear);
    }


    /**
     * These static accessors let the nested callbacks read the selector listener, the disconnected
     * dialog and the earphones listener when they run, instead of values captured at tap time.
     */
    public static final Listener getSelectorListener(EarSelectorFragment fragment) {
        return fragment.listener;
    }

    public static final EarphonesDisconnectedDialog getDisconnectedDialog(EarSelectorFragment fragment) {
        return fragment.getDisconnectedDialog();
    }

    public static final BaseEarphonesStrictFragment.Listener getEarphonesListener(EarSelectorFragment fragment) {
        return fragment.getListener();
    }

    /**
     * Returns null without caching when the fragment has no view yet. A found view is stored under
     * its boxed id. A missing id stores null, so the next call searches again.
     */
    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }


    @Override
    public void clearCachedViews() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }


    @Override
    public String getScreenName() {
        return screenName;
    }


    @Override
    @NotNull
    public FragmentTracker getTracker() {
        return analytics;
    }


    /**
     * Both onAttach overloads require the host to implement Listener and throw RuntimeException
     * naming the fragment if it does not.
     */
    @Override
    public void onAttach(@NotNull Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof Listener)) {
            throw new RuntimeException(toString() + " must implement EarSelectorFragment.Listener");
        } else
            listener = (Listener) activity;
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        if (!(context instanceof Listener)) {
            throw new RuntimeException(toString() + " must implement EarSelectorFragment.Listener");
        } else
            listener = (Listener) context;
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is only inflated here. Fonts and click listeners are set in onViewCreated, once
        // getView() can serve getCachedView.
        return inflater.inflate(R.layout.fragment_ear_selector, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Nulling the listener makes any permission callback that runs after detach skip
        // onEarSelected and onDone.
        listener = null;
    }

    /**
     * Does nothing without an activity. Otherwise it hides the action bar, sets up keyboard hiding
     * on the view, focuses the main layout, applies FontManager typefaces and wires both ear
     * buttons.
     */
    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            ToolbarHelper.hideActionBar(activity);
            KeyboardUtils.setupKeyboardHiding(activity, view);

            ConstraintLayout cl = (ConstraintLayout) getCachedView(R.id.fes_cl_main);
            if (cl != null) {
                cl.requestFocus();
            }

            TextView titleView = (TextView) getCachedView(R.id.fes_tv_title);
            titleView.setTypeface(FontManager.INSTANCE.getBoldTypeface());
            TextView subtitleView = (TextView) getCachedView(R.id.fes_tv_sub_title);
            subtitleView.setTypeface(FontManager.INSTANCE.getRegularTypeface());
            Button buttonLeft = (Button) getCachedView(R.id.fes_b_left);
            buttonLeft.setTypeface(FontManager.INSTANCE.getBoldTypeface());
            // 30 is the request code each click listener passes to requestPermissionSets for the
            // microphone.
            buttonLeft.setOnClickListener(new LeftEarClickListener(activity, 30, this, view));
            Button buttonRight = (Button) getCachedView(R.id.fes_b_right);
            buttonRight.setTypeface(FontManager.INSTANCE.getBoldTypeface());
            buttonRight.setOnClickListener(new RightEarClickListener(activity, 30, this, view));
        }
    }

    /**
     * Has no members beyond its constructors. The public constructor takes a marker argument and
     * delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
