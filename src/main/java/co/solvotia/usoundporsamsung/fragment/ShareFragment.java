/*
 * Share screen with a title built from three strings, plus WhatsApp, Twitter and Facebook buttons.
 * onCreateView inflates the layout, sets the toolbar title and calls setupViews. When an activity
 * is attached, setupViews loads two fonts from assets and sets the title as regular, bold,
 * regular. It also wires each button to log a share tap and pass the share message and link to
 * ShareHelper. Without an activity, neither the title nor the buttons are touched.
 */
package co.solvotia.usoundporsamsung.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.activity.person.ShareHelper;
import co.solvotia.usoundporsamsung.analytics.AnalyticsTracker;
import co.solvotia.usoundporsamsung.manager.FragmentTracker;
import co.solvotia.usoundporsamsung.utility.CustomTypefaceSpan;
import co.solvotia.usoundporsamsung.utility.ToolbarHelper;

import java.util.HashMap;

public final class ShareFragment extends BaseFragment {
    static {
        new Companion();
    }

    /**
     * Same string the three buttons pass as the analytics category.
     */
    private final String screenName = "share";
    private FragmentTracker tracker = new FragmentTracker();

    private HashMap viewCache;

    @Override
    public void clearCachedViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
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
     * Works on the passed root rather than getView, because it runs from onCreateView before the
     * fragment's view is set.
     */
    public final void setupViews(View rootView) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Typeface regular = null;
            Typeface bold = null;
            // If a NullPointerException leaves either font null, the title text is not set and
            // keeps what the layout gives it, while the buttons are still wired.
            try {
                regular = Typeface.createFromAsset(activity.getAssets(), "fonts/SamsungSharpSansRegular-Regular.ttf");
                bold = Typeface.createFromAsset(activity.getAssets(), "fonts/SamsungSharpSans-Bold.ttf");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (!(regular == null || bold == null)) {
                String body1 = getString(R.string.share_body_1);
                String body2 = getString(R.string.share_body_2);
                String body3 = getString(R.string.share_body_3);
                // The middle part of the title is set in bold, the rest in regular
                SpannableStringBuilder span = new SpannableStringBuilder(body1 + body2 + body3);
                // With part lengths 5, 4 and 7, the ranges are regular 0–5, bold 5–9 and regular
                // 9–16, so the three spans tile the whole text.
                span.setSpan(new CustomTypefaceSpan("", regular), 0, body1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                span.setSpan(new CustomTypefaceSpan("", bold), body1.length(), body1.length() + body2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // Ending at span.length() ties the last range to the full text length.
                span.setSpan(new CustomTypefaceSpan("", regular), body1.length() + body2.length(), span.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                View titleView = rootView.findViewById(R.id.fsh_tv_title);
                ((TextView) titleView).setText(span);
            }
            ((ImageButton) rootView.findViewById(R.id.fsh_ib_whatsapp)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    AnalyticsTracker.Companion.trackEvent(activity, "share", "tap", "whatsapp");
                    // The strings are read at tap time through the fragment, and
                    // Fragment.getString throws if the fragment is no longer attached.
                    ShareHelper.INSTANCE.shareOnWhatsApp(activity, ShareFragment.this.getString(R.string.share_msg), ShareFragment.this.getString(R.string.share_lnk));
                }
            });
            ((ImageButton) rootView.findViewById(R.id.fsh_ib_twitter)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    AnalyticsTracker.Companion.trackEvent(activity, "share", "tap", "twitter");
                    ShareHelper.INSTANCE.shareOnTwitter(activity, ShareFragment.this.getString(R.string.share_msg), ShareFragment.this.getString(R.string.share_lnk), "", ShareFragment.this.getString(R.string.share_hashtags));
                }
            });
            ((ImageButton) rootView.findViewById(R.id.fsh_ib_facebook)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    AnalyticsTracker.Companion.trackEvent(activity, "share", "tap", "facebook");
                    ShareHelper.INSTANCE.shareOnFacebook(activity, ShareFragment.this.getString(R.string.share_msg), ShareFragment.this.getString(R.string.share_lnk));
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_share, container, false);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The toolbar title is set only when an activity is present; setupViews checks the
            // activity again on its own.
            ToolbarHelper.setToolbarTitle(activity, getString(R.string.share_toolbar));
        }
        setupViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
