/*
 * Shows the about screen. onCreateView inflates the layout, sets the toolbar title and hands the
 * view to setupViews. setupViews fills a version label from the installed package's versionName,
 * applies bundled fonts, and wires two controls that log an analytics tap and open a web link.
 * BaseFragment's lifecycle hooks read getScreenName and getTracker to report this screen as
 * "about".
 */
package co.solvotia.usoundporsamsung.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.analytics.AnalyticsTracker;
import co.solvotia.usoundporsamsung.manager.FragmentTracker;
import co.solvotia.usoundporsamsung.utility.ToolbarHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.HashMap;

public final class AboutFragment extends BaseFragment {
    /**
     * Key passed to the tracker by BaseFragment on view creation, resume, pause and view
     * destruction.
     */
    private final String screenName = "about";
    /**
     * One tracker per fragment instance, so start, pause and stop calls for this screen all reach
     * the same object.
     */
    private final FragmentTracker tracker = new FragmentTracker();
    private HashMap cachedViews;

    static {
        new Companion(null);
    }

    @Override
    public void clearCachedViews() {
        HashMap views = this.cachedViews;
        if (views != null) {
            views.clear();
        }

    }

    /**
     * Does nothing when the fragment has no activity. Otherwise it applies fonts, sets the version
     * text and always installs both click listeners, whatever happened with the fonts.
     */
    public final void setupViews(final View rootView) {
        Intrinsics.checkParameterIsNotNull(rootView, "rootView");
        final FragmentActivity activity = this.getActivity();
        if (activity != null) {
            Typeface regularFont = null;
            Typeface boldFont = null;
            String regularFontPath = "fonts/SamsungSharpSansRegular-Regular.ttf";
            String boldFontPath = "fonts/SamsungSharpSans-Bold.ttf";

            // Fonts load first, so a NullPointerException while building the version label still
            // leaves both typefaces set. A failure while loading them leaves one or both null, and
            // the block below then skips every font change.
            try {
                regularFont = Typeface.createFromAsset(activity.getAssets(), regularFontPath);
                boldFont = Typeface.createFromAsset(activity.getAssets(), boldFontPath);
                View versionView = rootView.findViewById(R.id.fau_tv_version);
                Intrinsics.checkExpressionValueIsNotNull(versionView, "rootView.findViewById<Te…iew>(R.id.fau_tv_version)");
                TextView versionText = (TextView) versionView;
                String versionFormat = "%s %s";
                // Reads versionName for this app's own package. With flags 0, no extra package
                // details are requested.
                Object[] formatArgs = new Object[]{this.getString(R.string.about_version), activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName};
                // Joins the localized label and the versionName with a single space. Arrays.copyOf
                // only copies the argument array passed to the varargs call.
                String versionLabel = String.format(versionFormat, Arrays.copyOf(formatArgs, formatArgs.length));
                Intrinsics.checkExpressionValueIsNotNull(versionLabel, "java.lang.String.format(format, *args)");
                versionText.setText(versionLabel);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (PackageManager.NameNotFoundException e) {
                // Rethrown unchecked through sneakyThrow, so the exception leaves setupViews
                // without a throws clause and stops setup before any listener is wired.
                throw sneakyThrow(e);
            }

            if (regularFont != null && boldFont != null) {
                View view = rootView.findViewById(R.id.fau_tv_version);
                Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById<Te…iew>(R.id.fau_tv_version)");
                TextView textView = (TextView) view;
                textView.setTypeface(regularFont);
                view = rootView.findViewById(R.id.fua_tv_copyright);
                Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById<Te…w>(R.id.fua_tv_copyright)");
                textView = (TextView) view;
                textView.setTypeface(regularFont);
                view = rootView.findViewById(R.id.fau_tv_tyc);
                Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById<TextView>(R.id.fau_tv_tyc)");
                textView = (TextView) view;
                textView.setTypeface(regularFont);
                view = rootView.findViewById(R.id.fau_b_landing);
                Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById<Button>(R.id.fau_b_landing)");
                Button landingButton = (Button) view;
                landingButton.setTypeface(boldFont);
            }

            ((Button) rootView.findViewById(R.id.fau_b_landing)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    AnalyticsTracker.Companion.trackEvent(activity, "about", "tap", "go_landing");
                    AboutFragment.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AboutFragment.this.getString(R.string.about_usound_x_samsung_url))));
                }
            });
            ((TextView) rootView.findViewById(R.id.fau_tv_tyc)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Same pattern as the landing button, with its own event label and the terms
                    // link resource.
                    AnalyticsTracker.Companion.trackEvent(activity, "about", "tap", "go_tyc");
                    AboutFragment.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AboutFragment.this.getString(R.string.introslide1_tyc_link))));
                }
            });
        }

    }

    @Override
    public String getScreenName() {
        return this.screenName;
    }

    @Override
    public FragmentTracker getTracker() {
        return this.tracker;
    }

    /**
     * Inflates without attaching to the container, because the framework attaches the returned
     * view. setupViews runs before returning so the listeners exist when the view is shown, and
     * BaseFragment.onViewCreated follows.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        FragmentActivity activity = this.getActivity();
        // The toolbar title is set only while attached; a detached fragment still builds its view.
        if (activity != null) {
            ToolbarHelper.setToolbarTitle(activity, this.getString(R.string.about_toolbar));
        }

        Intrinsics.checkExpressionValueIsNotNull(rootView, "rootView");
        this.setupViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // super.onDestroyView runs BaseFragment's stopTracking before the local cleanup.
        super.onDestroyView();
        this.clearCachedViews();
    }

    // Rethrows a checked exception without declaring or wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // Generics are erased at runtime, so the cast does nothing and the original throwable is
        // thrown unchanged. The RuntimeException return type only lets callers write "throw
        // sneakyThrow(e)"; the method never returns.
        throw (T) throwable;
    }

    public static final class Companion {
        private Companion() {

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
