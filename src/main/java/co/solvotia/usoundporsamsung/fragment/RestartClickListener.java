/*
 * Click handler for the pause screen's restart button. With a listener that reports a connection,
 * it logs a pause_test tap labelled restart, then calls onTestChoiceMade(false) and onDone in that
 * order. Otherwise it only shows the disconnected dialog.
 */
package co.solvotia.usoundporsamsung.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import co.solvotia.usoundporsamsung.analytics.AnalyticsTracker;

final class RestartClickListener implements View.OnClickListener {
    final FragmentActivity activity;
    final PauseFragment fragment;

    RestartClickListener(FragmentActivity activity, PauseFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        PauseFragment.Listener listener = PauseFragment.getListener(this.fragment);
        if (listener == null || !listener.isConnected()) {
            PauseFragment.showDisconnectedDialogOf(this.fragment);
            return;
        }
        AnalyticsTracker.Companion.trackEvent(this.activity, "pause_test", "tap", "restart");
        // The listener is read again before each call, so if the fragment detaches midway, the
        // later calls are skipped.
        listener = PauseFragment.getListener(this.fragment);
        if (listener != null) {
            listener.onTestChoiceMade(false);
        }
        listener = PauseFragment.getListener(this.fragment);
        if (listener != null) {
            listener.onDone();
        }
    }
}
