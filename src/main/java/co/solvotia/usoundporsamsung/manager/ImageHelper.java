/*
 * Turns photos taken or picked by the user into upright, size-limited JPEG files. createImageFile
 * supplies a camera target file, and loadBitmap decodes a file and corrects its orientation.
 * compressImage writes a copy whose longer side is 500 px and then deletes the source.
 * getPathFromUri copies a content-URI image into the app's private "images" directory, and
 * getCompressedPath saves a copy whose longer side is 200 px. Each decode is followed by a second
 * stream that fixOrientation uses only to read the EXIF tag. Failures are printed and signalled by
 * null or "".
 */
package co.solvotia.usoundporsamsung.manager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import co.solvotia.usoundporsamsung.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

/**
 *
 * Clase que permite manejar imagenes con el constructor de ImageHelper
 * @param context Contexto
 *
 */
public final class ImageHelper {

    public static final class Companion {

        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        new Companion(null);
    }

    private Context context;

    public ImageHelper(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    /**
     * Returns a new filtered bitmap; a 90 or 270 degree turn swaps width and height, as 4000x3000
     * becomes 3000x4000.
     */
    private final Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotatedImg = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        Intrinsics.checkNotNullExpressionValue(rotatedImg, "Bitmap.createBitmap(bitm…ix,\n                true)");
        return rotatedImg;
    }

    /**
     * The longer side becomes maxSize and the other side is scaled by the aspect ratio and
     * truncated. A 4000x3000 image with maxSize 500 gives ratio 1.333, so 500x375; 3000x4000 gives
     * 375x500. A square image takes the else branch and becomes 500x500. Smaller images are
     * enlarged, so 200x100 becomes 500x250.
     */
    private final Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        int width;
        int height;

        float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        int finalSize = maxSize;

        if (ratio > 1) {
            width = finalSize;
            height = (int) (finalSize / ratio);
        } else {
            width = (int) (finalSize * ratio);
            height = finalSize;
        }

