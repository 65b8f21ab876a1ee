/*
 * Builds the contact data screen, where the user enters a phone number with a country code and an
 * e-mail address. When the view is created it logs an analytics event and registers a back-press
 * callback tied to the view lifecycle, which hides the keyboard and navigates up through
 * ContactDataBackAction. It then sets fonts on the labels, fields and buttons, stores the field
 * and button views in fields exposed by getters, links the phone field to the country code picker
 * and attaches the Next and Back click listeners. The view model is created lazily in the activity
 * scope, so other fragments of that activity share the same instance.
 */
package co.solvotia.usoundporsamsung.contactprofessional.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.analytics.AnalyticsTracker;
import co.solvotia.usoundporsamsung.contact.viewmodel.ProfessionalViewModel;
import co.solvotia.usoundporsamsung.utility.FontManager;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Fragment that collects the contact's WhatsApp number and e-mail.
 */
public final class ContactDataFragment extends Fragment {

    /**
     * Back-press callback that runs the given action.
     */
    public final class BackPressCallback extends OnBackPressedCallback {

        private final Function0<Unit> callback;

        public BackPressCallback (Function0<Unit> callback) {
            // Passing true creates the callback already enabled, so it takes the back press as
            // soon as it is added to the dispatcher.
            super(true);

            this.callback = callback;
        }

        // OnBackPressedCallback class override
        @Override
        public void handleOnBackPressed() {
            // Delegates to the supplied action. While this enabled callback handles the press, the
            // dispatcher skips the default back handling, so the action itself must navigate or
            // finish.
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

    private TextInputEditText phoneEditText;
    private TextInputLayout phoneLayout;
    private CountryCodePicker countryCodePicker;
    private TextInputEditText emailEditText;
    private TextInputLayout emailLayout;
    private Button backButton;
    private Button nextButton;

    /**
     * viewModel property
     */
    private final kotlin.Lazy viewModel = kotlin.LazyKt.lazy(new ViewModelProviderLoader());

    /**
     * Static accessor that lets other classes in this package reach the private view model getter
     * through a fragment instance.
     */
    public static final ProfessionalViewModel viewModelOf(ContactDataFragment viewObject) {

        return viewObject.getViewModel();
    }

    private final ProfessionalViewModel getViewModel() {
       // The first call runs ViewModelProviderLoader, and later calls return the stored instance.
       // That first call must happen while the fragment is attached, because the loader calls
       // requireActivity.
       return (ProfessionalViewModel)viewModel.getValue();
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

            // Scoped to the activity rather than the fragment, so every fragment that asks the
            // activity's provider for this class gets the same ProfessionalViewModel.
            // requireActivity throws IllegalStateException when the fragment is detached.
            return (new ViewModelProvider(requireActivity()).get(ProfessionalViewModel.class));
        }
    }

    /**
     * Maps view ids, boxed to Integer, to views found in the current view hierarchy. It is emptied
     * in onDestroyView.
     */
    private HashMap _$_findViewCache;

