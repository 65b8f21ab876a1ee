/*
 * Click handler for the list screen's link button: logs a tap analytics event, then asks the
 * system to open a fixed web page with an ACTION_VIEW intent launched through the fragment.
 */
package co.solvotia.usoundporsamsung.contactprofessional.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import co.solvotia.usoundporsamsung.analytics.AnalyticsTracker;

final class LinkClickListener implements View.OnClickListener {
    final FragmentActivity activity;
    final ListProfessionalFragment fragment;

    LinkClickListener(FragmentActivity activity, ListProfessionalFragment listProfessionalFragment, View view) {
        this.activity = activity;
        this.fragment = listProfessionalFragment;
    }

    @Override
    public final void onClick(View view) {
        AnalyticsTracker.Companion.trackEvent(this.activity, "BUTTOM", "tap", "go_professional_form");
        // The activity serves only the analytics call; the intent is started from the fragment.
        this.fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.hearing-network.example/es/professional-network")));
    }
}
