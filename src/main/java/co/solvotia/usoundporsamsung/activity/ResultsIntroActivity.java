/*
 * Runs an AppIntro slide carousel that shows a test's results. onCreate reads the test record
 * (JSON), person id, test location, city and an ordered list of slide names from the intent, loads
 * the person from UpsStore and adds the matching fragments, leaving out the doctors slide when
 * DoctorFinder finds no one nearby. The library's done view is shared by two actions:
 * onPageSelected swaps onDoneCallback between a "next" action and a "done" action depending on
 * whether the page is lastPage, and onDonePressed only runs that callback. onSlideChanged starts
 * and stops FragmentTracker timing for each slide. The slide fragments read profile data, risk
 * codes and doctors back through the listener methods.
 */
package co.solvotia.usoundporsamsung.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import co.solvotia.uSoundLib.uSoundCore.iface.BasePrefs;
import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.doctor.DoctorDistance;
import co.solvotia.usoundporsamsung.dialog.CalibratedEarphonesDialog;
import co.solvotia.usoundporsamsung.dialog.DialogsStub;
import co.solvotia.usoundporsamsung.export.UsoundBridge;
import co.solvotia.usoundporsamsung.fragment.NearestDoctorsFragment;
import co.solvotia.usoundporsamsung.fragment.ProfileFragment;
import co.solvotia.usoundporsamsung.fragment.ResultsInfoFragment;
import co.solvotia.usoundporsamsung.manager.Coordinates;
import co.solvotia.usoundporsamsung.manager.DoctorFinder;
import co.solvotia.usoundporsamsung.manager.FragmentTracker;
import co.solvotia.usoundporsamsung.manager.PermissionManager;
import co.solvotia.usoundporsamsung.model.Person;
import co.solvotia.usoundporsamsung.model.TestRecord;
import co.solvotia.usoundporsamsung.model.UpsStore;
import co.solvotia.usoundporsamsung.utility.FontManager;

