/*
 * Draws a bitmap stretched to the view's size and erases it along finger strokes with a CLEAR
 * paint. Each touch-down starts a new Path in paths, and each move extends it. Every draw rebuilds
 * the image from scratchBitmap plus all paths, so removing or clearing paths brings back what they
 * had erased. Callers may edit paths directly to undo strokes.
 */
package ph.talrolor.dslr.scretchview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the scratch bitmap over the layer below; each finger stroke erases it along its path, so the
 * layer below shows there. The strokes are kept in paths, and any change to them is shown.
 */
public class WScratchView extends View {
    /**
     * Only add, remove(int) and clear schedule a redraw. Other List methods, such as
     * remove(Object) or addAll, change the strokes without one. postInvalidate lets these calls
     * come from any thread.
     */
    public final List<Path> paths = new ArrayList<Path>() {
        @Override
        public boolean add(Path path) {
            postInvalidate();
            return super.add(path);
        }

        @Override
        public Path remove(int index) {
            postInvalidate();
            return super.remove(index);
        }

        @Override
        public void clear() {
            postInvalidate();
            super.clear();
        }
    };
    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap scratchBitmap;
    private Path stroke;

    public WScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeCap(Paint.Cap.ROUND);
        eraser.setStrokeJoin(Paint.Join.ROUND);
        // 40 dp converted to pixels; for example, 120 px at density 3.
        eraser.setStrokeWidth(40 * getResources().getDisplayMetrics().density);
        // CLEAR makes covered pixels transparent in the result bitmap, so whatever lies beneath
        // this view shows through there.
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /** A new scratch layer, with no strokes yet. */
    public void setScratchBitmap(Bitmap bitmap) {
        scratchBitmap = bitmap;
        paths.clear();
    }

    public void clear() {
        paths.clear();
    }

    /** The scratch bitmap at the view's size with the strokes erased. */
    public Bitmap getBitmap() {
        // Rebuilt on every call, and onDraw calls this on every frame. createBitmap throws when
        // the width or height is 0; onDraw checks for this, and other callers must check too.
        Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (scratchBitmap != null) {
            // A null source rect stretches the whole bitmap to the view without keeping its aspect
            // ratio. The strokes are in view coordinates and are drawn after it, so they line up
            // with what is shown.
            canvas.drawBitmap(scratchBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        for (Path path : paths) {
            canvas.drawPath(path, eraser);
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() > 0 && getHeight() > 0) {
            canvas.drawBitmap(getBitmap(), 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stroke = new Path();
                stroke.moveTo(event.getX(), event.getY());
                // Adding to paths triggers the redraw through the overridden add.
                paths.add(stroke);
                break;
            case MotionEvent.ACTION_MOVE:
                // Requires a prior DOWN to have set stroke. The path grows in place and paths
                // itself does not change, so the redraw is requested here.
                stroke.lineTo(event.getX(), event.getY());
                invalidate();
                break;
        }
        // Returning true claims every event, so the move events keep arriving after the down.
        return true;
    }
}
