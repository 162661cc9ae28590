/*
 * State and helpers shared between screens: the picked photo's uri, a fixed temp file on external
 * storage for the crop screen, and a trim that crops a bitmap to its non-transparent content.
 */
package tellazo.republicphotoblender.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Republic__Utils {

    /**
     * The photo picked on the main screen; the crop screen reads the temp file when it is null.
     */
    public static Uri selectedImageUri;

    /**
     * Writes the bitmap as tempBackgroung.jpg on external storage, where the crop screen reads it.
     */
    public static void saveBitmapImage(Bitmap bitmap) {
        File file = new File(Environment.getExternalStorageDirectory(), "tempBackgroung.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG keeps no transparency. A failed write is only logged, and the caller is not
            // told.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cuts off the fully transparent rows and columns around the picture.
     */
    public static Bitmap TrimBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The top byte of an ARGB pixel is its alpha, so any pixel that is not fully
                // transparent widens the box. Example: in a 10x10 bitmap where only (2,3) and
                // (5,7) are visible, the box is x 2..5 and y 3..7, which gives 4x5.
                if ((pixels[y * width + x] >>> 24) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            // With no visible pixel, right stays -1, and the same bitmap is returned instead of
            // one of zero size.
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }
}
