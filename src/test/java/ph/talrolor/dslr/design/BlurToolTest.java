/*
 * Runs DSLRActivity under Robolectric with native graphics, so the bitmaps hold real pixels that
 * the assertions can read. Each editor test first calls AppHost.setUp and opens the editor on a
 * picture from AppHost.halves. After every tool button or list tap it waits in AppHost.idleUntil
 * until the loading dialog closes, and it closes the controller at the end. The last two tests
 * call BlurUtils.blur and TaskRunner directly, with no activity.
 */
package ph.talrolor.dslr.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.camera.FileUtils;
import async.TaskRunner;
import helper.BlurUtils;
import ph.talrolor.dslr.AppHost;

/** The blur tool, its strokes, undo / redo / clear, reset, touch on the preview and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurToolTest {
    /**
     * Returns whichever bitmap the preview holds, so assertSame against effectBitmap or
     * originalBitmap tells which one the editor put up.
     */
    static Bitmap shown(DSLRActivity editor) {
        return ((BitmapDrawable) editor.previewImage.getDrawable()).getBitmap();
    }

    /**
     * Drags one finger across the middle half of the view at height y, then lifts it at the end
     * point. On a 300-wide view the stroke runs from x 75 to 225.
     */
    static void stroke(View view, float y) {
        view.dispatchTouchEvent(AppHost.touch(MotionEvent.ACTION_DOWN, view.getWidth() / 4f, y));
        view.dispatchTouchEvent(AppHost.touch(MotionEvent.ACTION_MOVE, view.getWidth() * 3 / 4f, y));
        view.dispatchTouchEvent(AppHost.touch(MotionEvent.ACTION_UP, view.getWidth() * 3 / 4f, y));
    }

    /**
     * Waits for the loading dialog to close because the assertions that follow need the tool's
     * work to be finished.
     */
    static void blurTool(DSLRActivity editor) throws Exception {
        editor.blurButton.performClick();
        AppHost.idleUntil(() -> !editor.loadingDialog.isShowing());
    }

    @Test
    public void blurToolRevealsTheBlurWhereStrokedThenResetsAndGoesBack() throws Exception {
        AppHost.setUp();
        ActivityController<DSLRActivity> controller = AppHost.openEditor(AppHost.halves(300, 300));
        DSLRActivity editor = controller.get();
        assertEquals("ph.talrolor.dslr:style/LoadingDialogTheme", editor.getResources().getResourceName(2131231053));
        blurTool(editor);
        assertSame(editor.effectBitmap, shown(editor));
        // x 150 is the middle of the 300-wide picture, where the blur mixes the left and right
        // sides, so both red and blue must stay above 80.
        int edge = shown(editor).getPixel(150, 150);
        assertTrue(Color.red(edge) > 80 && Color.blue(edge) > 80);
        assertEquals(View.VISIBLE, editor.scratchView.getVisibility());

        int width = editor.scratchView.getWidth();
        int height = editor.scratchView.getHeight();
        // The scratch layer starts opaque and a stroke clears it. Alpha 0 in the middle of the
        // stroke and 255 at a tenth of the height mean the blur shows through only where the
        // finger went.
        stroke(editor.scratchView, height / 2f);
        Bitmap layer = editor.scratchView.getBitmap();
        assertEquals(0, Color.alpha(layer.getPixel(width / 2, height / 2)));
        assertEquals(255, Color.alpha(layer.getPixel(width / 2, height / 10)));

        // x 140 is 10 pixels left of the middle, so the blur from item 4 must carry more than 10
        // more blue across than the blur from item 0.
        AppHost.tap(editor.recyclerView, 4);
        AppHost.idleUntil(() -> !editor.loadingDialog.isShowing());
        int wide = shown(editor).getPixel(140, 150);
        AppHost.tap(editor.recyclerView, 0);
        AppHost.idleUntil(() -> !editor.loadingDialog.isShowing());
        assertTrue(Color.blue(wide) > Color.blue(shown(editor).getPixel(140, 150)) + 10);

        // Reset puts the original back and returns to the filter list, hiding the tool bar and the
        // scratch layer.
        editor.resetButton.performClick();
        assertSame(editor.originalBitmap, shown(editor));
        assertEquals(View.VISIBLE, editor.filterContainer.getVisibility());
        assertEquals(View.GONE, editor.toolLayout.getVisibility());
        assertEquals(View.GONE, editor.scratchView.getVisibility());

        // Indexes 2 and 5 of the matrix values are MTRANS_X and MTRANS_Y, so dragging from
        // (100,100) to (130,90) must shift the image by +30 and -10. The matrix is read mid-drag,
        // with no UP sent.
        float[] before = new float[9];
        float[] after = new float[9];
        editor.previewImage.getImageMatrix().getValues(before);
        editor.previewImage.dispatchTouchEvent(AppHost.touch(MotionEvent.ACTION_DOWN, 100, 100));
        editor.previewImage.dispatchTouchEvent(AppHost.touch(MotionEvent.ACTION_MOVE, 130, 90));
        editor.previewImage.getImageMatrix().getValues(after);
        assertEquals(30f, after[2] - before[2], 0.01f);
        assertEquals(-10f, after[5] - before[5], 0.01f);

        File temp = new File(FileUtils.tempDir, "left-over.jpg");
        assertTrue(temp.createNewFile());
        editor.backButton.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertFalse(temp.exists());
        assertTrue(editor.isFinishing());
        AppHost.close(controller);
    }

    @Test
    public void undoAndRedoAreLastInFirstOutAndSayWhenThereIsNoMore() throws Exception {
        AppHost.setUp();
        ActivityController<DSLRActivity> controller = AppHost.openEditor(AppHost.halves(200, 200));
        DSLRActivity editor = controller.get();
        blurTool(editor);
        // The paths are copied because the view's own list changes under undo and redo.
        stroke(editor.scratchView, 20);
        stroke(editor.scratchView, 60);
        List<Path> strokes = new ArrayList<>(editor.scratchView.paths);

        // Each undo appends the newest drawn path to redoPaths, so two undos give [second, first].
        // Redo takes from the end, which brings the first stroke back alone.
        editor.undoButton.performClick();
        editor.undoButton.performClick();
        assertEquals(Arrays.asList(strokes.get(1), strokes.get(0)), editor.redoPaths);
        editor.undoButton.performClick();
        // With nothing left to undo, the editor must show this text somewhere in the window's view
        // tree.
        AppHost.idleUntil(() -> shows(editor.getWindow().getDecorView(), "No More Undo!"));
        editor.redoButton.performClick();
        assertEquals(strokes.subList(0, 1), editor.scratchView.paths);
        editor.redoButton.performClick();
        assertEquals(strokes, editor.scratchView.paths);
        editor.redoButton.performClick();
        AppHost.idleUntil(() -> shows(editor.getWindow().getDecorView(), "No More Redo!"));

        editor.clearButton.performClick();
        assertTrue(editor.scratchView.paths.isEmpty());
        AppHost.close(controller);
    }

    @Test
    public void blurIsStrongerWithTheRadiusAndLeavesTheInput() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap photo = AppHost.halves(100, 20);
        // The immutable copy lets sameAs prove that blur left the input pixels unchanged.
        Bitmap copy = photo.copy(Bitmap.Config.ARGB_8888, false);
        Bitmap light = BlurUtils.blur(photo, 4, context);
        Bitmap strong = BlurUtils.blur(photo, 20, context);
        assertTrue(photo.sameAs(copy));
        assertEquals(photo.getWidth(), strong.getWidth());
        // x 40 is 10 pixels from the middle of the 100-wide picture: radius 20 reaches across the
        // middle and radius 4 does not. At x 5, far from the middle, radius 4 must leave the pixel
        // exactly as it was.
        assertTrue(Color.blue(strong.getPixel(40, 10)) > Color.blue(light.getPixel(40, 10)) + 10);
        assertEquals(photo.getPixel(5, 10), light.getPixel(5, 10));
    }

    @Test
    public void taskRunnerHandsTheErrorToTheUiThread() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        // The task throws, so only onError may run. The expected "no picturetrue" joins the error
        // message with the fact that the callback ran on the main looper's thread.
        TaskRunner.execute(context, () -> {
            throw new IllegalStateException("no picture");
        }, new async.ResultCallback<Object>() {
            @Override
            public void onSuccess(Context c, Object result) {
                heard.add("success");
            }

            @Override
            public void onError(Context c, Exception e) {
                heard.add(e.getMessage() + (Thread.currentThread() == context.getMainLooper().getThread()));
            }
        });
        AppHost.idleUntil(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("no picturetrue"), heard);
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals the string.
     * contentEquals also matches styled text.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

}
