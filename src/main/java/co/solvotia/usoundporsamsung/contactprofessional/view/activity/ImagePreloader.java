/*
 * Callback, run when ProfessionalRepository invokes it, that filters the professionals and starts
 * one Glide bitmap request for each professional with a profile URL. Each request is sized 100 by
 * 100, caches the source data on disk and reports through its own ImageLoadListener. Completion is
 * marked at once when there is nothing to load or when starting the requests throws.
 */
package co.solvotia.usoundporsamsung.contactprofessional.view.activity;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import co.solvotia.usoundporsamsung.data.professional.Professional;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ImagePreloader extends Lambda implements Function0 {
    final ContactProfessionalActivity activity;

    @Override
    public Object invoke() {
        this.preload();
        return Unit.INSTANCE;
    }

    public final void preload() {
        // Filtering runs first, so the list read below is the filtered one.
        ContactProfessionalActivity.viewModelOf(this.activity).filterProfessionals();
        // With no photo to load, no ImageLoadListener reports, so the list is complete now.
        if (ContactProfessionalActivity.viewModelOf(this.activity).getWithProfileUrlList().isEmpty()) {
            ContactProfessionalActivity.viewModelOf(this.activity).markComplete();
        }

        try {
            for (Professional professional : ContactProfessionalActivity.viewModelOf(this.activity).getWithProfileUrlList()) {
                // Glide.with(activity) ties each request to the activity's lifecycle.
                RequestBuilder<Bitmap> requestBuilder = Glide.with(this.activity).asBitmap();
                requestBuilder.load(professional.getProfileUrl());
                // override sets the decoded size to 100 by 100 pixels, and DATA caches the fetched
                // bytes on disk rather than the resized result.
                RequestBuilder<Bitmap> sizedRequest = requestBuilder.override(100, 100).diskCacheStrategy(DiskCacheStrategy.DATA);
                sizedRequest.listener(new ImageLoadListener(professional, this));
                // submit starts the load asynchronously; the returned future is ignored, so
                // results arrive only through the listener.
                sizedRequest.submit();
            }
        } catch (Exception e) {
            // An exception stops the loop; requests already submitted still report, later ones
            // never start, and completion is marked anyway.
            ContactProfessionalActivity.viewModelOf(this.activity).markComplete();
            e.printStackTrace();
        }

    }

    ImagePreloader(ContactProfessionalActivity activity) {
        super(0);
        this.activity = activity;
    }
}
