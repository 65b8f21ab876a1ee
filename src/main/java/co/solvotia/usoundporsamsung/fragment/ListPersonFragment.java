/*
 * Shows the list of people with their latest tests, along with the host's floating new-test
 * button. The host activity must implement Listener: onAttach enforces this and stores it, and
 * onDetach drops it. setupViews runs during onCreateView. It shows the activity's button and wires
 * it to a listener that logs an analytics event and calls onNewTestRequested. It also sets up the
 * toolbar and fills a vertical RecyclerView from UpsStore. The button is hidden again in
 * onDestroy, and onResume calls onListPersonResumed on the host.
 */
package co.solvotia.usoundporsamsung.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.activity.person.PersonListAdapter;
import co.solvotia.usoundporsamsung.analytics.AnalyticsTracker;
import co.solvotia.usoundporsamsung.manager.FragmentTracker;
import co.solvotia.usoundporsamsung.model.Person;
import co.solvotia.usoundporsamsung.model.TestRecord;
import co.solvotia.usoundporsamsung.model.UpsStore;
import co.solvotia.usoundporsamsung.model.KeyboardUtils;
import co.solvotia.usoundporsamsung.utility.ToolbarHelper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ListPersonFragment extends BaseFragment {
    private FragmentTracker tracker;
    private final String screenTag;
    private FloatingActionButton newTestFab;
    private HashMap viewCache;

    /**
     * The host activity, set in onAttach and cleared in onDetach. It is null before attach and
     * after detach, so each use checks it.
     */
    private ListPersonFragment.Listener listener;

    private final View.OnClickListener newTestClickListener;

    static {
        new PrivateConstructorMarker(null);
    }

    public ListPersonFragment() {
        screenTag = "list_person";
        tracker = new FragmentTracker();
        // Built once per instance. The analytics event is sent only when an activity is attached,
        // and the host is notified only when a listener is set, so a tap after detach does
        // nothing.
        newTestClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FragmentActivity activity = ListPersonFragment.this.getActivity();
                if (activity != null) {
                    AnalyticsTracker.Companion.trackEvent(activity, "list_person", "tap", "start_new_test");
                }
                ListPersonFragment.Listener currentListener = ListPersonFragment.this.listener;
                if (currentListener != null) {
                    currentListener.onNewTestRequested();
                }
            }
        };
    }

    @Override
    public String getScreenName() {
        return this.screenTag;
    }

    @Override
    public FragmentTracker getTracker() {
        return this.tracker;
    }

    @Override
    public void clearCachedViews() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    public final void setupViews(View rootView) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The button belongs to the activity's layout, not rootView, so it is looked up on the
            // activity and kept in newTestFab for hiding in onDestroy. If the layout has no such
            // view, the field stays null and no click listener is wired.
            FloatingActionButton button = (FloatingActionButton) activity.findViewById(R.id.amu_fab_new_test);
            newTestFab = button;
            if (button != null) {
                if (button != null) {
                    button.show();
                }
                ImageButton fab = newTestFab;
                if (fab != null) {
                    fab.setOnClickListener(newTestClickListener);
                }
            }
            ToolbarHelper.attachToolbar(activity);
            ToolbarHelper.setToolbarColors(getActivity(), "color", R.color.color_primary,
                    R.color.color_white);
            ToolbarHelper.setToolbarTitle(activity, getString(R.string.list_person_header_title));
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/SamsungSharpSansRegular-Regular.ttf");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (typeface != null) {
                View title = rootView.findViewById(R.id.flp_tv_title);
                ((TextView) title).setTypeface(typeface);
            }
            RecyclerView personList = (RecyclerView) rootView.findViewById(R.id.flp_rv_list_person);
            LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            personList.setLayoutManager(manager);
            // Fixed size tells RecyclerView that adapter changes don't alter its own dimensions.
            // Up to 20 off-screen item views are kept before being recycled.
            personList.setHasFixedSize(true);
            personList.setItemViewCacheSize(20);
            // The store is opened with the activity as context. The first list of the pair holds
            // the people and the second their test records, and both are passed to the adapter.
            Pair<List<Person>, List<TestRecord>> personsAndTests = new UpsStore(activity).getLatestTestsByPerson();
            List<Person> persons = personsAndTests.getFirst();
            List<TestRecord> tests = personsAndTests.getSecond();
            personList.setAdapter(new PersonListAdapter(persons, activity, tests));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_person, container, false);
        setupViews(rootView);

        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            KeyboardUtils.setupKeyboardHiding(activity, rootView);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCachedViews();
    }

    @Override
    public void onDestroy() {
        // The button lives in the activity rather than in this fragment's view, so it is hidden
        // before teardown; setupViews showed it.
        FloatingActionButton fab = this.newTestFab;
        if (fab != null && fab != null) {
            fab.hide();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host is notified only while attached, and only if it was stored in onAttach.
        if (this.getActivity() != null) {
            ListPersonFragment.Listener currentListener = this.listener;
            if (currentListener != null) {
                currentListener.onListPersonResumed();
            }
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that doesn't implement Listener fails at once with a RuntimeException naming this
        // fragment, instead of failing later on a tap.
        if (activity instanceof ListPersonFragment.Listener) {
            this.listener = (ListPersonFragment.Listener)activity;
        } else {
            throw new RuntimeException(this.toString() + " must implement ListPersonFragment.Listener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This makes the same check as the Activity overload, so the listener is stored whichever
        // attach callback the framework delivers. Storing it twice does no harm because it is the
        // same host.
        if (context instanceof ListPersonFragment.Listener) {
            this.listener = (ListPersonFragment.Listener)context;
        } else {
            throw new RuntimeException(this.toString() + " must implement ListPersonFragment.Listener");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    /**
     * Callbacks the host activity must provide: onNewTestRequested when the new-test button is
     * tapped, and onListPersonResumed each time this fragment resumes while attached.
     */
    public interface Listener {
        void onNewTestRequested();

        void onListPersonResumed();
    }

    public static final class PrivateConstructorMarker {
        private PrivateConstructorMarker() {
        }

        public PrivateConstructorMarker(DefaultConstructorMarker marker) {
            this();
        }
    }
}
