/*
 * Inflates the third intro slide, sets the toolbar title to Slide3, and builds a tappable terms
 * line. setupViews styles the title in bold, then joins two string resources into one
 * SpannableString. The first part is set in the regular font; the second is bold, underlined,
 * white and clickable. Tapping the second part opens the URI from another string resource through
 * an ACTION_VIEW intent. All of this runs only while an activity is attached.
 */
package co.solvotia.usoundporsamsung.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.utility.CustomTypefaceSpan;
import co.solvotia.usoundporsamsung.utility.ToolbarHelper;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IntroSlide3Fragment extends Fragment {
    private HashMap viewCache;

    static {
        new PrivateConstructorMarker(null);
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    public final void setupViews(View rootView) {
        Activity activity = getActivity();
        if (activity != null) {
            Typeface boldTypeface = null;
            Typeface regularTypeface = null;
            try {
                regularTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/SamsungSharpSansRegular-Regular.ttf");
                boldTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/SamsungSharpSans-Bold.ttf");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (regularTypeface != null && boldTypeface != null) {
                View title = rootView.findViewById(R.id.fis3_tv_title);
                ((TextView) title).setTypeface(boldTypeface);
            }
            // Example: if intro is 10 characters and linkText is 5, the regular span covers 0 to
            // 10, and the bold and clickable spans both cover 10 to 15, so only the link text
            // reacts to taps.
            String intro = getString(R.string.introslide1_tyc);
            String linkText = getString(R.string.introslide1_tyc_txt);
            // Regular intro text followed by a bold, underlined link to the terms
            SpannableString termsText = new SpannableString(intro + linkText);
            // SPAN_EXCLUSIVE_INCLUSIVE lets a span grow over text inserted at its end but not at
            // its start.
            termsText.setSpan(new CustomTypefaceSpan("", regularTypeface), 0, intro.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            termsText.setSpan(new CustomTypefaceSpan("", boldTypeface), intro.length(), termsText.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            termsText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    // The link is read from resources when the user taps, not when the span is
                    // built.
                    IntroSlide3Fragment.this.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(IntroSlide3Fragment.this.getString(R.string.introslide1_tyc_link))));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // super applies the default link styling from the paint; the lines after it
                    // then force the underline and turn the text white, replacing the default link
                    // colour.
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    ds.setColor(Color.WHITE);
                }
            }, intro.length(), termsText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            View termsView = rootView.findViewById(R.id.fis3_tv_tyc);
            ((TextView) termsView).setText(termsText);
            // Without LinkMovementMethod, the TextView would not deliver touches to the
            // ClickableSpan and the link would not open.
            View termsView1 = rootView.findViewById(R.id.fis3_tv_tyc);
            ((TextView) termsView1).setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight stops the pressed link from being painted with the default
            // selection colour.
            View termsView2 = rootView.findViewById(R.id.fis3_tv_tyc);
            ((TextView) termsView2).setHighlightColor(Color.TRANSPARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_intro_slide3, container, false);
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            ToolbarHelper.setToolbarTitle(activity, "Slide3");
        }

        setupViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public static final class PrivateConstructorMarker {
        private PrivateConstructorMarker() {
        }

        public PrivateConstructorMarker(DefaultConstructorMarker marker) {
            this();
        }
    }
}
