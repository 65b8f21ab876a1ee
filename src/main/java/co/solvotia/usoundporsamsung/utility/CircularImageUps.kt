/*
 * Extends CircularImageView to show either a user's photo or a default avatar chosen by gender:
 * "F" picks the female drawable, and "M" or any other value picks the male one. setAvatar takes a
 * bitmap that is already in memory. loadPhotoOrAvatar takes a file path and loads it through
 * Universal Image Loader after a storage permission request. setDrawable only sets the gender
 * fallback.
 */
package co.solvotia.usoundporsamsung.utility

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import co.solvotia.usoundporsamsung.R
import co.solvotia.usoundporsamsung.manager.PermissionManager
import com.mikhaellopez.circularimageview.CircularImageView
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration

class CircularImageUps : CircularImageView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun setAvatar(bitmap: Bitmap?, gender: String) {
        if (context == null)
            return

        if (bitmap != null)
            setImageDrawable(BitmapDrawable(context.resources, bitmap))
        else {
            when (gender) {
                "M" -> setImageDrawable(context.getDrawable(R.drawable.img_avatar_male))
                "F" -> setImageDrawable(context.getDrawable(R.drawable.img_avatar_female))
                else -> setImageDrawable(context.getDrawable(R.drawable.img_avatar_male))
            }
        }
    }

    fun loadPhotoOrAvatar(pathPhoto: String, gender: String) {

        if (context == null)
            return

        // onComplete is true here only if PermissionManager runs the block before
        // requestPermissions returns, and then the method exits without setting a drawable itself;
        // otherwise the gender avatar below is set first and the photo can replace it whenever the
        // block runs.
        var onComplete = false
        val drawable: Drawable? = if (pathPhoto.isNotEmpty()) {
            // The cast requires the view to have an Activity as its context; any other Context
            // throws ClassCastException here.
            PermissionManager.requestPermissions(
                context as Activity,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0) {
                // Nothing else sets the loader up, so the first photo does.
                if (!ImageLoader.getInstance().isInited)
                    ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context))
                ImageLoader
                    .getInstance()
                    .displayImage(
                        "file://${pathPhoto}",
                        this
                    )
                onComplete = true
            }

            if (onComplete)
                return

            when (gender) {
                "M" -> context.getDrawable(R.drawable.img_avatar_male)
                "F" -> context.getDrawable(R.drawable.img_avatar_female)
                else -> context.getDrawable(R.drawable.img_avatar_male)
            }

        } else {
            when (gender) {
                "M" -> context.getDrawable(R.drawable.img_avatar_male)
                "F" -> context.getDrawable(R.drawable.img_avatar_female)
                else -> context.getDrawable(R.drawable.img_avatar_male)
            }
        }

        setImageDrawable(drawable)
    }

    fun setDefaultDrawable(drawable: Drawable) {
        setImageDrawable(drawable)
    }

    fun setDrawable(gender: String) {

        if (context == null)
            return

        when (gender) {
            "M" -> setImageDrawable(context.getDrawable(R.drawable.img_avatar_male))
            "F" -> setImageDrawable(context.getDrawable(R.drawable.img_avatar_female))
            else -> setImageDrawable(context.getDrawable(R.drawable.img_avatar_male))
        }

    }



}
