/*
 * Runs the contact information step, from which the user either leaves the flow or moves on to the
 * professional list. Next is handled by ContactInformationNextClickListener, which either
 * navigates at once or starts a wait through loadingLiveData. While the observer is active, it
 * navigates when the flag becomes true; when the flag is false, it writes the view model's
 * isComplete() back into the flag every 4 seconds until the value turns true. Navigation hides the
 * progress bar and resets the flag to null. The Later button and the system back press both store
 * a finish marker in BasePrefs, hide the keyboard and finish the activity.
 */
package co.solvotia.usoundporsamsung.contactprofessional.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.analytics.AnalyticsTracker;
import co.solvotia.usoundporsamsung.contact.viewmodel.ProfessionalViewModel;
import co.solvotia.usoundporsamsung.model.KeyboardUtils;
import co.solvotia.usoundporsamsung.utility.FontManager;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Fragment that shows the contact information step and moves on to the professional list.
 */
final public class ContactInformationFragment extends Fragment {

    /**
     * Back-press callback that runs the given action.
     */
    final public class BackPressCallback extends OnBackPressedCallback {

        private final Function0<Unit> callback;

        public BackPressCallback (Function0<Unit> callback) {
            // true makes the callback enabled from the start, so it replaces the default back
            // handling while the view is alive.
            super(true);

            this.callback = callback;
        }

        // OnBackPressedCallback class override
        @Override
        public void handleOnBackPressed() {
            callback.invoke();
        }
    }

    /**
     * Holder for the Kotlin companion object.
     */
    public static final class Companion {

        private Companion() {
            super();
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        Companion companion = new Companion(null);
    }

    /**
     * viewModel property
     *
     */
    private final kotlin.Lazy viewModel = kotlin.LazyKt.lazy(new ViewModelProviderLoader());
    /**
     * Loading flag. Null means idle and is ignored by the observer. True triggers navigation.
     * False makes the observer write the current isComplete() result back after a delay.
     */
    private MutableLiveData<Boolean> loadingLiveData = (new MutableLiveData());

    /**
     * The flag starts idle. LiveData.setValue must run on the main thread, which is where
     * fragments are normally constructed.
     */
    public ContactInformationFragment() {
        loadingLiveData.setValue(null);
    }


    /**
     * Gives ContactInformationCompleteAction, the Next listener and the observer's delayed action
     * read and write access to the private flag.
     */
    public static final MutableLiveData getLoadingLiveDataOf(ContactInformationFragment viewObject) {

        return viewObject.loadingLiveData;
    }



    // Run after with Delay
    private final void runAfterDelay(float seconds, Function0<Unit> action) {

        // Run after delay
        Handler handler = new Handler();
        // The no-argument Handler uses the calling thread's Looper, here the main thread, so the
        // action also runs there. Seconds become milliseconds by truncation: 4f gives 4000 ms.
        handler.postDelayed(new DelayedRunnable(action), (long) (seconds * 1000));

    }

    /**
     * Package-level route to the private delay helper, used by the Next listener and by the
     * observer.
     */
    public static final void runAfterDelayOf(ContactInformationFragment viewObject,float seconds, Function0<Unit> action) {

        viewObject.runAfterDelay(seconds, action);
    }


    private final ProfessionalViewModel getViewModel() {
        return (ProfessionalViewModel)this.viewModel.getValue();
    }

    public static final ProfessionalViewModel viewModelOf(ContactInformationFragment viewObject) {

        return viewObject.getViewModel();
    }

    /**
     * Lazily obtains the view model shared with the activity.
     */
    final class ViewModelProviderLoader extends Lambda<ProfessionalViewModel> implements Function0<ProfessionalViewModel> {
        ViewModelProviderLoader() {
            super(0);
        }

        @Override
        public final ProfessionalViewModel invoke() {

            // Activity-scoped, so this fragment gets the same ProfessionalViewModel instance as
            // any other fragment of the activity that asks the activity's provider.
            // requireActivity throws if the fragment is detached.
            return (new ViewModelProvider(requireActivity()).get(ProfessionalViewModel.class));
        }
    }

    /**
     * Called by the Next listener when the view model is already complete, and by the observer
     * when the flag turns true.
     */
    private final void navigateToProfessionalList() {

        // Next Screen
        androidx.navigation.fragment.NavHostFragment.findNavController(this)
                .navigate(R.id.action_contactInformationFragment_to_listProfessionalFragment);

        // Hide progress bar
        ProgressBar pb = (ProgressBar) _$_findCachedViewById(R.id.fci_pb_load);
        // Requires the fragment to still have its view. With no view, the cached lookup returns
        // null and this line throws.
        pb.setVisibility(View.INVISIBLE);

        // Set loading flag to null
        this.loadingLiveData.setValue(null);
    }

    public static final void navigateToProfessionalListOf(ContactInformationFragment viewObject) {

        viewObject.navigateToProfessionalList();
    }

