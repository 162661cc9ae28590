/*
 * Tracks one gesture per listener: the dragging finger's screen coordinates and, for two fingers,
 * their starting spacing and the view's scale at that moment. A one-finger move adds the finger's
 * screen delta to the view's translation. A pinch sets the scale to the start scale times the
 * ratio of the current spacing to the starting spacing, the same on both axes.
 */
package tellazo.republicphotoblender.touchview;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger and scales it with two.
 */
public class Republic_MultiTouchListener implements View.OnTouchListener {

    private float lastX, lastY, startSpacing, startScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves under the finger;
                // view-relative coordinates would shift with each translation.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(event);
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    if (startSpacing > 0) {
                        // Example: fingers 100 px apart at a start scale of 1.5 that spread to 150
                        // px give 1.5 × 150 / 100 = 2.25. The check on startSpacing avoids
                        // dividing by zero when both fingers start on one spot.
                        float scale = startScale * spacing(event) / startSpacing;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the view drags on from where it is now.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                // rawX minus x is the offset from view to screen coordinates, so adding it to the
                // remaining finger's view x gives that finger's screen position.
                lastX = event.getX(remaining) + event.getRawX() - event.getX();
                lastY = event.getY(remaining) + event.getRawY() - event.getY();
                break;
        }
        return true;
    }

    private float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