import com.github.paolorotolo.appintro.AppIntro;
import com.google.gson.Gson;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Type;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ResultsIntroActivity extends AppIntro implements
        ResultsInfoFragment.Listener,
        NearestDoctorsFragment.Listener,
        ProfileFragment.Listener {
    /**
     * Stays an empty record unless the intent carries "currentTest" JSON.
     */
    private TestRecord currentTest = new TestRecord();
    private Person profile = new Person();
    /**
     * -1 when the intent has no "personId"; UpsStore is still queried with it.
     */
    private int personId = -1;
    /**
     * Index 0 and index 1 become the two arguments of Coordinates in getDoctors.
     */
    private double[] testLocation = {0.0, 0.0};
    private String testCityLocation = "";

    /**
     * Action for the shared done view, set by setNextButton or setDoneButton; null until onCreate
     * calls setNextButton.
     */
    private Function1<? super Fragment, Unit> onDoneCallback;
    /**
     * Pager position at which the done view switches from "next" to the real finishing action.
     */
    private int lastPage;
    private FragmentTracker analytics;
    /**
     * Last fragment whose tracking was stopped, so the same slide is not stopped twice.
     */
    private Fragment currentFragment;

    public ResultsIntroActivity() {
        new DialogsStub();
    }

    /**
     * Sets up the process-wide ImageLoader singleton on the shared AsyncTask pool with 4 threads,
     * keeping one cached size per image in memory. onCreate runs it before any slide is added.
     */
    private void setupImageLoader() {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getApplicationContext());
        builder.taskExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        builder.taskExecutorForCachedImages(AsyncTask.THREAD_POOL_EXECUTOR);
        builder.threadPoolSize(4);
        builder.denyCacheImageMultipleSizesInMemory();

        ImageLoaderConfiguration config = builder.build();

        ImageLoader.getInstance().init(config);
    }

    /**
     * Runs again on every page selection, so the white bar replaces the transparent one set in
     * onCreate once paging starts.
     */
    private void applyColors() {
        setBarColor(ContextCompat.getColor(this, R.color.color_white));
        setIndicatorColor(ContextCompat.getColor(this, R.color.color_primary), ContextCompat.getColor(this, R.color.color_primary_ripple));
        setColorDoneText(ContextCompat.getColor(this, R.color.color_primary));
    }

    /**
     * Turns the done view into the finishing action; it is used only when the selected page equals
     * lastPage.
     */
    private void setDoneButton() {
        setProgressButtonEnabled(true);

        final class DoneSlideAction extends Lambda<Unit> implements Function1<Fragment, Unit> {
            private DoneSlideAction() {
                super(1);
            }

            @Override
            public Unit invoke(Fragment o) {
                onSlideDone(o);
                return Unit.INSTANCE;
            }

            /**
             * The library's own done handling runs first, then the first-run flag is stored as
             * "N". If "return_to_usound" is set, the uSound app is launched, and finish() comes
             * last so the activity is still alive for the launch.
             */
            public final void onSlideDone(Fragment fragment) {
                ResultsIntroActivity.super.onDonePressed(fragment);

                BasePrefs.putString(ResultsIntroActivity.this, "first_time_in_app", "N");
                if (BasePrefs.getBoolean(ResultsIntroActivity.this,
                        "return_to_usound", false)) {

                    UsoundBridge usound = new UsoundBridge();
                    usound.launchUsound(ResultsIntroActivity.this);
                }

                ResultsIntroActivity.this.finish();
            }
        }

        // The same view is restyled by setNextButton, so only the label and the callback tell the
        // two modes apart.
        final TextView done = (TextView) findViewById(R.id.done);
        done.setTypeface(FontManager.INSTANCE.getBoldTypeface());
        done.setText(getString(R.string.done_slide_button));
        done.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f);

        this.onDoneCallback = new DoneSlideAction();
    }

    private void setNextButton() {
        setProgressButtonEnabled(true);

        final class NextSlideAction extends Lambda<Unit> implements Function1<Fragment, Unit> {
            private NextSlideAction() {
                super(1);
            }

            @Override
            public Unit invoke(Fragment o) {
                onSlideNext(o);
                return Unit.INSTANCE;
            }

            public final void onSlideNext(Fragment fragment) {
                // Advances the pager through the library's next button, which
                // setProgressButtonEnabled keeps hidden.
                nextButton.performClick();
            }
        }

        final TextView next = (TextView) findViewById(R.id.done);
        next.setTypeface(FontManager.INSTANCE.getBoldTypeface());
        next.setText(getString(R.string.next_slide_button));
        next.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f);

        this.onDoneCallback = new NextSlideAction();
    }

    // Analytics key of a slide; unknown slides count as "results_info".
    private String getSlideKey(Fragment fragment) {
        return fragment instanceof ResultsInfoFragment ?
                "results_info" :
                fragment instanceof ProfileFragment ?
                        "profile" :
                        fragment instanceof NearestDoctorsFragment ?
                                "nearest_doctors" : "results_info";
    }

    @Override
    public String getGender() {
        return profile.getGender();
    }

    @Override
    public int getAge() {
        return profile.getAge();
    }

    @Override
    public String getName() {
        return profile.getName();
    }

    @Override
    public int[] getRiskCodes() {
        return currentTest.getTestResult();
    }

    @Override
    public Person getProfile() {
        return profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupImageLoader();

        // Without this extra the default empty TestRecord is kept, and getRiskCodes reads from it.
        String currentTestJson = getIntent().getStringExtra("currentTest");
        if (currentTestJson != null) {
            Type type = new CurrentTestToken().getType();
            this.currentTest = new Gson().fromJson(currentTestJson, type);
        }
        this.personId = getIntent().getIntExtra("personId", -1);

        // The location and city extras are required: a missing one throws a NullPointerException
        // here, before getDoctors uses it.
        double[] testLocation = getIntent().getDoubleArrayExtra("testlocation");
        if (testLocation == null) {
            Intrinsics.throwNpe();
        }
        this.testLocation = testLocation;
        String testCityLocation = getIntent().getStringExtra("testCityLocation");
        if (testCityLocation == null) {
            Intrinsics.throwNpe();
        }
        this.testCityLocation = testCityLocation;
        // The slide-name array must be present, because both loops below iterate it directly.
        // Names are matched exactly and unknown ones are skipped.
        String[] fragments = getIntent().getStringArrayExtra("fragments");
        Person person = new UpsStore(this).getPerson(this.personId);
        // An unknown person id falls back to an empty Person, so the getters never see a null
        // profile.
        this.profile = person == null ? new Person() : person;

        boolean testInNoise = getIntent().getBooleanExtra("testInNoise", false);

        // Without nearby doctors the doctors slide is left out.
        if (this.getDoctors().isEmpty()) {
            // In this branch any "nearest_doctors" entry and any null entry add no slide.
            for (String currentFragment : fragments) {
                if (currentFragment != null) {
                    switch (currentFragment) {
                        case "results_info":
                            this.addSlide(new ResultsInfoFragment());
                            continue;
                        case "profile":
                            this.addSlide(new ProfileFragment());
                            continue;
                        default:
                    }
                }

            }
            // This assumes one entry was dropped: ["results_info","nearest_doctors","profile"]
            // adds 2 slides and gives lastPage 3 - 2 = 1.
            this.lastPage = fragments.length - 2;
        } else {
            for (String fragment : fragments) {
                if (fragment != null) {
                    switch (fragment) {
                        case "results_info":
                            this.addSlide(new ResultsInfoFragment());
                            break;
                        case "nearest_doctors":
                            this.addSlide(new NearestDoctorsFragment());
                            break;
                        case "profile":
                            this.addSlide(new ProfileFragment());
                            break;
                        default:
                    }
                }

            }
            // Every name maps to a slide here, so 3 names give lastPage 2.
            this.lastPage = fragments.length - 1;
        }


        setBarColor(ContextCompat.getColor(this, R.color.color_transparent));
        showSkipButton(false);
        // The first slide starts with the "next" action; onPageSelected switches it to "done" when
        // lastPage is reached.
        setNextButton();

        // The noise flag must be set before show(). The dialog is shown every time onCreate runs.
        CalibratedEarphonesDialog.INSTANCE.setNoiseDetectedVisible(testInNoise);
        CalibratedEarphonesDialog.INSTANCE.show(this);

        // Created after the slides are added; onSlideChanged checks it for null in case a change
        // is reported earlier.
        this.analytics = new FragmentTracker();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        // Replaces the library's done handling; super.onDonePressed runs only from the done
        // action. With a null callback a press does nothing.
        Function1<? super Fragment, Unit> onDoneCallback = this.onDoneCallback;
        if (onDoneCallback != null) {
            onDoneCallback.invoke(currentFragment);
        }
    }

    @Override
    protected void onPageSelected(int position) {
        super.onPageSelected(position);
        this.applyColors();
        // Example: with lastPage 1, selecting page 1 gives the finishing action and page 0 gives
        // "next".
        if (position == this.lastPage) {
            setDoneButton();
        } else {
            setNextButton();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Bundle.getInt returns 0 for a missing key, so an absent "init_page" leaves the pager on
        // the first slide.
        if (extras != null && extras.getInt("init_page") != 0) {
            this.pager.setCurrentItem(extras.getInt("init_page"));
        }
        // This runs after the "init_page" jump, so when the flag is set page 1 wins.
        if (BasePrefs.getBoolean(this,
                "return_to_usound", false)) {
            this.pager.setCurrentItem(1);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Permission results go to PermissionManager instead of the library.
        PermissionManager.INSTANCE.onRequestPermissionsResult(this, requestCode,
                permissions, grantResults);
    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);

        String oldFragmentKey = getSlideKey(oldFragment);
        String newFragmentKey = getSlideKey(newFragment);

        // Stops timing for the slide being left unless it matches the last one stopped, then
        // records it.
        if (oldFragment != null && !Intrinsics.areEqual(this.currentFragment, oldFragment)) {
            FragmentTracker analytics = this.analytics;
            if (analytics != null) {
                analytics.stopTracking(this, oldFragmentKey);
            }
            this.currentFragment = oldFragment;
        }

        if (newFragment != null) {
            FragmentTracker analytics = this.analytics;
            if (analytics != null) {
                analytics.trackFragment(newFragmentKey);
            }
        }

        // The charts animate again each time the results slide is entered.
        if (newFragment instanceof ResultsInfoFragment) {
            ((ResultsInfoFragment) newFragment).animateCharts();
        }
    }

    // The done button is shown on every slide; before the last one it acts as "next".
    @Override
    public void setProgressButtonEnabled(boolean progressButtonEnabled) {
        this.progressButtonEnabled = progressButtonEnabled;

        boolean isShow = false;
        View button;
        if (progressButtonEnabled) {
            // With a right-to-left layout the pager's final slide is position 0, so this test
            // means "not on the final slide".
            if (isRtl() ?
                    pager.getCurrentItem() != 0 :
                    pager.getCurrentItem() != slidesNumber - 1) {

                // Both branches show the done view and hide next, so the done view carries both
                // "next" and "done".
                setButtonState(nextButton, false);
                setButtonState(doneButton, true);

                if (isWizardMode) {
                    button = backButton;
                    // In wizard mode the back button is shown on every page except position 0.
                    isShow = pager.getCurrentItem() != 0;
                } else {
                    button = skipButton;
                    isShow = skipButtonEnabled;
                }
            } else {
                setButtonState(nextButton, false);
                setButtonState(doneButton, true);

                if (isWizardMode) {
                    button = backButton;
                    isShow = showBackButtonWithDone;
                } else {
                    // On the final slide in non-wizard mode isShow stays false, so the skip button
                    // is hidden.
                    button = skipButton;
                }
            }

        } else {
            // With the buttons disabled, next, done and back are hidden, and the skip button is
            // hidden below with isShow false.
            setButtonState(nextButton, false);
            setButtonState(doneButton, false);
            setButtonState(backButton, false);
            button = skipButton;
        }

        setButtonState(button, isShow);

    }

    @Override
    public List<DoctorDistance> getDoctors() {
        final Coordinates loc = new Coordinates(this.testLocation[0],
                this.testLocation[1]);

        return DoctorFinder.instance.findNearby(loc, testCityLocation, this);
    }
}
