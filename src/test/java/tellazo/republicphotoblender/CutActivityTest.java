/*
 * Robolectric tests, with native graphics so that bitmaps hold real pixels, of the crop screen and
 * the orientation helpers. A photo is made as a red-and-blue JPEG in the cache dir and handed in
 * the way the main screen does, through Republic__Utils.selectedImageUri and isFromMain. The tests
 * then check the fitted preview, Done, Skip, unreadable input, rotation, the two resize helpers
 * and EXIF handling. The static fields they read outlive each screen, so each test resets
 * finalimage before acting on it.
 */
package tellazo.republicphotoblender;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import tellazo.republicphotoblender.activity.Rebublic_Cut_Activity;
import tellazo.republicphotoblender.activity.Rebublic_EditFilterActivity;
import tellazo.republicphotoblender.utils.Republic_AdjustBitmap;
import tellazo.republicphotoblender.utils.Republic__Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutActivityTest {

    /**
     * A picture whose left half is red and right half blue.
     */
    static Bitmap halves(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Canvas left = new Canvas(bitmap);
        // Clipping to the left half makes drawColor paint only that half red over the blue fill.
        left.clipRect(0, 0, width / 2, height);
        left.drawColor(Color.RED);
        return bitmap;
    }

    /**
     * A photo file as the gallery hands it on.
     */
    static Uri photo(int width, int height) throws IOException {
        Bitmap bitmap = halves(width, height);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo_" + width + "x" + height + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        // A file uri, so the content resolver reads the file directly.
        return Uri.fromFile(file);
    }

    private Rebublic_Cut_Activity openFromMain() throws IOException {
        Republic__Utils.selectedImageUri = photo(600, 400);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Rebublic_Cut_Activity.class).putExtra("isFromMain", true);
        return Robolectric.buildActivity(Rebublic_Cut_Activity.class, intent).setup().get();
    }

    private static Bitmap shown(Rebublic_Cut_Activity cut) {
        // The preview's inner ImageView comes from the cropper library's own ids, not the app's.
        ImageView image = cut.findViewById(com.edmodo.cropper.R.id.ImageView_image);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void pickedPhotoShowsFittedAndDoneGivesTheEditorTheCrop() throws IOException {
        Rebublic_Cut_Activity cut = openFromMain();
        CropImageView crop = cut.findViewById(R.id.cropimage);
        int screenWidth = cut.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth, crop.getLayoutParams().width);
        // The 600x400 photo is 3:2, so at full screen width the view is two thirds as high; the
        // delta of 1 allows for rounding.
        assertEquals(screenWidth * 2 / 3, crop.getLayoutParams().height, 1);
        assertEquals(crop.getLayoutParams().width, shown(cut).getWidth());

        Rebublic_Cut_Activity.finalimage = null;
        cut.findViewById(R.id.done).performClick();
        assertNotNull(Rebublic_Cut_Activity.finalimage);
        // Only an upper bound on the crop's width is checked here.
        assertTrue(Rebublic_Cut_Activity.finalimage.getWidth() <= screenWidth);
        assertEquals(Rebublic_EditFilterActivity.class.getName(),
                shadowOf(cut).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skipGivesTheEditorTheUncroppedPhotoAndLeavesTheTempFile() throws IOException {
        Rebublic_Cut_Activity cut = openFromMain();
        Bitmap uncropped = shown(cut);
        Rebublic_Cut_Activity.finalimage = null;

        cut.findViewById(R.id.skip).performClick();
        // assertSame proves that Skip hands on the very bitmap on show, not a copy.
        assertSame(uncropped, Rebublic_Cut_Activity.finalimage);
        // Skip clears the picked uri, so the crop screen's next read falls back to the temp file
        // checked just below.
        assertNull(Republic__Utils.selectedImageUri);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "tempBackgroung.jpg").exists());

        Intent next = shadowOf(cut).getNextStartedActivity();
        Rebublic_EditFilterActivity editor = Robolectric.buildActivity(Rebublic_EditFilterActivity.class, next).setup().get();
        // Building the editor from the started intent tests the handoff end to end: its photo view
        // holds a bitmap the size of the uncropped photo.
        Bitmap masked = ((BitmapDrawable) Rebublic_EditFilterActivity.ivPhotoImages.getDrawable()).getBitmap();
        assertEquals(uncropped.getWidth(), masked.getWidth());
        assertEquals(uncropped.getHeight(), masked.getHeight());
    }

    @Test
    public void aPhotoThatCannotBeReadOrDecodedClosesTheScreen() throws IOException {
        File notAPhoto = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.jpg");
        FileOutputStream out = new FileOutputStream(notAPhoto);
        out.write("not a photo".getBytes());
        out.close();
        // A missing file fails when opened and a text file decodes to null, and both make
        // getCorrectlyOrientedImage throw IOException. In either case the screen must be finishing
        // once setup returns.
        for (File file : new File[]{new File(notAPhoto.getParent(), "missing.jpg"), notAPhoto}) {
            Republic__Utils.selectedImageUri = Uri.fromFile(file);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Rebublic_Cut_Activity.class).putExtra("isFromMain", true);
            assertTrue(Robolectric.buildActivity(Rebublic_Cut_Activity.class, intent).setup().get().isFinishing());
        }
    }

    @Test
    public void rotateTurnsThePhotoAQuarterATap() throws IOException {
        Rebublic_Cut_Activity cut = openFromMain();
        Bitmap before = shown(cut);
        cut.findViewById(R.id.rotate).performClick();
        // One tap is a quarter turn that swaps the sides, and a second tap restores the original
        // width.
        assertEquals(before.getHeight(), shown(cut).getWidth());
        assertEquals(before.getWidth(), shown(cut).getHeight());
        cut.findViewById(R.id.rotate).performClick();
        assertEquals(before.getWidth(), shown(cut).getWidth());
    }

    @Test
    public void resizeKeepsTheRatioForLandscapeAndPortrait() throws IOException {
        Rebublic_Cut_Activity cut = openFromMain();
        Bitmap landscape = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Bitmap portrait = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);

        Bitmap scaled = cut.getResizedBitmappKanada(landscape, 750);
        // getResizedBitmappKanada scales the longer side to the given size and the other side by
        // the same factor: 300x200 at 750 gives 750x500, and 200x300 gives 500x750.
        assertEquals(750, scaled.getWidth());
        assertEquals(500, scaled.getHeight());
        scaled = cut.getResizedBitmappKanada(portrait, 750);
        assertEquals(500, scaled.getWidth());
        assertEquals(750, scaled.getHeight());

        // resizeImageToNewSize fits the picture inside the box using the smaller ratio. For
        // 300x200, 1080/300 = 3.6 is below 1770/200 = 8.85, which gives 1080x720. For 200x300,
        // 900/300 = 3 is below 1080/200 = 5.4, which gives 600x900.
        scaled = cut.resizeImageToNewSize(landscape, 1080, 1770);
        assertEquals(1080, scaled.getWidth());
        assertEquals(720, scaled.getHeight());
        scaled = cut.resizeImageToNewSize(portrait, 1080, 900);
        assertEquals(600, scaled.getWidth());
        assertEquals(900, scaled.getHeight());
    }

    @Test
    public void photoMarkedRotate90ComesOutUpright() throws IOException {
        Uri uri = photo(60, 40);
        File file = new File(uri.getPath());
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // With 20 as the limit, the 60x40 photo is sampled by 2 to 30x20, and the quarter turn
        // makes it 20x30. decodeFile with 20x20 reaches the same size through the file path.
        Bitmap fromUri = Republic_AdjustBitmap.getCorrectlyOrientedImage(RuntimeEnvironment.getApplication(), uri, 20);
        assertEquals(20, fromUri.getWidth());
        assertEquals(30, fromUri.getHeight());
        Bitmap fromFile = Republic_AdjustBitmap.adjustImageOrientation(file, Republic_AdjustBitmap.decodeFile(file, 20, 20));
        assertEquals(20, fromFile.getWidth());
        assertEquals(30, fromFile.getHeight());
    }
}
