/*
 * Shows the professionals held by the activity-scoped ProfessionalViewModel in a vertical
 * RecyclerView and lets the user go on or back. When the view is created it logs an analytics
 * event, routes back presses to navigateUp on the navigation controller, loads two fonts from
 * assets, and wires three buttons: link goes to LinkClickListener, next follows the navigation
 * action to the personal data screen, and back navigates up. The view model is created lazily from
 * the host activity, and id lookups are cached in a map cleared in onDestroyView.
 */
package co.solvotia.usoundporsamsung.contactprofessional.view.fragment;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.activity.person.ProfessionalAdapter;
import co.solvotia.usoundporsamsung.analytics.AnalyticsTracker;
import co.solvotia.usoundporsamsung.data.professional.Professional;
import co.solvotia.usoundporsamsung.contact.viewmodel.ProfessionalViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

public final class ListProfessionalFragment extends Fragment {

    /**
     * Filled on first access from the activity's ViewModelProvider, so this fragment shares its
     * ProfessionalViewModel with other fragments of the same activity; first access needs the
     * fragment attached.
     */
    private final Lazy viewModel$delegate;
    private HashMap _$_findViewCache;

    static {
        new Companion(null);
    }

    public ListProfessionalFragment() {
        // Resolves the view model shared with the host activity on first use
        final class ViewModelInitializer extends Lambda<ProfessionalViewModel> implements Function0<ProfessionalViewModel> {
            ViewModelInitializer() {
                super(0);
            }

            @Override
            public final ProfessionalViewModel invoke() {
                return new ViewModelProvider(ListProfessionalFragment.this.requireActivity())
                        .get(ProfessionalViewModel.class);
            }
        }
        this.viewModel$delegate = LazyKt.lazy(new ViewModelInitializer());
    }

    /**
     * Enabled when constructed, so once added it takes over the back press and runs the given
     * function.
     */
    public final class BackPressedCallback extends OnBackPressedCallback {
        private final Function0<Unit> callback;

        public BackPressedCallback(Function0<Unit> aVar) {
            super(true);
            this.callback = aVar;
        }

        @Override
        public void handleOnBackPressed() {
            this.callback.invoke();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private final ProfessionalViewModel getViewModel() {
        return (ProfessionalViewModel) this.viewModel$delegate.getValue();
    }

    /**
     * Lazily creates the cache, then returns the stored view or finds it under getView() and
     * stores it. Before the view exists it returns null and stores nothing; a null lookup is
     * stored but treated as a miss.
     */
    public View _$_findCachedViewById(int i2) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i2));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i2);
            this._$_findViewCache.put(Integer.valueOf(i2), view);
        }
        return view;
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_list_professionals, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached views so a recreated view hierarchy is not served views from the old one.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onViewCreated(final View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        FragmentActivity activity = getActivity();
        // Setup runs only while attached; with no activity the screen keeps its inflated defaults.
        if (activity != null) {
            AnalyticsTracker.Companion.trackEvent(activity, "ListProfessionals", "", "");
            ComponentActivity componentActivity = getActivity();
            // Registration is skipped if either the activity or its dispatcher is null.
            if (!(componentActivity == null || componentActivity.getOnBackPressedDispatcher() == null)) {
                // Back press pops this screen from the navigation stack
                final class BackNavigation extends Lambda<Unit> implements Function0<Unit> {
                    BackNavigation(View view) {
                        super(0);
                    }

                    @Override
                    public Unit invoke() {
                        navigateBack();
                        return Unit.INSTANCE;
                    }

                    /**
                     * Leaves this destination the same way the on-screen back button does.
                     */
                    public final void navigateBack() {
                        androidx.navigation.fragment.NavHostFragment.findNavController(ListProfessionalFragment.this).navigateUp();
                    }
                }
                // Bound to the view lifecycle owner, so the callback is removed when this view is
                // destroyed.
                componentActivity.getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new BackPressedCallback(new BackNavigation(view)));
            }
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.flprof_rv_list_professionals);
            Typeface typeface = null;
            Typeface typeface2 = null;
            // Regular loads first, bold second, and typeface2 is set only after both calls return;
            // a NullPointerException in either one leaves both null, so the fonts are applied
            // together or not at all.
            try {
                Typeface createFromAsset = Typeface.createFromAsset(activity.getAssets(), "fonts/SamsungSharpSansRegular-Regular.ttf");
                typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/SamsungSharpSans-Bold.ttf");
                typeface2 = createFromAsset;
            } catch (NullPointerException e2) {
                e2.printStackTrace();
            }
            // Bold goes to the title and the three buttons, regular to the body and footer.
            if (!(typeface2 == null || typeface == null)) {
                View findViewById = view.findViewById(R.id.flprof_tv_title);
                ((TextView) findViewById).setTypeface(typeface);
                View findViewById2 = view.findViewById(R.id.flprof_tv_body);
                ((TextView) findViewById2).setTypeface(typeface2);
                View findViewById3 = view.findViewById(R.id.flprof_tv_footer);
                ((TextView) findViewById3).setTypeface(typeface2);
                View findViewById4 = view.findViewById(R.id.flprof_b_link);
                ((Button) findViewById4).setTypeface(typeface);
                View findViewById5 = view.findViewById(R.id.flprof_b_back);
                ((Button) findViewById5).setTypeface(typeface);
                View findViewById6 = view.findViewById(R.id.flprof_b_next);
                ((Button) findViewById6).setTypeface(typeface);
            }
            ((Button) _$_findCachedViewById(R.id.flprof_b_link)).setOnClickListener(new LinkClickListener(activity, this, view));
            // Orientation 1 is LinearLayoutManager.VERTICAL; false keeps items in normal,
            // non-reversed order.
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, 1, false));
            List<Professional> filteredList = getViewModel().getFilteredList();
            HashMap<String, Bitmap> photos = getViewModel().getPhotos();
            // The adapter receives the view model's filtered list, its String-keyed photo map and
            // the activity.
            recyclerView.setAdapter(new ProfessionalAdapter(filteredList, photos, activity));
            ((Button) view.findViewById(R.id.flprof_b_next)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clicked) {
                    // Follows the navigation graph action from this list to the personal data
                    // screen.
                    androidx.navigation.fragment.NavHostFragment.findNavController(ListProfessionalFragment.this)
                            .navigate(R.id.action_listProfessionalFragment_to_personalDataFragment);
                }
            });
            ((Button) view.findViewById(R.id.flprof_b_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clicked) {
                    androidx.navigation.fragment.NavHostFragment.findNavController(ListProfessionalFragment.this).navigateUp();
                }
            });
        }
    }
}
