package gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the angle of the line through the first two pointers. The delta is the previous angle less
 * the current one, in degrees: a clockwise turn on screen gives a negative delta.
 */
public class RotateGestureDetector {
    private final OnRotateGestureListener listener;
    private float angle;
    private float rotationDelta;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return false;
        }
        float current = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            rotationDelta = angle - current;
            // The shorter way round, across the -180/180 seam.
            if (rotationDelta > 180f) {
                rotationDelta -= 360f;
            } else if (rotationDelta < -180f) {
                rotationDelta += 360f;
            }
            angle = current;
            return listener.onRotate(this);
        }
        angle = current;
        return true;
    }

    public float getRotationDegreesDelta() {
        return rotationDelta;
    }

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }
}