    public View _$_findCachedViewById(int id) {
        if(this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        // A cache miss, or a cached null, falls through to findViewById on the fragment's root
        // view.
        View view = (View)this._$_findViewCache.get(id);
        if(view == null) {
            View v = this.getView();
            // Before onCreateView has returned, or after the view is destroyed, there is no root
            // view, so the lookup returns null and caches nothing.
            if(v == null) {
                return null;
            }

            view = v.findViewById(id);
            // The result is stored even when it is null, so an id missing from the layout is
            // looked up again on every call.
            this._$_findViewCache.put(id, view);
        }

        return view;

    }

    public void _$_clearFindViewByIdCache() {
        HashMap cache = this._$_findViewCache;
        if(cache != null) {
            cache.clear();
        }

    }

    /**
     * Getters
     */
    public final CountryCodePicker getCountryCodePicker() { return this.countryCodePicker; }

    public final TextInputEditText getEmailEditText() { return this.emailEditText; }

    public final TextInputEditText getPhoneEditText() { return this.phoneEditText; }

    public final TextInputLayout getEmailLayout() { return this.emailLayout; }

    public final TextInputLayout getPhoneLayout() { return this.phoneLayout; }


    /**
     * Fragment override
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_contact_data, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing drops views of the destroyed hierarchy, so a recreated view never receives
        // stale entries from the cache.
        this._$_clearFindViewByIdCache();
    }

    // onViewCreated override: tracking, styling and click listeners
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity activity = this.getActivity();
        // Without an activity nothing is set up: no tracking, no back callback, no fonts and no
        // listeners.
        if (activity != null) {

            // Tracker
            AnalyticsTracker.Companion.trackEvent(activity, "ContactData", "", "");

            // BackPress CallBack
            OnBackPressedDispatcher onBackPressedDispatcher = activity.getOnBackPressedDispatcher();
            // Registering against the view lifecycle owner removes the callback when the view is
            // destroyed, so a recreated view does not stack a second callback.
            LifecycleOwner viewLifecycleOwner = this.getViewLifecycleOwner();
            onBackPressedDispatcher.addCallback(viewLifecycleOwner, new ContactDataFragment.BackPressCallback(new ContactDataBackAction(activity, this, view)));

            // Style Views

            TextView titleView = (TextView)this._$_findCachedViewById(R.id.fcd_tv_title);
            // These cached lookups are cast and used without a null check, so each id must exist
            // in fragment_contact_data, or setTypeface throws a NullPointerException.
            titleView.setTypeface(FontManager.INSTANCE.getBoldTypeface());

            TextView bodyView = (TextView)this._$_findCachedViewById(R.id.fcd_tv_body);
            bodyView.setTypeface(FontManager.INSTANCE.getRegularTypeface());

            TextInputLayout whatsappLayoutView = (TextInputLayout)this._$_findCachedViewById(R.id.fcd_til_whatsapp);
            whatsappLayoutView.setTypeface(FontManager.INSTANCE.getRegularTypeface());

            TextInputEditText whatsappEditTextView = (TextInputEditText)this._$_findCachedViewById(R.id.fcd_tie_whatsapp);
            whatsappEditTextView.setTypeface(FontManager.INSTANCE.getRegularTypeface());

            TextView adviceView = (TextView)this._$_findCachedViewById(R.id.fbc_tv_advice);
            adviceView.setTypeface(FontManager.INSTANCE.getRegularTypeface());

            TextInputLayout emailLayoutView = (TextInputLayout)this._$_findCachedViewById(R.id.fcd_til_email);
            emailLayoutView.setTypeface(FontManager.INSTANCE.getRegularTypeface());

            TextInputEditText emailEditTextView = (TextInputEditText)this._$_findCachedViewById(R.id.fcd_tie_email);
            emailEditTextView.setTypeface(FontManager.INSTANCE.getRegularTypeface());

            Button backButtonView = (Button)this._$_findCachedViewById(R.id.fcd_b_back);
            backButtonView.setTypeface(FontManager.INSTANCE.getBoldTypeface());

            Button nextButtonView = (Button)this._$_findCachedViewById(R.id.fcd_b_next);
            nextButtonView.setTypeface(FontManager.INSTANCE.getBoldTypeface());

            // initialize views
            this.phoneEditText = view.findViewById(R.id.fcd_tie_whatsapp);
            // The fields are filled with plain findViewById on the same root view, so they hold
            // the same view objects the cache returns for these ids.
            this.phoneLayout = view.findViewById(R.id.fcd_til_whatsapp);
            this.countryCodePicker = view.findViewById(R.id.fcd_ccp);
            TextView advice = view.findViewById(R.id.fbc_tv_advice);
            this.emailEditText = view.findViewById(R.id.fcd_tie_email);
            this.emailLayout = view.findViewById(R.id.fcd_til_email);
            this.backButton = view.findViewById(R.id.fcd_b_back);
            this.nextButton = view.findViewById(R.id.fcd_b_next);

            // Attach the phone field to the country code picker
            CountryCodePicker ccp = this.countryCodePicker;
            if (ccp != null) {
                // Links the phone field to the picker, which combines the number typed there with
                // the selected country code.
                ccp.registerCarrierNumberEditText(this.phoneEditText);
            }

            // ContactDataNextClickListener
            Button nb = this.nextButton;
            if (nb != null) {

                // The Next button is enabled here whatever the fields contain.
                nb.setEnabled(true);

                nb.setOnClickListener(new ContactDataNextClickListener(activity, this, view));
            }

            // ContactDataBackClickListener
            Button bb = this.backButton;
            if (bb != null) {
                bb.setOnClickListener(new ContactDataBackClickListener(activity, this, view));
            }
        }
    }
}
