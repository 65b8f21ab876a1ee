/*
 * Hosts screens picked from the overflow menu, in portrait with a back toolbar. The launching
 * intent decides what happens. A "fragment_name" extra places the info, about or share fragment in
 * the frame. The "show_chat", "show_web" and "show_web_audiometer" flags each record an analytics
 * event, and the two web flags also open a URL in a browser and finish this activity. The flags
 * are checked independently, so one intent can trigger several of them.
 */
package co.solvotia.usoundporsamsung.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.analytics.AnalyticsTracker;
import co.solvotia.usoundporsamsung.fragment.AboutFragment;
import co.solvotia.usoundporsamsung.fragment.BaseFragment;
import co.solvotia.usoundporsamsung.fragment.InfoFragment;
import co.solvotia.usoundporsamsung.fragment.ShareFragment;
import co.solvotia.usoundporsamsung.utility.ToolbarHelper;

/**
 * Shows the screen chosen from the overflow menu
 */

public final class OverflowMenuActivity extends AppCompatActivity {
    public final void applyStyle() {
        ToolbarHelper.setUpBackToolbar(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_overflow_menu);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.applyStyle();
        if (this.getIntent().hasExtra("fragment_name")) {
            String fragmentName = this.getIntent().getStringExtra("fragment_name");
            this.showFragmentByName(fragmentName);
        }

        // show_chat only records the event here; no screen is opened for it.
        if (this.getIntent().hasExtra("show_chat") && this.getIntent().getBooleanExtra("show_chat", false)) {
            AnalyticsTracker.Companion.trackEvent(this, "MENU", "tap", "go_chat");
        }

        if (this.getIntent().hasExtra("show_web") && this.getIntent().getBooleanExtra("show_web", false)) {
            AnalyticsTracker.Companion.trackEvent(this, "MENU", "tap", "go_landing");
            this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.getString(R.string.share_usoundweb_url))));
            this.finish();
        }

        if (this.getIntent().hasExtra("show_web_audiometer") && this.getIntent().getBooleanExtra("show_web_audiometer", false)) {
            AnalyticsTracker.Companion.trackEvent(this, "MENU", "tap", "go_landing_audiometer");
            this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.getString(R.string.share_usound_audiometer_url))));
            this.finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow acts as back, and the event still goes to the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private final void showFragmentByName(String fragmentName) {
        BaseFragment fragment = null;
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Matches the name by hash and then by equals, so a string with a colliding hash is not
        // taken for a known name; an unknown name leaves fragment null and nothing is shown.
        switch (fragmentName.hashCode()) {
            case 3237038:
                if (fragmentName.equals("info")) {
                    fragment = new InfoFragment();
                }
                break;
            case 92611469:
                if (fragmentName.equals("about")) {
                    fragment = new AboutFragment();
                }
                break;
            case 109400031:
                if (fragmentName.equals("share")) {
                    fragment = new ShareFragment();
                }
        }

        if (fragment != null) {
            try {
                // The name doubles as the fragment tag; if commit throws IllegalStateException,
                // the error is only printed and the frame stays as it was.
                fragmentTransaction.replace(R.id.com_framelayout, fragment, fragmentName);
                fragmentTransaction.commit();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    }
}
