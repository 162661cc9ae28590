/*
 * Decodes photos at a reduced size and turns them upright. The bounds are read first, without
 * pixels, and a power-of-two sample size is chosen from them. The pixels are then decoded at that
 * size, and the EXIF orientation picks a 90, 180 or 270 degree turn. The uri variant opens the
 * content stream three times, because each read consumes it; the file variants read from the path
 * instead.
 */
package tellazo.republicphotoblender.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class Republic_AdjustBitmap {

    /**
     * Decodes the photo at the uri scaled down by a power of two while its longer side stays above
     * maxSize, then turns it upright by its EXIF orientation. A photo that cannot be decoded
     * throws IOException, as one that cannot be read does.
     */
    public static Bitmap getCorrectlyOrientedImage(Context context, Uri photoUri, int maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream is = context.getContentResolver().openInputStream(photoUri);
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeStream(is, null, options);
        is.close();

        options.inSampleSize = sampleSize(options, maxSize, maxSize);
        options.inJustDecodeBounds = false;
        is = context.getContentResolver().openInputStream(photoUri);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        is.close();
        if (bitmap == null) {
            throw new IOException("Cannot decode " + photoUri);
        }

        is = context.getContentResolver().openInputStream(photoUri);
        int orientation = new ExifInterface(is).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        is.close();
        return rotate(bitmap, orientation);
    }

    /**
     * Decodes the file scaled down by a power of two while it stays above the given size.
     */
    public static Bitmap decodeFile(File file, int requiredHeight, int requiredWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = sampleSize(options, requiredWidth, requiredHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Turns the bitmap decoded from the file upright by the file's EXIF orientation.
     */
    public static Bitmap adjustImageOrientation(File file, Bitmap bitmap) {
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            return rotate(bitmap, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException e) {
            e.printStackTrace();
            // Without readable EXIF data the bitmap is returned unrotated.
            return bitmap;
        }
    }

    private static int sampleSize(BitmapFactory.Options options, int requiredWidth, int requiredHeight) {
        // The sample doubles while both sides, divided by the doubled sample, still reach the
        // required size, so both sides stay at or above it. Example: 60x40 with 20x20 required
        // gives 30x20 at sample 2, which passes, so the sample becomes 2. 15x10 at sample 4 fails,
        // so 2 is kept and the decode gives 30x20.
        int sample = 1;
        while (options.outWidth / (sample * 2) >= requiredWidth && options.outHeight / (sample * 2) >= requiredHeight) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap rotate(Bitmap bitmap, int orientation) {
        int degrees;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            degrees = 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            degrees = 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            degrees = 270;
        } else {
            // Normal, unknown and mirrored orientations return the same bitmap object untouched.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A quarter turn swaps width and height, so 30x20 becomes 20x30; filtering smooths the
        // rotated pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
