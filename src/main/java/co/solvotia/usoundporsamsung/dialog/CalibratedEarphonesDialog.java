/*
 * Shows a single non-cancelable dialog about calibrated earphones, guarded by a static flag that
 * every caller shares. show inflates the layout and runs ViewStyler over it. It then wires the
 * next button to DismissClickListener, which dismisses the dialog and resets the flag. Finally it
 * applies typefaces from bundled font assets. The static noiseDetectedVisible setting, set
 * beforehand through setNoiseDetectedVisible, decides whether the noise-detected text stays
 * visible.
 */
package co.solvotia.usoundporsamsung.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.model.ViewStyler;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class CalibratedEarphonesDialog {
    public static final CalibratedEarphonesDialog INSTANCE = new CalibratedEarphonesDialog();
    /**
     * Read only inside applyFonts, so it must be set before show to affect the next dialog. It
     * defaults to false, and false hides the text.
     */
    private static boolean noiseDetectedVisible;
    /**
     * True from a successful show until the next button's listener resets it. Being static, it is
     * shared by all callers.
     */
    private static boolean shown;

    public static final class DeviceInfo {
        public DeviceInfo(String mName, String mManufacturer, int imageId) {
            Intrinsics.checkNotNullParameter(mName, "mName");
            Intrinsics.checkNotNullParameter(mManufacturer, "mManufacturer");
        }
    }

    private CalibratedEarphonesDialog() {
    }

    public static final void setShown(CalibratedEarphonesDialog instance, boolean value) {
        shown = value;
    }

    public final void setNoiseDetectedVisible(boolean visible) {
        noiseDetectedVisible = visible;
    }

    private final ArrayList<DeviceInfo> getDevices() {
        return kotlin.collections.CollectionsKt.arrayListOf(new DeviceInfo[]{new DeviceInfo("Level 1", "Samsung", R.drawable.ic_twitter_link), new DeviceInfo("J7 Prime", "Samsung", R.drawable.ic_facebook_link)});
    }

    private final void applyFonts(View view, Activity activity) {
        Typeface boldTypeface = null;
        Typeface regularTypeface = null;
        try {
            regularTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/SamsungSharpSansRegular-Regular.ttf");
            boldTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/SamsungSharpSans-Bold.ttf");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // A NullPointerException while loading leaves a typeface null. In that case every font
        // change below is skipped, but the visibility step still runs.
        if (!(regularTypeface == null || boldTypeface == null)) {
            TextView noiseDetectedView = (TextView) view.findViewById(R.id.dce_tv_noisedetected);
            Intrinsics.checkNotNullExpressionValue(noiseDetectedView, "layout.findViewById<Text….id.dce_tv_noisedetected)");
            noiseDetectedView.setTypeface(regularTypeface);
            TextView deviceView = (TextView) view.findViewById(R.id.dce_tv_device);
            Intrinsics.checkNotNullExpressionValue(deviceView, "layout.findViewById<TextView>(R.id.dce_tv_device)");
            deviceView.setTypeface(regularTypeface);
            TextView estimatedView = (TextView) view.findViewById(R.id.dce_tv_estimated);
            Intrinsics.checkNotNullExpressionValue(estimatedView, "layout.findViewById<Text…w>(R.id.dce_tv_estimated)");
            estimatedView.setTypeface(regularTypeface);
            TextView medicalView = (TextView) view.findViewById(R.id.dce_tv_medical);
            Intrinsics.checkNotNullExpressionValue(medicalView, "layout.findViewById<TextView>(R.id.dce_tv_medical)");
            medicalView.setTypeface(regularTypeface);
            Button nextButton = (Button) view.findViewById(R.id.dce_bt_next);
            Intrinsics.checkNotNullExpressionValue(nextButton, "layout.findViewById<Button>(R.id.dce_bt_next)");
            nextButton.setTypeface(boldTypeface);
        }
        // Runs whether or not the fonts loaded. GONE makes the text take no layout space at all.
        if (!noiseDetectedVisible) {
            TextView noiseDetectedView = (TextView) view.findViewById(R.id.dce_tv_noisedetected);
            Intrinsics.checkNotNullExpressionValue(noiseDetectedView, "layout.findViewById<Text….id.dce_tv_noisedetected)");
            noiseDetectedView.setVisibility(View.GONE);
        }
    }

    public final void show(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // getDevices always returns two entries, so in practice only the shown flag decides
        // whether the dialog appears.
        if (!shown && getDevices().size() > 0) {
            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            dialog.setCancelable(false);
            View layout = View.inflate(activity, R.layout.dialog_calibrated_earphones, null);
            Intrinsics.checkNotNullExpressionValue(layout, "layout");
            ViewStyler.INSTANCE.style(activity, layout);
            Button button = (Button) layout.findViewById(R.id.dce_bt_next);
            if (button != null) {
                button.setOnClickListener(new DismissClickListener(dialog));
            }
            // Fonts and visibility are applied before setView and show, so the dialog first
            // appears already styled.
            applyFonts(layout, activity);
            dialog.setView(layout);
            dialog.show();
            // Set only after the dialog is showing. It stays true until DismissClickListener
            // clears it.
            shown = true;
        }
    }
}