    private HashMap _$_findViewCache;

    /**
     * Returns the view for the id from the cache, or from the root view while storing the result.
     * Returns null when the fragment has no view.
     */
    public View _$_findCachedViewById(int id) {
        if(_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }

        View view = (View)_$_findViewCache.get(id);
        if(view == null) {
            View v = this.getView();
            if(v == null) {
                return null;
            }

            view = v.findViewById(id);
            _$_findViewCache.put(id, view);
        }

        return view;

    }

    public void _$_clearFindViewByIdCache() {
        HashMap cache = _$_findViewCache;
        if(cache != null) {
            cache.clear();
        }

    }

    /**
     * LifeCycle Override
     *
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_information, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops views of the destroyed hierarchy so a later view is never served stale entries.
        this._$_clearFindViewByIdCache();
    }

    @Override
    public void onPause() {
        // Hides the keyboard whenever the fragment pauses, provided it is attached and still has a
        // view.
        super.onPause();

        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            View view = this.getView();
            if (view != null) {

                // Keyboard utils
                KeyboardUtils ku = KeyboardUtils.INSTANCE;
                ku.hideKeyboard(activity, view);
            }
        }

    }

    // onViewCreated override: tracking, styling and click listeners
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity activity = this.getActivity();
        if (activity != null) {

            // Tracker
            AnalyticsTracker.Companion.trackEvent(activity, "ContactInformation", "", "");

            // BackPress CallBack
            OnBackPressedDispatcher onBackPressedDispatcher = activity.getOnBackPressedDispatcher();
            LifecycleOwner viewLifecycleOwner = this.getViewLifecycleOwner();
            // Bound to the view lifecycle, the callback is removed together with the view.
            // Pressing back runs ContactInformationCompleteAction, which finishes the activity
            // instead of navigating up.
            onBackPressedDispatcher.addCallback(viewLifecycleOwner, new ContactInformationFragment.BackPressCallback(
                    new ContactInformationCompleteAction(activity, this, view)
            ));

            // Style view
            TextView titleView = (TextView) _$_findCachedViewById(R.id.fci_tv_title);
            // Each cast lookup needs its id to exist in fragment_contact_information; otherwise
            // setTypeface throws on null.
            titleView.setTypeface(FontManager.INSTANCE.getBoldTypeface());

            TextView bodyView = (TextView) _$_findCachedViewById(R.id.fci_tv_body);
            bodyView.setTypeface(FontManager.INSTANCE.getRegularTypeface());

            TextView whoTitleView = (TextView) _$_findCachedViewById(R.id.ftoq_tv_query);
            whoTitleView.setTypeface(FontManager.INSTANCE.getBoldTypeface());

            Button laterBtnView = (Button) _$_findCachedViewById(R.id.fci_b_later);
            laterBtnView.setTypeface(FontManager.INSTANCE.getBoldTypeface());

            Button nextBtnView = (Button) _$_findCachedViewById(R.id.fci_b_next);
            nextBtnView.setTypeface(FontManager.INSTANCE.getBoldTypeface());

            // Ready progress load
            ProgressBar pb = (ProgressBar) _$_findCachedViewById(R.id.fci_pb_load);
            // The progress bar starts hidden. Only the Next listener shows it, while it waits for
            // completion.
            pb.setVisibility(View.INVISIBLE);

            // Later Button
            ((Button) view.findViewById(R.id.fci_b_later)).setOnClickListener(new ContactInformationLaterClickListener(activity, this, view));

            // Observe the loading flag
            loadingLiveData.observe(this.getViewLifecycleOwner(), new Observer<Boolean>() {
                // The observer is registered with the view lifecycle owner, so it receives values
                // only while the view is at least started and is removed when the view is
                // destroyed. A new view registers a fresh observer on the same field.
                @Override
                public final void onChanged(Boolean it) {
                    // Null is the idle state and is skipped, so resetting the flag never triggers
                    // navigation or another wait.
                    if (it != null) {
                        if (it) {
                            ContactInformationFragment.navigateToProfessionalListOf(ContactInformationFragment.this);
                        } else {
                            // A false flag is replaced with the view model's current completion
                            // state after another delay (set at once, it would call this observer
                            // again without end). Once that is true, the branch above navigates.
                            ContactInformationFragment.runAfterDelayOf(ContactInformationFragment.this, 4f, new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    // isComplete() is read only when the delay ends, so a value
                                    // that turned true during the wait leads to navigation on the
                                    // next dispatch.
                                    ContactInformationFragment.getLoadingLiveDataOf(ContactInformationFragment.this).setValue(ContactInformationFragment.viewModelOf(ContactInformationFragment.this).isComplete());
                                    return Unit.INSTANCE;
                                }
                            });
                        }
                    }
                }
            });

            // OnClick Listener
            ((Button) view.findViewById(R.id.fci_b_next)).setOnClickListener(new ContactInformationNextClickListener(activity, this, view));
        }
    }

}
