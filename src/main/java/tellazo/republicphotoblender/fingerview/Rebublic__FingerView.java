/*
 * An ImageView that gets its own touch listener when it is constructed, so each sticker or text on
 * the editor is dragged and pinched on its own, with its own gesture state.
 */
package tellazo.republicphotoblender.fingerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import tellazo.republicphotoblender.touchview.Republic_MultiTouchListener;

/**
 * A sticker or text on the editor: the root view of layout image_sticker. Its background is the
 * border that marks it as the one being edited; it moves and scales by touch.
 */
public class Rebublic__FingerView extends ImageView {

    public Rebublic__FingerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(new Republic_MultiTouchListener());
    }

    public void setDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }

    /**
     * Hides the border so that a saved picture does not show it.
     */
    public void hidePushView() {
        // This takes the border off, and this class has no call that puts it back.
        setBackground(null);
    }
}
