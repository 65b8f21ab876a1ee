/*
 * Static helpers that configure the toolbar with id aom_inc_toolbar in a given activity:
 * installing it as the support action bar, adding a back arrow, setting a bold-font title,
 * coloring it, hiding the bar and refreshing its menu. Every helper does nothing for a null
 * activity, and those that look up the toolbar also skip when it is missing. The casts to
 * AppCompatActivity throw for any other activity type. hideActionBar and invalidateActionBarMenu
 * act on whatever support action bar is installed, so they depend on an earlier setup call.
 */
package co.solvotia.usoundporsamsung.utility;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import co.solvotia.usoundporsamsung.R;

public class ToolbarHelper {

    public static void setUpBackToolbar(Activity mActivity) {
        if (mActivity != null) {
            // The cast happens before the toolbar lookup, so a plain Activity throws even when no
            // toolbar exists.
            AppCompatActivity compatActivity = (AppCompatActivity) mActivity;
            Toolbar atoolbar = mActivity.findViewById(R.id.aom_inc_toolbar);
            if (atoolbar != null) {
                // The toolbar must be installed first so the following getSupportActionBar calls
                // configure this toolbar.
                compatActivity.setSupportActionBar(atoolbar);
                if (compatActivity.getSupportActionBar() != null) {
                    compatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    compatActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
                    // The white back arrow replaces the default up indicator.
                    Drawable upArrow = ContextCompat.getDrawable(mActivity, R.drawable.ic_arrow_back_white);
                    compatActivity.getSupportActionBar().setHomeAsUpIndicator(upArrow);
                }
            }
        }
    }

    public static void setToolbarTitle(Activity mActivity, String name) {
        if (mActivity != null) {
            Toolbar toolbar = mActivity.findViewById(R.id.aom_inc_toolbar);
            if (toolbar != null) {
                SpannableString s = new SpannableString(name);
                // The span covers the whole title. The file name is resolved under fonts and
                // cached by CachedTypefaceSpan.
                s.setSpan(new CachedTypefaceSpan(mActivity, "SamsungSharpSans-Bold.ttf"),
                        0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                toolbar.setTitle(s);
                ((AppCompatActivity) mActivity).setSupportActionBar(toolbar);
            }
        }
    }

    public static void setToolbarColors(Activity mActivity, String backgroundValue,
                                        int backgroundColor, int titleColor) {
        if (mActivity != null) {
            Toolbar atoolbar = mActivity.findViewById(R.id.aom_inc_toolbar);
            if (atoolbar != null) {
                // Only the exact value "color" treats backgroundColor as a color resource and
                // applies titleColor. Any other value treats it as a drawable resource and leaves
                // the title color unchanged. A null backgroundValue throws.
                if (backgroundValue.equals("color")) {
                    atoolbar.setBackgroundColor(ContextCompat.getColor(mActivity, backgroundColor));
                    atoolbar.setTitleTextColor(ContextCompat.getColor(mActivity, titleColor));
                } else {
                    Drawable background = ContextCompat.getDrawable(mActivity, backgroundColor);
                    atoolbar.setBackground(background);
                }
            }
        }
    }

    public static void hideActionBar(Activity mActivity) {
        if (mActivity != null) {
            AppCompatActivity compatActivity = (AppCompatActivity) mActivity;
            if (compatActivity.getSupportActionBar() != null) {
                compatActivity.getSupportActionBar().hide();
            }
        }
    }

    public static void attachToolbar(Activity mActivity) {
        if (mActivity != null) {
            AppCompatActivity compatActivity = (AppCompatActivity) mActivity;
            Toolbar atoolbar = mActivity.findViewById(R.id.aom_inc_toolbar);
            // Installs the toolbar without changing its home button, unlike setUpBackToolbar.
            if (atoolbar != null)
                compatActivity.setSupportActionBar(atoolbar);

        }
    }

    public static void invalidateActionBarMenu(Activity mActivity) {
        if (mActivity != null) {
            AppCompatActivity compatActivity = (AppCompatActivity) mActivity;
            if (compatActivity.getSupportActionBar() != null) {
                compatActivity.getSupportActionBar().invalidateOptionsMenu();
            }
        }
    }
}
