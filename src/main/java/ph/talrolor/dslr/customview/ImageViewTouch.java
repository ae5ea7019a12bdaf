/*
 * Custom view that draws a user image cut to the shape of a movable mask bitmap, with an optional
 * frame drawn over it. Pinch, drag and twist gestures feed three detectors whose listeners change
 * scale, translation and rotation, then redraw. onDraw turns those values into one matrix applied
 * to both the mask and the frame. Callers set the image and mask through the setters, and nothing
 * is drawn while the mask is null.
 */
package ph.talrolor.dslr.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import gesture.MoveGestureDetector;
import gesture.RotateGestureDetector;

public class ImageViewTouch extends View {
    Bitmap uiImage ;
    Bitmap maskImage;
    /**
     * Transform state read by onDraw; translateX and translateY give where the scaled mask's
     * center lands, not its top-left corner.
     */
    private float scale = 1.0f;
    private float rotation = 0f;
    private float translateX = 0f;
    private float translateY = 0f;
    private final Matrix imageMatrix = new Matrix();
    Bitmap frameImage  = null;
    /**
     * Inputs to the emboss filter below: ambient light level, specular strength and blur radius,
     * with the light direction vector (1, 1, 1).
     */
    float ambient = 0.5f;
    float specular = 5f;
    float blurRadius = 5f;

    EmbossMaskFilter embossFilter = new EmbossMaskFilter(
            new float[] {1f, 1f, 1f},
            ambient, specular, blurRadius);

    private ScaleGestureDetector scaleDetector;
    private MoveGestureDetector dragDetector;
    private RotateGestureDetector rotateDetector;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);


    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        dragDetector = new MoveGestureDetector(context, new DragListener());
        rotateDetector = new RotateGestureDetector(context, new RotateListener());
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    }

    /**
     * Places the mask center at the center of uiImage's pixel bounds using integer halves, e.g. a
     * 1081-pixel-wide image gives 540.
     */
    public void centerImage() {
        translateX = uiImage.getWidth()/2;
        translateY = uiImage.getHeight()/2;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (maskImage != null) {

            // Calculate center position of the scaled image
            float centerX = (maskImage.getWidth() * scale) / 2f;
            float centerY = (maskImage.getHeight() * scale) / 2f;

            // Setup matrix (scale, rotate, and then translate)
            imageMatrix.reset();
            // Order matters: scale about the origin, rotate about the scaled center, then shift so
            // that center lands on (translateX, translateY). Example: a 200x100 mask at scale 2
            // has its center at (200, 100); with translateX 300 it is shifted by 100, placing the
            // center at x 300.
            imageMatrix.postScale(scale, scale);
            imageMatrix.postRotate(rotation, centerX, centerY);
            imageMatrix.postTranslate(translateX - centerX, translateY - centerY);

            // Draw the mask, then keep only the part of the image inside it
            Bitmap mask = Bitmap.createBitmap(uiImage.getWidth(), uiImage.getHeight(), Bitmap.Config.ARGB_8888);
            // The scratch bitmap matches uiImage's size, so any part of the mask moved outside it
            // is cut off.
            Canvas maskCanvas = new Canvas(mask);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            maskCanvas.drawBitmap(maskImage, imageMatrix, null);
            // With SRC_IN the image keeps its pixels only where the mask was just drawn, weighted
            // by the mask's alpha; everything else stays transparent.
            maskCanvas.drawBitmap(uiImage, 0.0f, 0f, paint);
            if (frameImage != null) {
                // The frame uses the mask's matrix and normal blending, so it moves with the mask
                // and sits on top of the cut-out image.
                maskCanvas.drawBitmap(frameImage, imageMatrix, null);
            }
            // The mode is cleared before the final draw; otherwise the shared paint would blend
            // the result against the view's canvas.
            paint.setXfermode(null);
            canvas.drawBitmap(mask, 0f, 0f, paint);

        }
    }


    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scale *= detector.getScaleFactor();
            // Clamped to between 0.1 and 20 times, e.g. 15 * 2 = 30 becomes 20.
            scale = Math.max(0.1f, Math.min(scale, 20.0f));
            invalidate();
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Pass all events on to the gesture detectors
        scaleDetector.onTouchEvent(ev);
        dragDetector.onTouchEvent(ev);
        rotateDetector.onTouchEvent(ev);
        // Always consumes the event so the detectors keep receiving the rest of the gesture.
        return true;
    }

    private class DragListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF delta = detector.getFocusDelta();
            translateX += delta.x;
            translateY += delta.y;
            invalidate();
            return true;
        }
    }

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The delta is subtracted, which reverses the detector's sign.
            rotation -= detector.getRotationDegreesDelta();
            invalidate();
            return true;
        }
    }

    public void setFrameImage(Bitmap bitmap) {
        frameImage = bitmap;
    }

    public void setMaskImage(Bitmap bitmap) {
        maskImage = bitmap;
    }


    public void setUiImage(Bitmap bitmap) {
        uiImage = bitmap;
    }
}
