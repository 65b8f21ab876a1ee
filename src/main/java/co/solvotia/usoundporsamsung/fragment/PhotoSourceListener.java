/*
 * Handles a tap in the photo source dialog by starting the gallery or camera flow of a
 * ListTestUpsFragment.
 */
package co.solvotia.usoundporsamsung.fragment;

import android.content.Context;
import android.content.DialogInterface;

import co.solvotia.usoundporsamsung.R;

final class PhotoSourceListener implements DialogInterface.OnClickListener {
    final String[] options;
    final Context context;
    final ListTestUpsFragment fragment;

    PhotoSourceListener(String[] options, androidx.appcompat.app.AlertDialog.Builder builder, Context context, ListTestUpsFragment fragment) {
        this.options = options;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The choice is matched by comparing the tapped text with the resource strings, not by its
        // position; text that matches neither does nothing.
        String option = options[which];
        if (context.getString(R.string.popup_selectpicture_gallery).equals(option)) {
            ListTestUpsFragment.onGalleryChosen(fragment);
        } else if (context.getString(R.string.popup_selectpicture_takephoto).equals(option)) {
            ListTestUpsFragment.onCameraChosen(fragment);
        }
    }
}
