/*
 * Shows a screen with two buttons and sends every user choice to the hosting activity through the
 * Listener interface. Attaching takes the host as the listener and fails at once if the host does
 * not implement the interface; detaching clears it. When the view is created it records a screen
 * view, sends the system back button to Listener.onBackPressed, sets fonts on the title, texts and
 * buttons, and wires each button to onOptionSelected with a fixed id. Views that have been looked
 * up are kept in a cache that is emptied when the view is destroyed.
 */
package co.solvotia.usoundporsamsung.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import co.solvotia.usoundkitpro.nsplib.utils.AppConfig;
import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.analytics.AnalyticsTracker;
import co.solvotia.usoundporsamsung.utility.FontManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public final class TestOrContactFragment extends Fragment {
    static {
        // Creates a Companion instance when the class loads; the object is not stored, and
        // Companion has no members beyond its constructors.
        new Companion(null);
    }

    /**
     * Maps a view id (Integer) to the View found for it; findCachedView creates it on first use
     * and onDestroyView empties it.
     */
    private HashMap viewCache;
    /**
     * Host set in onAttach and cleared in onDetach; every click and back handler checks it for
     * null, so events that arrive after detach are dropped.
     */
    private Listener listener;

    /**
     * Enabled from construction (super(true)), so while it is registered it consumes back presses
     * and runs the given function instead of the default back behaviour.
     */
    public final class BackPressedCallback extends OnBackPressedCallback {
        private final Function0<Unit> callback;

        public BackPressedCallback(Function0<Unit> callback) {
            super(true);
            Intrinsics.checkNotNullParameter(callback, "callback");
            this.callback = callback;
        }

        @Override // androidx.activity.OnBackPressedCallback
        public void handleOnBackPressed() {
            this.callback.invoke();
        }
    }

    /**
     * Must be implemented by the hosting activity or context; onAttach throws otherwise.
     */
    public interface Listener {
        void onBackPressed();

        /**
         * Receives a fixed id string per button: "select_person" for the test button and
         * "ContactProfessionalActivity" for the query button.
         */
        void onOptionSelected(String optionId);
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        super.onAttach(activity);
        // Only a host that implements Listener is accepted; any other host makes attachment fail
        // with a RuntimeException that names this fragment.
        if (activity instanceof Listener) {
            this.listener = (Listener) activity;
            return;
        }
        throw new RuntimeException(toString() + " must implement TestOrContactFragment.Listener");
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // Same check as the Activity overload, for the Context-based attach callback.
        if (context instanceof Listener) {
            this.listener = (Listener) context;
            return;
        }
        throw new RuntimeException(toString() + " must implement TestOrContactFragment.Listener");
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_test_or_query, container, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the cached views so the next view instance is not handed references from the
        // destroyed one.
        clearViewCache();
    }

    @Override // androidx.fragment.app.Fragment
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // All setup is skipped when there is no activity, which leaves the view without fonts,
        // click listeners or back handling.
        ComponentActivity activity = getActivity();
        if (activity != null) {
            AnalyticsTracker.Companion.trackScreen(activity, "TestOrContact", "", "");
            Intrinsics.checkNotNullExpressionValue(activity, "a");
            BackPressedAction backPressedAction = new BackPressedAction(view);
            // Registered against the view lifecycle owner, so the callback is removed when this
            // view is destroyed and added again on the next onViewCreated instead of piling up.
            activity.getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new BackPressedCallback(backPressedAction));
            // findCachedView reads from getView(), which is already set here because onViewCreated
            // runs after onCreateView returns.
            TextView titleView = (TextView) findCachedView(R.id.ftoq_tv_title);
            Intrinsics.checkNotNullExpressionValue(titleView, "ftoq_tv_title");
            titleView.setTypeface(FontManager.INSTANCE.getBoldTypeface());
            TextView testView = (TextView) findCachedView(R.id.ftoq_tv_test);
            Intrinsics.checkNotNullExpressionValue(testView, "ftoq_tv_test");
            testView.setTypeface(FontManager.INSTANCE.getBoldTypeface());
            TextView bodyView = (TextView) findCachedView(R.id.ftoq_tv_body);
            Intrinsics.checkNotNullExpressionValue(bodyView, "ftoq_tv_body");
            bodyView.setTypeface(FontManager.INSTANCE.getRegularTypeface());
            Button testButton = (Button) findCachedView(R.id.ftoq_b_test);
            Intrinsics.checkNotNullExpressionValue(testButton, "ftoq_b_test");
            testButton.setTypeface(FontManager.INSTANCE.getBoldTypeface());
            Button queryButton = (Button) findCachedView(R.id.ftoq_b_query);
            Intrinsics.checkNotNullExpressionValue(queryButton, "ftoq_b_query");
            queryButton.setTypeface(FontManager.INSTANCE.getBoldTypeface());
            ((Button) view.findViewById(R.id.ftoq_b_test)).setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View v) {
                    // The listener is read when the click happens rather than captured earlier, so
                    // a click after onDetach finds null and does nothing.
                    Listener listener = TestOrContactFragment.this.listener;
                    if (listener != null) {
                        listener.onOptionSelected("select_person");
                    }
                }
            });
            // Looked up directly again; this yields the same button already fetched through the
            // cache.
            queryButton = (Button) view.findViewById(R.id.ftoq_b_query);
            // Shown only when AppConfig reports a Latin American region; INVISIBLE hides the
            // button but keeps its space in the layout.
            queryButton.setVisibility(AppConfig.INSTANCE.isInLatinAmerica() ? View.VISIBLE : View.INVISIBLE);
            queryButton.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View v) {
                    Listener listener = TestOrContactFragment.this.listener;
                    if (listener != null) {
                        listener.onOptionSelected("ContactProfessionalActivity");
                    }
                }
            });
        }
    }

    // Looks a view up by id once and keeps it until the view is destroyed.
    public View findCachedView(int id) {
        // The map is created on first use, so the method also works before any view has been
        // cached.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // A stored null looks the same as a missing entry, so an id that is not in the view is
        // searched for again on every call.
        if (view != null) {
            return view;
        }
        View rootView = getView();
        if (rootView == null) {
            // Without a view (before onCreateView or after onDestroyView) nothing is cached and
            // null is returned.
            return null;
        }
        View foundView = rootView.findViewById(id);
        this.viewCache.put(Integer.valueOf(id), foundView);
        return foundView;
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Function0 that BackPressedCallback runs; it passes the back press on to the listener if one
     * is attached.
     */
    final class BackPressedAction extends Lambda<Unit> implements Function0<Unit> {
        public final void onInvoke() {
            Listener listener = TestOrContactFragment.this.listener;
            if (listener != null) {
                listener.onBackPressed();
            }
        }

        BackPressedAction(View view) {
            super(0);
        }

        @Override
        public Unit invoke() {
            onInvoke();
            // Returns Unit because Function0 must produce a value.
            return Unit.INSTANCE;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
