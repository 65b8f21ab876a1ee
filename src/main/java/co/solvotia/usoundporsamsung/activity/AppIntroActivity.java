/*
 * Runs a three-slide onboarding intro that ends by opening MainActivity, or opens MainActivity at
 * once when the "first_time_in_app" preference already reads "N". The done button is shown on
 * every slide, and donePressedHandler decides what pressing it does. onPageSelected installs a
 * handler that advances one slide, or, on the last page index, a handler that completes the intro
 * and starts MainActivity. onDonePressed only forwards to whichever handler is current. Slide
 * changes are reported to a FragmentTracker under the names Slide1 to Slide3.
 */
package co.solvotia.usoundporsamsung.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import co.solvotia.uSoundLib.nsp.network.NetworkBridge;
import co.solvotia.uSoundLib.uSoundCore.iface.BasePrefs;
import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.export.UsoundBridge;
import co.solvotia.usoundporsamsung.fragment.IntroSlide1Fragment;
import co.solvotia.usoundporsamsung.fragment.IntroSlide2Fragment;
import co.solvotia.usoundporsamsung.fragment.IntroSlide3Fragment;
import co.solvotia.usoundporsamsung.manager.FragmentTracker;
import co.solvotia.usoundporsamsung.manager.PermissionManager;

import com.github.paolorotolo.appintro.AppIntro;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AppIntroActivity extends AppIntro {
    /**
     * Holds the last page index that onPageSelected compares against.
     */
    public static final AppIntroActivity.Companion companion = new AppIntroActivity.Companion();
    /**
     * Slide most recently reported as left; stopTracking is skipped when the same slide is
     * reported as left again.
     */
    private Fragment currentFragment;
    private FragmentTracker analytics;
    /**
     * Action of the done button; null until setupNextButton runs in onCreate, and onDonePressed
     * does nothing while it is null.
     */
    private Function1<? super Fragment, Unit> donePressedHandler;

    /**
     * Prepares the done button for the last slide: it styles the label and installs a handler that
     * completes the intro.
     */
    private final void setupFinishButton() {
        this.setProgressButtonEnabled(true);
        Typeface typeface;

        // If loading the font asset throws NullPointerException, the label keeps its default
        // typeface.
        try {
            typeface = Typeface.createFromAsset(this.getAssets(), "fonts/SamsungSharpSans-Bold.ttf");
        } catch (NullPointerException e) {
            e.printStackTrace();
            typeface = null;
        }

        TextView doneView = (TextView) this.findViewById(R.id.done);
        doneView.setText(this.getString(R.string.next_slide_button));
        doneView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
        if (typeface != null) {
            doneView.setTypeface(typeface);
        }

        // On the last slide the done button ends the intro and opens the main screen
        this.donePressedHandler = new Function1<Fragment, Unit>() {
            @Override
            public Unit invoke(Fragment fragment) {
                this.handleDone(fragment);
                return Unit.INSTANCE;
            }

            public final void handleDone(Fragment currentFragment) {
                // Calls AppIntro's own onDonePressed; calling the override here would run this
                // handler again without end.
                AppIntroActivity.super.onDonePressed(currentFragment);
                openMainActivity();
            }
        };
    }

    /**
     * Styles the label like setupFinishButton, but the handler it installs advances one slide
     * instead of ending the intro.
     */
    private final void setupNextButton() {
        this.setProgressButtonEnabled(true);
        Typeface typeface;

        try {
            typeface = Typeface.createFromAsset(this.getAssets(), "fonts/SamsungSharpSans-Bold.ttf");
        } catch (NullPointerException e) {
            e.printStackTrace();
            typeface = null;
        }

        TextView doneView = (TextView) this.findViewById(R.id.done);
        doneView.setText(this.getString(R.string.next_slide_button));
        doneView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
        if (typeface != null) {
            doneView.setTypeface(typeface);
        }

        // Before the last slide the done button moves on to the next slide
        this.donePressedHandler = new Function1<Fragment, Unit>() {
            @Override
            public Unit invoke(Fragment fragment) {
                this.handleNext(fragment);
                return Unit.INSTANCE;
            }

            public final void handleNext(Fragment currentFragment) {
                // Fires the next button's click action, so pressing done on an earlier slide moves
                // forward as the next button would.
                AppIntroActivity.this.nextButton.performClick();
            }
        };
    }

    private final void openMainActivity() {
        this.startActivity(new Intent(this, MainActivity.class));
        this.finish();
    }

    /**
     * Maps a slide fragment to its tracking name; any other fragment, or null, gives an empty
     * string because instanceof is false for null.
     */
    private final String slideName(Fragment fragment) {
        String slide = "";
        if (fragment instanceof IntroSlide1Fragment) {
            slide = "Slide1";
        }

        if (fragment instanceof IntroSlide2Fragment) {
            slide = "Slide2";
        }

        if (fragment instanceof IntroSlide3Fragment) {
            slide = "Slide3";
        }

        return slide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        (new UsoundBridge()).syncSendTest(this);
        UsoundBridge usoundBridge = new UsoundBridge();
        usoundBridge.storeReturnToUsound(this, this.getIntent());
        // The intro was already seen: go straight to the main screen
        if ("N".equals(BasePrefs.getString(this, "first_time_in_app", "Y"))) {
            // onCreate keeps running after this call, so the network bridge is still set up and
            // the slides are still added while the activity finishes.
            this.openMainActivity();
        }

        NetworkBridge networkBridge = NetworkBridge.INSTANCE;
        networkBridge.withContext(this);
        networkBridge.checkStatusHandle();
        NetworkBridge.INSTANCE.getInstanceHandle(this).flushMessagesHandle();
        this.addSlide(new IntroSlide1Fragment());
        this.addSlide(new IntroSlide2Fragment());
        this.addSlide(new IntroSlide3Fragment());
        this.setBarColor(ContextCompat.getColor(this, R.color.color_transparent));
        this.showSkipButton(false);
        // The intro starts with the advancing handler; onPageSelected replaces it as pages change.
        this.setupNextButton();
        // Until this line analytics is null, and the null checks in onSlideChanged skip tracking.
        this.analytics = new FragmentTracker();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        Function1<? super Fragment, Unit> handler = this.donePressedHandler;
        if (handler != null) {
            handler.invoke(currentFragment);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        (new UsoundBridge()).syncSendTest(this);
    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
        String oldSlide = this.slideName(oldFragment);
        String newSlide = this.slideName(newFragment);
        FragmentTracker tracker;
        // Tracking of the slide being left stops only when it differs from the last slide stopped;
        // for example, moving from Slide1 to Slide2 stops Slide1 and starts Slide2.
        if (oldFragment != null && !oldFragment.equals(this.currentFragment)) {
            tracker = this.analytics;
            if (tracker != null) {
                tracker.stopTracking(this, oldSlide);
            }

            this.currentFragment = oldFragment;
        }

        if (newFragment != null) {
            tracker = this.analytics;
            if (tracker != null) {
                tracker.trackFragment(newSlide);
            }
        }

    }

    @Override
    protected void onPageSelected(int position) {
        super.onPageSelected(position);
        // Page index 2 is the third and last slide and gets the finishing handler; every other
        // page gets the advancing one.
        if (position == companion.getLastPageIndex()) {
            this.setupFinishButton();
        } else {
            this.setupNextButton();
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Bundle extras = this.getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, so an absent or zero init_page keeps the
        // first slide, while init_page 2 opens the third.
        if (extras != null && extras.getInt("init_page") != 0) {
            this.pager.setCurrentItem(extras.getInt("init_page"));
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go only to PermissionManager; the superclass handler is not called.
        PermissionManager.INSTANCE.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Replaces AppIntro's button layout so that the done button stands in for the next button on
     * every slide; only the back and skip buttons differ on the last slide.
     */
    @Override
    public void setProgressButtonEnabled(boolean enabled) {
        this.progressButtonEnabled = enabled;
        if (enabled) {
            lastSlide:
            {
                // The last slide is index slidesNumber - 1 left to right and index 0 right to
                // left; with three slides in a left-to-right layout, item 2 breaks out to the
                // last-slide branch.
                if (!this.isRtl()) {
                    if (this.pager.getCurrentItem() == slidesNumber - 1) {
                        break lastSlide;
                    }
                }

                if (this.isRtl()) {
                    if (this.pager.getCurrentItem() == 0) {
                        break lastSlide;
                    }
                }

                // The done button is shown on every slide instead of the next button
                this.setButtonState(this.nextButton, false);
                this.setButtonState(this.doneButton, true);
                // Wizard mode hides back on the first page and shows it elsewhere; otherwise skip
                // follows skipButtonEnabled.
                if (this.isWizardMode) {
                    if (this.pager.getCurrentItem() == 0) {
                        this.setButtonState(this.backButton, false);
                    } else {
                        this.setButtonState(this.backButton, this.isWizardMode);
                    }
                } else {
                    this.setButtonState(this.skipButton, this.skipButtonEnabled);
                }

                return;
            }

            this.setButtonState(this.nextButton, false);
            this.setButtonState(this.doneButton, true);
            if (this.isWizardMode) {
                // On the last slide, back follows showBackButtonWithDone in wizard mode; otherwise
                // skip is hidden.
                this.setButtonState(this.backButton, this.showBackButtonWithDone);
            } else {
                this.setButtonState(this.skipButton, false);
            }
        } else {
            // When disabled, all four buttons are hidden.
            this.setButtonState(this.nextButton, false);
            this.setButtonState(this.doneButton, false);
            this.setButtonState(this.backButton, false);
            this.setButtonState(this.skipButton, false);
        }

    }

    public static final class Companion {
        /**
         * Zero-based index of the last of the three slides added in onCreate.
         */
        public final int getLastPageIndex() {
            return 2;
        }

        private Companion() {
        }
    }
}
