/*
 * Checks the mask tool of DSLRActivity by drawing its shape view into bitmaps and comparing
 * colours. It then checks MoveGestureDetector, RotateGestureDetector and Zoomable_View directly,
 * with events built by AppHost.touch. Colours are compared with the tolerance in near. Where the
 * shape is drawn after a list tap, the test polls through AppHost.idleUntil.
 */
package ph.talrolor.dslr.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import adapter.MaskAdapter;
import gesture.MoveGestureDetector;
import gesture.RotateGestureDetector;
import ph.talrolor.dslr.AppHost;
import ph.talrolor.dslr.customview.Zoomable_View;

/** The shape tools on the blurred photo, their gestures, and Zoomable_View. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeToolTest {
    /**
     * The view must already be laid out, because a zero width or height makes createBitmap throw.
     */
    static Bitmap render(View view) {
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        return picture;
    }

    /**
     * Sums the absolute differences of the three colour channels, ignores alpha, and accepts a
     * total under 40. For example, (230,195,45) is 10+5+5=20 from (220,200,40), so it counts as
     * near.
     */
    static boolean near(int color, int red, int green, int blue) {
        return Math.abs(Color.red(color) - red) + Math.abs(Color.green(color) - green) + Math.abs(Color.blue(color) - blue) < 40;
    }

    @Test
    public void maskShowsTheSharpPhotoInsideTheShapeOverTheBlur() throws Exception {
        AppHost.setUp();
        ActivityController<DSLRActivity> controller = AppHost.openEditor(AppHost.halves(300, 300));
        DSLRActivity editor = controller.get();
        editor.maskButton.performClick();
        AppHost.idleUntil(() -> !editor.loadingDialog.isShowing());
        assertTrue(editor.recyclerView.getAdapter() instanceof MaskAdapter);
        assertEquals(3, editor.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, editor.imageTouchView.getVisibility());
        // The blurred bitmap at the centre does not match the sharp colour, so the later matches
        // must come from the mask.
        assertFalse(near(editor.effectBitmap.getPixel(150, 150), 220, 200, 40));

        View shape = editor.imageTouchView;
        AppHost.tap(editor.recyclerView, 0);
        AppHost.idleUntil(() -> Color.alpha(render(shape).getPixel(20, 155)) == 255 && Color.alpha(render(shape).getPixel(42, 42)) == 255);
        Bitmap circle = render(shape);
        // Inside the shape the sharp colours show at x 20 and x 290, while the corner at (3,3)
        // lies outside the shape and stays transparent.
        assertTrue(near(circle.getPixel(20, 155), 220, 200, 40));
        assertTrue(near(circle.getPixel(290, 155), 40, 60, 200));
        assertEquals(0, Color.alpha(circle.getPixel(3, 3)));
        assertTrue(near(circle.getPixel(42, 42), 0xE5, 0x39, 0x35));

        // Dragging one finger 60 pixels right moves the shape, so x 20 falls outside it and
        // becomes transparent.
        shape.dispatchTouchEvent(AppHost.touch(MotionEvent.ACTION_DOWN, 155, 155));
        shape.dispatchTouchEvent(AppHost.touch(MotionEvent.ACTION_MOVE, 185, 155));
        shape.dispatchTouchEvent(AppHost.touch(MotionEvent.ACTION_MOVE, 215, 155));
        shape.dispatchTouchEvent(AppHost.touch(MotionEvent.ACTION_UP, 215, 155));
        assertEquals(0, Color.alpha(render(shape).getPixel(20, 155)));

        AppHost.tap(editor.recyclerView, 1);
        AppHost.idleUntil(() -> near(render(shape).getPixel(5, 155), 0x43, 0xA0, 0x47));
        AppHost.close(controller);
    }

    @Test
    public void detectorsReportTheFocusMoveAndTheTurn() {
        Context context = RuntimeEnvironment.getApplication();
        float[] moved = new float[2];
        MoveGestureDetector move = new MoveGestureDetector(context, new MoveGestureDetector.SimpleOnMoveGestureListener() {
            @Override
            public boolean onMove(MoveGestureDetector detector) {
                moved[0] += detector.getFocusDelta().x;
                moved[1] += detector.getFocusDelta().y;
                return true;
            }
        });
        // One finger moves by (5,20). Adding a second finger jumps the focus from (15,30) to
        // (65,30) without counting as a move. Both fingers then move 2 right, which adds (2,0),
        // for a total of (7,20).
        move.onTouchEvent(AppHost.touch(MotionEvent.ACTION_DOWN, 10, 10));
        move.onTouchEvent(AppHost.touch(MotionEvent.ACTION_MOVE, 15, 30));
        move.onTouchEvent(AppHost.touch(MotionEvent.ACTION_POINTER_DOWN, 15, 30, 115, 30));
        move.onTouchEvent(AppHost.touch(MotionEvent.ACTION_MOVE, 17, 30, 117, 30));
        assertEquals(7f, moved[0], 0.01f);
        assertEquals(20f, moved[1], 0.01f);

        float[] turned = new float[1];
        RotateGestureDetector rotate = new RotateGestureDetector(context, new RotateGestureDetector.SimpleOnRotateGestureListener() {
            @Override
            public boolean onRotate(RotateGestureDetector detector) {
                turned[0] += detector.getRotationDegreesDelta();
                return true;
            }
        });
        // The pair turns from (100,0) to (0,100), so atan2 rises from 0 to 90 and the detector
        // reports -90, the opposite sign.
        rotate.onTouchEvent(AppHost.touch(MotionEvent.ACTION_POINTER_DOWN, 0, 0, 100, 0));
        rotate.onTouchEvent(AppHost.touch(MotionEvent.ACTION_MOVE, 0, 0, 0, 100));
        assertEquals(-90f, turned[0], 0.01f);
        // A new pointer-down starts a fresh baseline. atan2 goes from about 174.29 to -174.29; the
        // wrapped turn of 11.42 is reported as -11.42, not as a jump near 349.
        rotate.onTouchEvent(AppHost.touch(MotionEvent.ACTION_POINTER_DOWN, 0, 0, -100, 10));
        rotate.onTouchEvent(AppHost.touch(MotionEvent.ACTION_MOVE, 0, 0, -100, -10));
        assertEquals(-90f - 11.42f, turned[0], 0.05f);
    }

    @Test
    public void zoomableViewZoomsAndPansItsChildOnlyWhenUnlocked() {
        Context context = RuntimeEnvironment.getApplication();
        Zoomable_View zoom = new Zoomable_View(context, null);
        View child = new View(context);
        zoom.addView(child, new RelativeLayout.LayoutParams(400, 400));
        new FrameLayout(context).addView(zoom);
        zoom.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        zoom.layout(0, 0, 400, 400);

        // While touchLocked is set, the view refuses the down event and the child stays at scale
        // 1.
        assertFalse(pinchAndDrag(zoom));
        assertEquals(1f, child.getScaleX(), 0f);

        zoom.touchLocked = false;
        // Spreading the fingers from 100 to 300 apart scales both axes equally, above 1.5. 200 is
        // half the child's width, so 200 times (scale - 1) bounds how far the pan may shift the
        // child.
        assertTrue(pinchAndDrag(zoom));
        assertTrue(child.getScaleX() > 1.5f);
        assertEquals(child.getScaleX(), child.getScaleY(), 0f);
        assertNotEquals(0f, child.getTranslationX());
        assertTrue(Math.abs(child.getTranslationX()) <= 200 * (child.getScaleX() - 1) + 0.01f);
    }

    /** A two-finger spread, then a one-finger drag; whether the view took the touches. */
    static boolean pinchAndDrag(View view) {
        // Only the answer to the first down is returned. The fingers spread 10 pixels each way per
        // step, ending 300 apart, and then one finger drags by (60,20).
        boolean taken = view.dispatchTouchEvent(AppHost.touch(MotionEvent.ACTION_DOWN, 150, 200));
        view.dispatchTouchEvent(AppHost.touch(MotionEvent.ACTION_POINTER_DOWN, 150, 200, 250, 200));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(AppHost.touch(MotionEvent.ACTION_MOVE, 150 - 10 * step, 200, 250 + 10 * step, 200));
        }
        view.dispatchTouchEvent(AppHost.touch(MotionEvent.ACTION_POINTER_UP, 50, 200, 350, 200));
        view.dispatchTouchEvent(AppHost.touch(MotionEvent.ACTION_UP, 50, 200));
        view.dispatchTouchEvent(AppHost.touch(MotionEvent.ACTION_DOWN, 200, 200));
        view.dispatchTouchEvent(AppHost.touch(MotionEvent.ACTION_MOVE, 260, 220));
        view.dispatchTouchEvent(AppHost.touch(MotionEvent.ACTION_UP, 260, 220));
        return taken;
    }
}
