/*
 * Shows the confirmation screen after a contact request to a professional. On view creation it
 * logs an analytics screen event, disables the back button while the view exists, applies bold and
 * regular fonts, and hands OK clicks to OkClickListener. The ProfessionalViewModel comes lazily
 * from the host activity, so it is the instance other fragments of that activity share, and
 * OkClickListener reaches it through viewModelOf. Views looked up by id are cached in a map that
 * onDestroyView empties.
 */
package co.solvotia.usoundporsamsung.contactprofessional.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import java.util.HashMap;

import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.analytics.AnalyticsTracker;
import co.solvotia.usoundporsamsung.contact.viewmodel.ProfessionalViewModel;
import co.solvotia.usoundporsamsung.utility.FontManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

public final class ContactSuccessFragment extends Fragment {

    /**
     * Resolved once, on the first getValue; requireActivity in the initializer throws if the
     * fragment is not attached at that moment.
     */
    private final Lazy viewModel$delegate;
    /**
     * Maps view ids to looked-up views; created on first lookup and valid only for the current
     * view hierarchy.
     */
    private HashMap _$_findViewCache;

    static {
        new Companion(null);
    }

    public ContactSuccessFragment() {
        // Resolves the view model shared with the host activity on first use
        final class ViewModelInitializer extends Lambda<ProfessionalViewModel> implements Function0<ProfessionalViewModel> {
            ViewModelInitializer() {
                super(0);
            }

            @Override
            public final ProfessionalViewModel invoke() {
                return new ViewModelProvider(ContactSuccessFragment.this.requireActivity()).get(ProfessionalViewModel.class);
            }
        }
        this.viewModel$delegate = LazyKt.lazy(new ViewModelInitializer());
    }

    /**
     * Enabled from construction, so once added it takes every back press and runs the given
     * function in place of the default back handling.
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

    /**
     * Static bridge to the private getter, used by OkClickListener in this package.
     */
    public static final ProfessionalViewModel viewModelOf(ContactSuccessFragment fragment) {
        return fragment.getViewModel();
    }

    private final ProfessionalViewModel getViewModel() {
        return (ProfessionalViewModel) this.viewModel$delegate.getValue();
    }

    /**
     * Returns the cached view for an id, or finds it under getView() and stores it. While no view
     * exists it returns null without caching; a missing id stores null, which counts as a miss on
     * the next call.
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
        return layoutInflater.inflate(R.layout.fragment_success_query, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here keeps a later view hierarchy from being served views from the destroyed
        // one.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onViewCreated(final View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        FragmentActivity activity = getActivity();
        // Everything below needs the activity, so a detached fragment gets no setup.
        if (activity != null) {
            AnalyticsTracker.Companion.trackEvent(activity, "ContactSuccess", "", "");
            // Bound to the view lifecycle owner, the callback is removed when the view is
            // destroyed; while registered, back presses run NoOpAction and do nothing.
            activity.getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new BackPressedCallback(NoOpAction.INSTANCE));
            TextView textView = (TextView) _$_findCachedViewById(R.id.fsq_tv_title);
            textView.setTypeface(FontManager.INSTANCE.getBoldTypeface());
            TextView textView2 = (TextView) _$_findCachedViewById(R.id.fsq_tv_query_success);
            textView2.setTypeface(FontManager.INSTANCE.getBoldTypeface());
            TextView textView3 = (TextView) _$_findCachedViewById(R.id.fsq_tv_body);
            textView3.setTypeface(FontManager.INSTANCE.getRegularTypeface());
            View findViewById = view.findViewById(R.id.fsq_b_ok);
            ((Button) findViewById).setTypeface(FontManager.INSTANCE.getBoldTypeface());
            ((Button) view.findViewById(R.id.fsq_b_ok)).setOnClickListener(new OkClickListener(activity, this, view));
        }
    }
}
