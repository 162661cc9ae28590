/*
 * Drives the photo editor under Robolectric with native graphics, so bitmaps hold real pixels that
 * can be read back. Each test opens the editor through openEditor and clicks its buttons. Where a
 * button starts another screen, the test builds that screen from the intent the editor started and
 * follows it into the frame chooser, save screen or viewer. The editor's image views and sliders
 * are reached through its static fields, so asserts see whatever instance was built last.
 */
package tellazo.republicphotoblender;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.IOException;

import tellazo.republicphotoblender.activity.Rebublic_BackgroundActivity;
import tellazo.republicphotoblender.activity.Rebublic_CreationActivity;
import tellazo.republicphotoblender.activity.Rebublic_Cut_Activity;
import tellazo.republicphotoblender.activity.Rebublic_EditFilterActivity;
import tellazo.republicphotoblender.activity.Rebublic_MainActivity;
import tellazo.republicphotoblender.activity.Rebublic_SaveActivity;
import tellazo.republicphotoblender.activity.Rebublic_ViewImageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tellazo.republicphotoblender.activity.Rebublic_EditFilterActivity.frameimage;
import static tellazo.republicphotoblender.activity.Rebublic_EditFilterActivity.ivPhotoImages;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditFilterActivityTest {

    /**
     * The editor as the crop screen opens it, with a crop whose left half is red, right half blue.
     */
    static Rebublic_EditFilterActivity openEditor() {
        // The crop has to be in this static field before setup() runs onCreate. Each test resets
        // it, because the field outlives the activity and would otherwise carry the last test's
        // crop.
        Rebublic_Cut_Activity.finalimage = CutActivityTest.halves(200, 100);
        return Robolectric.buildActivity(Rebublic_EditFilterActivity.class).setup().get();
    }

    /**
     * Assumes the view shows a BitmapDrawable. Any other drawable fails the cast, and an empty
     * view gives a null pointer error.
     */
    private static Bitmap bitmapOf(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Takes the oldest started intent off the shadow's queue, so two calls in a row name two
     * different starts. With nothing started it fails with a null pointer error.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Reads xy as x,y pairs, one pointer per pair with ids 0, 1 and so on; an odd trailing value
     * is dropped by the division. For example, touch(ACTION_DOWN, 10, 10) gives one pointer at
     * (10, 10).
     */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta and button state, device, edge flags, source and flags are all zero, and
        // both precisions are 1. Only the action and pointers matter to the touch handling under
        // test.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void photoShowsMaskedUnderTheFrameFlipsAndMovesByTouch() {
        Rebublic_EditFilterActivity editor = openEditor();
        Bitmap masked = bitmapOf(ivPhotoImages);
        // The crop's corners come out fully transparent while its centre pixels keep their colour,
        // which shows the frame's mask was applied.
        assertEquals(0, Color.alpha(masked.getPixel(0, 0)));
        assertEquals(0, Color.alpha(masked.getPixel(199, 99)));
        assertEquals(Color.RED, masked.getPixel(50, 50));
        assertEquals(Color.BLUE, masked.getPixel(150, 50));
        // framo_5 is the frame the editor shows before any frame is picked.
        assertTrue(bitmapOf(frameimage).sameAs(BitmapFactory.decodeResource(editor.getResources(), R.drawable.framo_5)));

        editor.findViewById(R.id.flip).performClick();
        // A horizontal flip moves the blue right half under x=50 and the red left half under
        // x=150.
        assertEquals(Color.BLUE, bitmapOf(ivPhotoImages).getPixel(50, 50));
        assertEquals(Color.RED, bitmapOf(ivPhotoImages).getPixel(150, 50));

        ivPhotoImages.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        ivPhotoImages.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30));
        // A single finger moving from (10, 10) to (40, 30) translates the photo by (30, 20).
        assertEquals(30, ivPhotoImages.getTranslationX(), 0.01);
        assertEquals(20, ivPhotoImages.getTranslationY(), 0.01);
        // The pointer index 1 is packed into the action's upper bits, so the second finger comes
        // down at (140, 30), 100 px from the first.
        ivPhotoImages.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 30, 140, 30));
        ivPhotoImages.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30, 240, 30));
        // The second finger moves to x=240, so the fingers are now 200 px apart. 200 divided by
        // the starting 100 gives a scale of 2 on both axes.
        assertEquals(2, ivPhotoImages.getScaleX(), 0.01);
        assertEquals(2, ivPhotoImages.getScaleY(), 0.01);
    }

    @Test
    public void slidersClampTheOpacityAndEffectsColourThePhoto() {
        Rebublic_EditFilterActivity editor = openEditor();
        editor.findViewById(R.id.adjust).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.adjustlay).getVisibility());
        Rebublic_EditFilterActivity.seekbar.setProgress(30);
        // The frame slider at 30 gives 127, not the 76 that a straight 30% of 255 would give. This
        // checks the slider's clamp.
        assertEquals(127, frameimage.getImageAlpha());
        Rebublic_EditFilterActivity.sbimage.setProgress(80);
        // The photo slider maps linearly: 80% of 255 is 204.
        assertEquals(204, ivPhotoImages.getImageAlpha());

        editor.findViewById(R.id.effect).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.adjustlay).getVisibility());
        // The effect list lays out its rows only after the main looper runs, so getChildAt would
        // find nothing before this.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView effects = editor.findViewById(R.id.recycler_effect);
        // Row 1 puts a colour filter on the photo, and row 0 takes it off again.
        effects.getChildAt(1).performClick();
        assertNotNull(ivPhotoImages.getColorFilter());
        effects.getChildAt(0).performClick();
        assertNull(ivPhotoImages.getColorFilter());

        editor.onBackPressed();
        assertEquals(Rebublic_MainActivity.class.getName(), started(editor));
    }

    @Test
    public void aPickedFrameOrGalleryPhotoLandsInTheFrameLayer() throws IOException {
        Rebublic_EditFilterActivity editor = openEditor();
        // The frame slider is moved off 100 first, so that the assert after picking a frame shows
        // the pick resetting it.
        Rebublic_EditFilterActivity.seekbar.setProgress(30);
        editor.findViewById(R.id.frame).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        // The chooser is built from the editor's intent, so it gets whatever extras the editor
        // sent.
        Rebublic_BackgroundActivity chooser = Robolectric.buildActivity(Rebublic_BackgroundActivity.class, next).setup().get();
        RecyclerView frames = chooser.findViewById(R.id.recycler_frame);
        assertEquals(32, frames.getAdapter().getItemCount());
        // Child index 7 shows framo_8, so row positions count from 0 while the frame names count
        // from 1.
        frames.getChildAt(7).performClick();
        assertEquals(100, Rebublic_EditFilterActivity.seekbar.getProgress());
        assertTrue(bitmapOf(frameimage).sameAs(BitmapFactory.decodeResource(editor.getResources(), R.drawable.framo_8)));
        assertTrue(chooser.isFinishing());

        editor.findViewById(R.id.addimage).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        Uri photo = CutActivityTest.photo(60, 40);
        // The result goes straight to the editor's onActivityResult. The 60-by-40 photo then
        // replaces the frame layer's image, as its intrinsic width of 60 shows.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(60, frameimage.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void saveWritesTheCompositionAndTheViewerGoesBackByItsOrigin() {
        Rebublic_EditFilterActivity editor = openEditor();
        editor.findViewById(R.id.save).performClick();
        FrameLayout composition = editor.findViewById(R.id.flEditor);
        // Pressing save leaves the flattened composition in this static field, with the editor
        // frame's own size.
        Bitmap saved = Rebublic_EditFilterActivity.savenext;
        assertEquals(composition.getWidth(), saved.getWidth());
        assertEquals(composition.getHeight(), saved.getHeight());

        Intent next = shadowOf(editor).getNextStartedActivity();
        Rebublic_SaveActivity save = Robolectric.buildActivity(Rebublic_SaveActivity.class, next).setup().get();
        save.findViewById(R.id.save).performClick();
        Intent view = shadowOf(save).getNextStartedActivity();
        // The save screen tags the viewer with "1" as its origin, and the viewer's back button
        // decides where to go from that tag.
        assertEquals("1", view.getStringExtra("back"));
        String path = view.getStringExtra("imgPath");
        File folder = new File(Environment.getExternalStorageDirectory(), save.getString(R.string.folder_name));
        // The file lands directly in the app's folder on external storage and is also passed to
        // the media scanner.
        assertEquals(folder, new File(path).getParentFile());
        Bitmap written = BitmapFactory.decodeFile(path);
        assertEquals(saved.getWidth(), written.getWidth());
        assertEquals(saved.getHeight(), written.getHeight());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));

        Rebublic_ViewImageActivity viewer = Robolectric.buildActivity(Rebublic_ViewImageActivity.class, view).setup().get();
        assertEquals(saved.getWidth(), bitmapOf((ImageView) viewer.findViewById(R.id.image)).getWidth());
        viewer.onBackPressed();
        assertEquals(Rebublic_MainActivity.class.getName(), started(viewer));
        // putExtra changes the same intent, so this viewer gets "2" as its origin and goes back to
        // the creations screen instead of the main screen.
        viewer = Robolectric.buildActivity(Rebublic_ViewImageActivity.class, view.putExtra("back", "2")).setup().get();
        viewer.onBackPressed();
        assertEquals(Rebublic_CreationActivity.class.getName(), started(viewer));
    }
}
