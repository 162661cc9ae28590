/*
 * Checks that stickers and typed text reach the editor as movable finger views. The editor is kept
 * as a controller so that the test can pause and resume it. That pause and resume is when the
 * editor picks up the other screen's static result (bmp or bmap) and adds a Rebublic__FingerView
 * to its flEditor frame. Each test counts the frame's children first, so new views are found at
 * that index.
 */
package tellazo.republicphotoblender;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import tellazo.republicphotoblender.activity.Rebublic_Cut_Activity;
import tellazo.republicphotoblender.activity.Rebublic_EditFilterActivity;
import tellazo.republicphotoblender.activity.Rebublic_StickerActivity;
import tellazo.republicphotoblender.activity.Rebublic_TextActivity;
import tellazo.republicphotoblender.fingerview.Rebublic__FingerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTextTest {

    /**
     * openEditor sets this controller, and open() and the pause and resume calls use it. It has to
     * be set before either of them runs.
     */
    private ActivityController<Rebublic_EditFilterActivity> editor;

    private FrameLayout openEditor() {
        Rebublic_Cut_Activity.finalimage = CutActivityTest.halves(200, 100);
        editor = Robolectric.buildActivity(Rebublic_EditFilterActivity.class).setup();
        return editor.get().findViewById(R.id.flEditor);
    }

    /**
     * Opens the screen that the editor's entry starts, and comes back to the editor once it is done.
     */
    private <T extends Activity> T open(int entry, Class<T> screen) {
        // This click must start the screen, or the next line builds from a null intent.
        editor.get().findViewById(entry).performClick();
        return Robolectric.buildActivity(screen, shadowOf(editor.get()).getNextStartedActivity()).setup().get();
    }

    private static Bitmap bitmapOf(Object view) {
        // The cast fails for any child that is not a Rebublic__FingerView.
        return ((BitmapDrawable) ((Rebublic__FingerView) view).getDrawable()).getBitmap();
    }

    @Test
    public void aPickedStickerBecomesAFingerViewWithoutItsBorderOnSave() {
        FrameLayout flEditor = openEditor();
        int children = flEditor.getChildCount();
        Rebublic_StickerActivity stickers = open(R.id.sticker, Rebublic_StickerActivity.class);
        // The sticker screen has no ids on its rows, so the first row is reached as the content
        // view's first child.
        ViewGroup row = (ViewGroup) ((ViewGroup) stickers.findViewById(android.R.id.content)).getChildAt(0);
        row.getChildAt(1).performClick();
        Bitmap picked = Rebublic_StickerActivity.bmp;
        assertTrue(stickers.isFinishing());
        // The sticker is added on resume, not when it is picked, so the count before this call
        // would not change yet.
        editor.pause().resume();

        assertEquals(children + 1, flEditor.getChildCount());
        Rebublic__FingerView sticker = (Rebublic__FingerView) flEditor.getChildAt(children);
        assertSame(picked, bitmapOf(sticker));
        // While editing, the sticker carries a background border. Saving clears it, so the border
        // is not drawn into the saved image.
        assertTrue(sticker.getBackground() != null);
        editor.get().findViewById(R.id.save).performClick();
        assertNull(sticker.getBackground());
    }

    @Test
    public void typedTextBecomesAFingerViewAndBlankTextAddsNone() {
        FrameLayout flEditor = openEditor();
        int children = flEditor.getChildCount();
        Rebublic_TextActivity text = open(R.id.text, Rebublic_TextActivity.class);
        Rebublic_TextActivity.edittxt.setText("Hello");
        text.findViewById(R.id.done).performClick();
        Bitmap typed = Rebublic_TextActivity.bmap;
        editor.pause().resume();
        assertEquals(children + 1, flEditor.getChildCount());
        // The finger view's bitmap is 96 px wider than the text bitmap the text screen made.
        assertEquals(typed.getWidth() + 96, bitmapOf(flEditor.getChildAt(children)).getWidth());

        text = open(R.id.text, Rebublic_TextActivity.class);
        Rebublic_TextActivity.edittxt.setText("   ");
        text.findViewById(R.id.done).performClick();
        editor.pause().resume();
        // Only whitespace adds no view, so the count stays at the one view added for "Hello".
        assertEquals(children + 1, flEditor.getChildCount());
    }
}
