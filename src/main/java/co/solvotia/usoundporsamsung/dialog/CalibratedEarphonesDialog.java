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
    private static boolean noiseDetectedVisible;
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
        int i = R.drawable.ic_facebook_link;
        int i2 = R.drawable.ic_twitter_link;
        return kotlin.collections.CollectionsKt.arrayListOf(new DeviceInfo[]{new DeviceInfo("Level 1", "Samsung", i2), new DeviceInfo("J7 Prime", "Samsung", i)});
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
        if (!(regularTypeface == null || boldTypeface == null)) {
            TextView textView = (TextView) view.findViewById(R.id.dce_tv_noisedetected);
            Intrinsics.checkNotNullExpressionValue((Object) textView, "layout.findViewById<Text….id.dce_tv_noisedetected)");
            textView.setTypeface(regularTypeface);
            TextView textView2 = (TextView) view.findViewById(R.id.dce_tv_device);
            Intrinsics.checkNotNullExpressionValue((Object) textView2, "layout.findViewById<TextView>(R.id.dce_tv_device)");
            textView2.setTypeface(regularTypeface);
            TextView textView3 = (TextView) view.findViewById(R.id.dce_tv_estimated);
            Intrinsics.checkNotNullExpressionValue((Object) textView3, "layout.findViewById<Text…w>(R.id.dce_tv_estimated)");
            textView3.setTypeface(regularTypeface);
            TextView textView4 = (TextView) view.findViewById(R.id.dce_tv_medical);
            Intrinsics.checkNotNullExpressionValue((Object) textView4, "layout.findViewById<TextView>(R.id.dce_tv_medical)");
            textView4.setTypeface(regularTypeface);
            Button button = (Button) view.findViewById(R.id.dce_bt_next);
            Intrinsics.checkNotNullExpressionValue((Object) button, "layout.findViewById<Button>(R.id.dce_bt_next)");
            button.setTypeface(boldTypeface);
        }
        if (!noiseDetectedVisible) {
            TextView textView5 = (TextView) view.findViewById(R.id.dce_tv_noisedetected);
            Intrinsics.checkNotNullExpressionValue((Object) textView5, "layout.findViewById<Text….id.dce_tv_noisedetected)");
            textView5.setVisibility(8);
        }
    }

    public final void show(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (!shown && getDevices().size() > 0) {
            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            dialog.setCancelable(false);
            View layout = View.inflate(activity, R.layout.dialog_calibrated_earphones, null);
            ViewStyler viewStyler = ViewStyler.INSTANCE;
            Intrinsics.checkNotNullExpressionValue((Object) layout, "layout");
            viewStyler.style(activity, layout);
            Button button = (Button) layout.findViewById(R.id.dce_bt_next);
            if (button != null) {
                button.setOnClickListener(new DismissClickListener(dialog));
            }
            applyFonts(layout, activity);
            dialog.setView(layout);
            dialog.show();
            shown = true;
        }
    }
}