        Bitmap image = Bitmap.createScaledBitmap(bitmap, width, height, true);
        Intrinsics.checkNotNullExpressionValue(image, "Bitmap.createScaledBitma…age, width, height, true)");
        return image;
    }

    /**
     * If the EXIF read fails, orientation stays 0 (ORIENTATION_UNDEFINED) and the bitmap is
     * returned unchanged. The same happens for the transpose and transverse tags, which have no
     * case. The stream is read but not closed here; callers close it.
     */
    private final Bitmap fixOrientation(Bitmap bitmap, InputStream imgInputStream) {
        ExifInterface exif = null;
        int orientation = 0;
        try {
            exif = new ExifInterface(imgInputStream);
            // Orientacion EXIF, 1 (normal) por defecto
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {

            e.printStackTrace();
        }

        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL: // normal
                return bitmap;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: // volteada horizontalmente
                return flipBitmap(bitmap, true, false);
            case ExifInterface.ORIENTATION_FLIP_VERTICAL: // volteada verticalmente
                return  flipBitmap(bitmap, false, true);
            case ExifInterface.ORIENTATION_ROTATE_90: // rotada 90
                return  rotateBitmap(bitmap, 90F);
            case ExifInterface.ORIENTATION_ROTATE_180: // rotada 180
                return  rotateBitmap(bitmap, 180F);
            case ExifInterface.ORIENTATION_ROTATE_270: // rotada 270
                return rotateBitmap(bitmap, 270F);

            default:
                return  bitmap;
        }
    }

    /**
     * A scale factor of -1 mirrors the image along that axis; the size is unchanged.
     */
    private final Bitmap flipBitmap(Bitmap source, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        matrix.preScale(horizontal ? -1f : 1f, vertical ? -1f : 1f);
        Bitmap newImage = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        Intrinsics.checkNotNullExpressionValue(newImage, "Bitmap.createBitmap(bitm…ix,\n                true)");
        return newImage;
    }

    /**
     * getDir creates the private "images" directory if needed. The random UUID name means one save
     * never overwrites another. The JPEG is written at quality 100.
     */
    private final String saveBitmap(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("images", Context.MODE_PRIVATE);
        File file = new File(directory, UUID.randomUUID() + ".jpg");
        FileOutputStream fos = null;
        // If writing fails the exception is printed and "" is returned, as for an unreadable image.
        try {
            fos = new FileOutputStream(file);
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        String imagePath = file.getPath();
        Intrinsics.checkNotNullExpressionValue(imagePath, "file.path");
        return imagePath;
    }

    /**
     * Both arguments are required: the file supplies the pixels and the URI supplies the EXIF tag.
     * If either is null, the result is null. If the content resolver gives no stream, the decoded
     * bitmap is returned without orientation correction.
     */
    public final Bitmap loadBitmap(File file, Uri imageFileUri) {
        Bitmap bitmap = null;
        if (file != null && imageFileUri != null) {
            try {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                InputStream imgInputStream = context.getContentResolver().openInputStream(imageFileUri);

                if (imgInputStream != null) {
                    Intrinsics.checkNotNullExpressionValue(bitmap, "bitmap");
                    bitmap = fixOrientation(bitmap, imgInputStream);
                    imgInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Uses the first entry from getExternalFilesDirs, the primary external storage, for the
     * Pictures directory. The name is a UUID prefix plus the random suffix that createTempFile
     * adds and ".jpg". A null context gives null.
     */
    public final File createImageFile(Context context) throws IOException {
        if (context != null) {
            return File.createTempFile(String.valueOf(UUID.randomUUID()), ".jpg", context.getExternalFilesDirs(Environment.DIRECTORY_PICTURES)[0]);
        } else {
            return null;
        }
    }

    /**
     * The output file is created first; then the image is oriented, scaled to 500 px on its longer
     * side and written. The original is deleted only after the stream closes without an exception.
     * Any exception after file creation is printed and null is returned.
     */
    public final File compressImage(File actualImageFile, Activity activity) {
        File resultFile;
        Uri actualImageUri;
        Intrinsics.checkNotNullParameter(activity, "activity");
        // paths[0] is the primary external storage, the same directory that createImageFile uses.
        File[] paths = context.getExternalFilesDirs(Environment.DIRECTORY_PICTURES);
        if (actualImageFile != null) {
            // The FileProvider URI, with its authority from R.string.provider, reopens the same
            // file through the content resolver so its EXIF tag can be read.
            actualImageUri = FileProvider.getUriForFile(activity, activity.getString(R.string.provider), actualImageFile);
            try {
                resultFile = File.createTempFile(actualImageFile.getName(), ".jpg", paths[0]);
            } catch (IOException e) {
                // Relanza la excepcion sin declararla en la firma
                throw sneakyThrow(e);
            }
            try {
                FileOutputStream os = new FileOutputStream(resultFile);
                Bitmap bitmap = BitmapFactory.decodeFile(actualImageFile.getAbsolutePath());
                InputStream imgInputStream = context.getContentResolver().openInputStream(actualImageUri);
                if (imgInputStream != null) {
                    Intrinsics.checkNotNullExpressionValue(bitmap, "litBitmap");
                    bitmap = fixOrientation(bitmap, imgInputStream);
                    imgInputStream.close();
                    // Scaling runs after the orientation fix, so the 500 px limit applies to the
                    // longer side as the image is displayed.
                    bitmap = scaleBitmap(bitmap, 500);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                }
                os.flush();
                os.close();

                // This step runs only after the output stream has closed, so any earlier exception
                // leaves the source file in place.
                if (actualImageFile.exists()) {
                    actualImageFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultFile = null;
            }
        } else {
            resultFile = null;
        }

        return resultFile;
    }



    /**
     * Returns the path of a newly saved private copy of the image behind the URI, decoded through
     * MediaStore and oriented from its EXIF tag. The result is "" when the URI is null or decoding
     * throws.
     */
    public final String getPathFromUri(Uri contentUri) {

        Bitmap bitmap = null;
        if (contentUri != null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), contentUri);
                InputStream imgInputStream = context.getContentResolver().openInputStream(contentUri);
                if (imgInputStream != null) {
                    Intrinsics.checkNotNullExpressionValue(bitmap, "bitmap");
                    bitmap = fixOrientation(bitmap, imgInputStream);
                    imgInputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap != null ? saveBitmap(bitmap) : "";
    }

    /**
     * Decodes the file, scales its longer side to 200 px and saves it as a new private JPEG.
     * Returns that path, or "" when outputFile is null.
     */
    public final String getCompressedPath(File outputFile) {
        Bitmap output = null;
        if (outputFile != null) {
            try {
                if (false) {
                    throw (IOException) null;
                }
                output = scaleBitmap(BitmapFactory.decodeFile(outputFile.getAbsolutePath()), 200);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (output != null) {
                return saveBitmap(output);
            }
        }

        return "";
    }

    /**
     * The cast to T is erased, so the original checked exception is thrown unchanged while the
     * compiler treats it as unchecked. The RuntimeException return type lets callers write "throw
     * sneakyThrow(e)" to end a branch.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
