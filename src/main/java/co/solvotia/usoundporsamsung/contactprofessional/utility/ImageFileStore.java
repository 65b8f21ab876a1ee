/*
 * Stores and reads images as files in a directory the caller passes in, through one shared
 * instance. saveBitmap writes a PNG and returns its path, loadBitmap decodes a file back into a
 * Bitmap, and deleteFile removes a file by name. No state is kept between calls; the directory and
 * file name given each time pick the file.
 */
package co.solvotia.usoundporsamsung.contactprofessional.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageFileStore {
    public static final ImageFileStore INSTANCE = new ImageFileStore();

    /**
     * Returns true if the file existed and a delete was attempted.
     */
    public final boolean deleteFile(File externalFilesDir, String fileName) {
        boolean deleted = false;
        // An empty name skips the lookup and returns false.
        if (fileName.length() > 0) {
            File file = new File(externalFilesDir, fileName);
            if (file.exists()) {
                // The result of delete is ignored, so true means only that the file was found.
                file.delete();
                deleted = true;
            } else {
                deleted = false;
            }
        }

        return deleted;
    }

    /**
     * Writes the image as PNG and returns the file path, or an empty string if compression failed.
     */
    public final String saveBitmap(File externalFilesDir, Bitmap image, String fileName) {
        try {
            String path;
            File file = new File(externalFilesDir, fileName);
            // Opening the stream creates or truncates the file before compress runs;
            // try-with-resources closes it on both outcomes.
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                // PNG is lossless, so Android ignores this quality value.
                int quality = 100;
                if (image.compress(Bitmap.CompressFormat.PNG, quality, outputStream)) {
                    path = file.getPath();
                } else {
                    path = "";
                }
            }
            return path;
        } catch (IOException e) {
            // An IOException from opening or closing the file reaches the caller unchecked, even
            // though the method declares no throws clause.
            throw sneakyThrow(e);
        }
    }

    public final Bitmap loadBitmap(File externalFilesDir, String fileName) {
        Bitmap bitmap;
        try {
            File file = new File(externalFilesDir, fileName);
            // decodeFile returns null for a missing or undecodable file, and the catch also turns
            // exceptions into null, so callers must handle null.
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), new BitmapFactory.Options());
        } catch (Exception e) {
            bitmap = null;
        }

        return bitmap;
    }

    private ImageFileStore() {
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw, and nothing is ever
        // returned.
        throw (T) thrown;
    }
}
