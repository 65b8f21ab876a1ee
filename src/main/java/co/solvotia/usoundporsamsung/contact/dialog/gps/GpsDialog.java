/*
 * Shows a non-cancelable alert from the dialog_inactive_gps layout and applies two bundled fonts
 * when both load. One shared instance keeps the dialog and a showing flag in static fields. show
 * builds and displays a dialog only while the flag is false, and dismiss closes the dialog and
 * clears the flag. The OK button's listener calls dismiss, so one tap closes the dialog and lets
 * the next show build a fresh one.
 */
package co.solvotia.usoundporsamsung.contact.dialog.gps;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import co.solvotia.usoundporsamsung.R;

public final class GpsDialog {

    public static final GpsDialog INSTANCE;

    private static AlertDialog dialog;
    /**
     * True from the end of show until dismiss; while it is true, show returns without doing
     * anything.
     */
    private static boolean showing;

    private GpsDialog() {}

    public final GpsDialog getInstance() {
        return INSTANCE;
    }

    public final void show(Context context) {
        if (!showing) {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(context);
            builder.setCancelable(false);
            Typeface roboto = null;
            Typeface robotoBold = null;

            View dialogView = View.inflate(context, R.layout.dialog_inactive_gps, null);
            Button bOk = dialogView.findViewById(R.id.digps_b_yes);

            // Only NullPointerException is caught, so any other exception from loading a font
            // leaves show before the dialog is built.
            try {
                roboto = Typeface.createFromAsset(context.getAssets(), "fonts/SamsungSharpSansRegular-Regular.ttf");
                robotoBold = Typeface.createFromAsset(context.getAssets(), "fonts/SamsungSharpSans-Bold.ttf");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // Fonts are applied only if both load; otherwise every view keeps the typeface from
            // the layout.
            if (roboto != null && robotoBold != null) {
                TextView tvTitle = dialogView.findViewById(R.id.digps_tv_title);
                tvTitle.setTypeface(robotoBold);

                TextView tvBody = dialogView.findViewById(R.id.digps_tv_body);
                tvBody.setTypeface(roboto);

                bOk.setTypeface(robotoBold);
            }

            bOk.setOnClickListener(OkClickListener.INSTANCE);

            builder.setView(dialogView);
            dialog = builder.create();
            if (dialog != null) {
                dialog.show();
            }
            showing = true;
        }
    }

    public final void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Cleared even when no dialog was built, so the next show always creates a new one.
        showing = false;
    }

    static {
        GpsDialog gpsDialog = new GpsDialog();
        INSTANCE = gpsDialog;
    }
}
