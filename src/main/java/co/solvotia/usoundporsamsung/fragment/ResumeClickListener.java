package co.solvotia.usoundporsamsung.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import co.solvotia.usoundporsamsung.analytics.AnalyticsTracker;

final class ResumeClickListener implements View.OnClickListener {
    final FragmentActivity activity;
    final PauseFragment fragment;

    ResumeClickListener(FragmentActivity receiver, PauseFragment pauseFragment) {
        this.activity = receiver;
        this.fragment = pauseFragment;
    }

    @Override
    public final void onClick(View it) {
        PauseFragment.Listener listener = PauseFragment.getListener(this.fragment);
        // With no listener, or no connected earphones, the tap only shows the earphones dialog.
        // Nothing is tracked or reported.
        if (listener == null || !listener.isConnected()) {
            PauseFragment.performActivityActionOf(this.fragment);
            return;
        }
        AnalyticsTracker.Companion.trackEvent(this.activity, "pause_test", "tap", "resume");
        // The listener is read again before each call, so one dropped during onTestChoiceMade is
        // not called for onDone.
        PauseFragment.Listener listener2 = PauseFragment.getListener(this.fragment);
        if (listener2 != null) {
            listener2.onTestChoiceMade(true);
        }
        PauseFragment.Listener listener3 = PauseFragment.getListener(this.fragment);
        if (listener3 != null) {
            listener3.onDone();
        }
    }
}
