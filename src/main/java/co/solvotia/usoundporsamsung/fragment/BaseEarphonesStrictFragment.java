/*
 * Base for screens that need earphones connected. On attach it requires the host to implement
 * Listener, shows a disconnected dialog when the host reports no connection, and then calls
 * notifyAttached. disconnectEarphones dismisses that dialog, and onDetach drops the host
 * reference.
 */
package co.solvotia.usoundporsamsung.fragment;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import co.solvotia.usoundporsamsung.dialog.EarphonesDisconnectedDialog;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public abstract class BaseEarphonesStrictFragment extends BaseFragment {
    /**
     * A single dialog instance per fragment: connectEarphones shows it, disconnectEarphones
     * dismisses it, and subclasses reach it through getDisconnectedDialog.
     */
    private final EarphonesDisconnectedDialog disconnectedDialog = new EarphonesDisconnectedDialog();
    /**
     * Assigned in onAttach and cleared in onDetach, so it is null whenever the fragment is not
     * attached.
     */
    private BaseEarphonesStrictFragment.Listener listener;
    private HashMap cachedViews;

    @Override
    public void clearCachedViews() {
        HashMap views = this.cachedViews;
        if (views != null) {
            views.clear();
        }

    }

    public final EarphonesDisconnectedDialog getDisconnectedDialog() {
        return this.disconnectedDialog;
    }

    public final BaseEarphonesStrictFragment.Listener getListener() {
        return this.listener;
    }

    public void disconnectEarphones() {
        this.disconnectedDialog.dismiss();
    }

    @Override
    public void onAttach(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        super.onAttach(activity);
        // A host that does not implement Listener makes attach fail with a RuntimeException that
        // names this fragment.
        if (!(activity instanceof BaseEarphonesStrictFragment.Listener)) {
            throw new RuntimeException(this.toString() + " must implement BaseEarphonesStrictFragment.Listener");
        } else {
            this.listener = (BaseEarphonesStrictFragment.Listener) activity;
            // The listener was just assigned, so this amounts to "the host reports not connected".
            // The dialog is shown before notifyAttached runs.
            if (this.listener != null && (this.listener == null || !this.listener.isConnected())) {
                this.connectEarphones(this);
            }

            if (this.listener != null) {
                this.listener.notifyAttached();
            }

        }
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        super.onAttach(context);
        // Same contract as onAttach(Activity), for the Context-based callback. For an activity
        // host, super.onAttach(Context) has already run onAttach(Activity).
        if (context instanceof Activity) {
            return;
        }
        if (!(context instanceof BaseEarphonesStrictFragment.Listener)) {
            throw new RuntimeException(this.toString() + " must implement BaseEarphonesStrictFragment.Listener");
        } else {
            this.listener = (BaseEarphonesStrictFragment.Listener) context;
            if (this.listener != null && (this.listener == null || !this.listener.isConnected())) {
                this.connectEarphones(this);
            }

            if (this.listener != null) {
                this.listener.notifyAttached();
            }

        }
    }

    /**
     * Shows the dialog on the host activity and returns Unit.INSTANCE. Without an activity it
     * shows nothing and returns null.
     */
    public Unit connectEarphones(Fragment fragment) {
        FragmentActivity activity = this.getActivity();
        Unit result;
        if (activity != null) {
            this.disconnectedDialog.show(activity);
            result = Unit.INSTANCE;
        } else {
            result = null;
        }

        return result;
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

    public interface Listener {
        boolean isConnected();

        void notifyAttached();
    }
}
