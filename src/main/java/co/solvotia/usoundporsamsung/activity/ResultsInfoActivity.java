/*
 * Shows the more-info screen for one test result. onCreate uses Gson with TestRecordTypeToken to
 * parse the "currentTest" JSON extra into a TestRecord. It then looks up the person by the
 * "personId" extra in UpsStore and places ResultsInfoFragment in the frame. The Listener methods
 * this activity implements return the person's name, age and gender and the result's risk codes
 * from the fields set in onCreate.
 */
package co.solvotia.usoundporsamsung.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.fragment.ResultsInfoFragment;
import co.solvotia.usoundporsamsung.model.Person;
import co.solvotia.usoundporsamsung.model.TestRecord;
import co.solvotia.usoundporsamsung.model.UpsStore;
import co.solvotia.usoundporsamsung.utility.ToolbarHelper;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class ResultsInfoActivity extends AppCompatActivity implements ResultsInfoFragment.Listener {
    /**
     * Defaults keep the getters usable before onCreate fills these fields.
     */
    private TestRecord testResult = new TestRecord();
    private Person personInfo = new Person();
    /**
     * -1 stands for an absent personId extra.
     */
    private int personId = -1;

    public final void setupActionBar() {
        ToolbarHelper.setUpBackToolbar(this);
        ToolbarHelper.setToolbarTitle(this, this.getString(R.string.ari_tt_more_info));
    }

    @Override
    public String getGender() {
        return this.personInfo.getGender();
    }

    @Override
    public int getAge() {
        return this.personInfo.getAge();
    }

    @Override
    public String getName() {
        return this.personInfo.getName();
    }

    @Override
    public int[] getRiskCodes() {
        // Risk codes are the integer array of the test result as parsed from JSON.
        return this.testResult.getTestResult();
    }

    /**
     * Only "results_info" yields a fragment; that case falls through to default, which returns the
     * fragment, or null for any other name.
     */
    private final Fragment createFragment(String fragmentName) {
        Fragment fragment = null;
        switch (fragmentName.hashCode()) {
            case 1083566935:
                if (fragmentName.equals("results_info")) {
                    fragment = new ResultsInfoFragment();
                }
            default:
                return fragment;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_info_results);
        this.setupActionBar();
        String currentTest = this.getIntent().getStringExtra("currentTest");
        Type type = new TestRecordTypeToken().getType();
        // The type token tells Gson which class to build from the JSON text.
        this.testResult = new Gson().fromJson(currentTest, type);
        this.personId = this.getIntent().getIntExtra("personId", -1);
        Person person = (new UpsStore(this)).getPerson(this.personId);
        // An unknown or absent person id falls back to an empty Person, so the getters never see
        // a null person.
        this.personInfo = person == null ? new Person() : person;
        this.showFragmentByName("results_info");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    public final void showFragmentByName(String fragmentName) {
        // An empty Bundle is still attached as the fragment's arguments.
        this.showFragment(fragmentName, new Bundle());
    }

    public final void showFragment(String fragmentName, Bundle bundle) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = this.createFragment(fragmentName);
        if (fragment != null) {
            fragment.setArguments(bundle);
        }

        if (fragment != null) {
            try {
                // Replaces whatever is in the frame and tags the fragment with its name; a commit
                // that throws IllegalStateException is only printed.
                fragmentTransaction.replace(R.id.cri_fl_base_frame, fragment, fragmentName);
                fragmentTransaction.commit();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    }
}
