/*
 * Glide listener for one professional's photo request. Success and failure both call the view
 * model's addPhoto, with the bitmap or with null, so a failed load is recorded as well as a loaded
 * one.
 */
package co.solvotia.usoundporsamsung.contactprofessional.view.activity;

import android.graphics.Bitmap;

import co.solvotia.usoundporsamsung.data.professional.Professional;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ImageLoadListener implements RequestListener<Bitmap> {
    final ImagePreloader preloader;
    final Professional professional;

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // The activity is reached through the preloader that created this listener.
        ContactProfessionalActivity.viewModelOf(this.preloader.activity).addPhoto(this.professional, null);
        // Returning false lets Glide go on with its normal handling of the failure.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        ContactProfessionalActivity.viewModelOf(this.preloader.activity).addPhoto(this.professional, resource);
        // Returning false lets Glide still deliver the bitmap to the target.
        return false;
    }


    ImageLoadListener(Professional professional, ImagePreloader preloader) {
        this.preloader = preloader;
        this.professional = professional;
    }
}
