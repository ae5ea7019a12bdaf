/*
 * Layout that zooms and pans its first child when touch is unlocked. A touch listener tracks
 * one-finger drags, which start only when already zoomed in. It also passes every event to a
 * ScaleGestureDetector whose onScale callback updates the scale. After each drag or pinch event
 * the translation is clamped to the child's scaled overflow and applied through the child's scale
 * and translation properties.
 */
package ph.talrolor.dslr.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

public class Zoomable_View extends RelativeLayout implements ScaleGestureDetector.OnScaleGestureListener {
    /**
     * True by default, so the layout ignores touches until a caller sets it to false.
     */
    public boolean touchLocked = true;
    private enum TouchMode { NONE, DRAG, ZOOM };

    private TouchMode touchMode = TouchMode.NONE;
    private float scale = 1.0f;
    private float lastScaleFactor = 0;

    // Where the finger first  touches the screen
    private float startX = 0f;
    private float startY = 0f;

    // How much to translate the content view
    private float translateX = 0f;
    private float translateY = 0f;

    /**
     * Translation at the end of the last gesture; the next drag starts from it.
     */
    private float lastTranslateX = 0f;
    private float lastTranslateY = 0f;


    public Zoomable_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupGestures(context);
    }

    private void applyTransform() {
        getContentView().setScaleX(scale);
        getContentView().setScaleY(scale);
        getContentView().setTranslationX(translateX);
        getContentView().setTranslationY(translateY);
    }

    private View getContentView() {
        return getChildAt(0);
    }

    private void setupGestures(Context context) {
        setOnTouchListener(new ZoomTouchListener(new ScaleGestureDetector(context, this)));
    }

    class ZoomTouchListener implements OnTouchListener {
        private final ScaleGestureDetector scaleDetector;
        ZoomTouchListener(ScaleGestureDetector scaleDetector) {
            this.scaleDetector = scaleDetector;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (touchLocked) {
                // Returning false leaves the event unconsumed, so other handlers can take it.
                return false;
            }
            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    Log.i("ZoomLayout", "DOWN");
                    if (scale > 1.0f) {
                        touchMode = TouchMode.DRAG;
                        // Stores the finger position minus the last translation, so a move yields
                        // last translation plus finger travel: last 40 and down at 100 give a
                        // start of 60, and a move to 130 gives 70.
                        startX = event.getX() - lastTranslateX;
                        startY = event.getY() - lastTranslateY;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger switches to zoom; the mode stays ZOOM until the last finger
                    // lifts, because pointer-up is not handled.
                    touchMode = TouchMode.ZOOM;
                    break;
                case MotionEvent.ACTION_POINTER_2_DOWN:
                    touchMode = TouchMode.ZOOM;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == TouchMode.DRAG) {
                        translateX = event.getX() - startX;
                        translateY = event.getY() - startY;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    Log.i("ZoomLayout", "UP");
                    touchMode = TouchMode.NONE;
                    // Saves the result as the base for the next drag.
                    lastTranslateX = translateX;
                    lastTranslateY = translateY;
                    break;
            }
            scaleDetector.onTouchEvent(event);
            if ((touchMode == TouchMode.DRAG && !(scale < 1.0f)) || touchMode == TouchMode.ZOOM) {
                // Stops a parent, such as a scrolling container, from taking the gesture while
                // panning or zooming.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Reduces to width * (scale - 1) / 2, half the scaled child's overflow: width 400
                // at scale 2 allows up to 200 either way, and at scale 1 the limit is 0, so there
                // is no pan.
                float maxTranslateX = ((getContentView().getWidth() - getContentView().getWidth() / scale) / 2f) * scale;
                float maxTranslateY = ((getContentView().getHeight() - getContentView().getHeight() / scale) / 2f) * scale;
                translateX = Math.min(Math.max(translateX, -maxTranslateX), maxTranslateX);
                translateY = Math.min(Math.max(translateY, -maxTranslateY), maxTranslateY);
                Log.i("ZoomLayout", "Width: " + getContentView().getWidth() + ", scale " + scale + ", dx " + translateX + ", max " + maxTranslateX);
                applyTransform();
            }
            return true;
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor =  detector.getScaleFactor();
        Log.i("ZoomLayout", "onScale"+scaleFactor);
        // A factor is applied when no previous factor is stored or its sign matches the previous
        // one; otherwise the stored factor is reset to 0 and this step is skipped.
        if (lastScaleFactor == 0 || (Math.signum(scaleFactor) == Math.signum(lastScaleFactor))) {
            scale *= scaleFactor;
            // Zoom is held between 1x and 4x, so the child is never shrunk below its own size.
            scale = Math.max(1f, Math.min(scale, 4f));
            lastScaleFactor = scaleFactor;
        } else
            lastScaleFactor = 0f;
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        Log.i("ZoomLayout", "onScaleBegin");
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        Log.i("ZoomLayout", "onScaleEnd");
    }
}
