/*
 * Covers the editor's save, the preview screen and the my-creations grid, against the media store
 * provider that AppHost sets up. Pictures are rows in the MediaStore images table: addPicture
 * writes them with a chosen DATE_ADDED, and count and column read them back. The save tests blur
 * the photo, scratch a stroke and compare the written picture with the original pixel by pixel.
 * The preview and grid tests check where each button leads through started and assertWentHome,
 * which take the next started intent from the activity's shadow.
 */
package ph.talrolor.dslr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.camera.FileUtils;
import app.camera.MediaUtils;
import blur.BlurHelper;
import ph.talrolor.dslr.design.MainActivity;
import ph.talrolor.dslr.design.MyCreationAcitivty;
import ph.talrolor.dslr.design.PreviewActivity;

/** Saving, the preview and my creations. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAndGalleryTest {
    /**
     * The relative path where saves land and where my creations reads from.
     */
    private static final String FOLDER = "Pictures/DSLR Camera Blur Images";
    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * Instance fields, so each test gets the resolver of its own application.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Before
    public void setUp() {
        AppHost.setUp();
        new FileUtils(app);
    }

    @Test
    public void saveEntersScratchedBlurInGalleryAndOpensPreview() throws Exception {
        // 8 px squares, which the blur makes grey
        int[] squares = new int[640 * 320];
        for (int i = 0; i < squares.length; i++) {
            // Pixel i sits at column i % 640 and row i / 640. Each is divided by 8, and the parity
            // of their sum picks the colour. For example, i = 8 is column 8, in square 1, so it is
            // white.
            squares[i] = (i % 640 / 8 + i / 640 / 8) % 2 == 0 ? 0xff000000 : 0xffffffff;
        }
        var editor = AppHost.openEditor(Bitmap.createBitmap(squares, 640, 320, Bitmap.Config.ARGB_8888));
        // The JPEG as it lies on disk, so comparisons use what the editor actually loaded.
        var original = BitmapFactory.decodeFile(MediaUtils.croppedImagePath);
        var activity = editor.get();

        activity.findViewById(R.id.blur_button).performClick();
        // The blur runs off the main thread behind a progress dialog, and the dialog closing marks
        // its end.
        AppHost.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // the scratch view is 310 x 155: y 77 is photo y 156
        var scratch = activity.findViewById(R.id.scratchView);
        scratch.dispatchTouchEvent(AppHost.touch(MotionEvent.ACTION_DOWN, 20, 77));
        // The stroke runs from view x 20 to 290, which covers photo x 324; photo row 44 lies well
        // above the stroke.
        scratch.dispatchTouchEvent(AppHost.touch(MotionEvent.ACTION_MOVE, 290, 77));
        activity.findViewById(R.id.save_button).performClick();
        // The save also runs off the main thread; it is done once the preview intent has been
        // started.
        AppHost.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        var next = started(activity, PreviewActivity.class);
        AppHost.close(editor);
        assertEquals(1, count(IMAGES));
        var saved = Uri.parse(next.getStringExtra("imagePath"));
        // IS_PENDING back at 0 means the save finished publishing the row.
        assertEquals("0", column(saved, MediaColumns.IS_PENDING));
        assertEquals(FOLDER, column(saved, MediaColumns.RELATIVE_PATH));
        var picture = BitmapFactory.decodeStream(resolver.openInputStream(saved));
        assertEquals("640x320", picture.getWidth() + "x" + picture.getHeight());
        // the blur under the stroke, the photo elsewhere
        int blurred = BlurHelper.applyBlur(app, original).getPixel(324, 156);
        assertNotEquals(original.getPixel(324, 156), blurred);
        assertEquals(blurred, picture.getPixel(324, 156));
        // Row 44 is outside the stroke, so the original pixel must be kept there.
        assertEquals(original.getPixel(324, 44), picture.getPixel(324, 44));

        var preview = Robolectric.buildActivity(PreviewActivity.class, next).setup();
        assertEquals(640, ((ImageView) preview.get().findViewById(R.id.Image_Preview)).getDrawable().getIntrinsicWidth());
        AppHost.close(preview);
    }

    @Test
    public void saveThatCannotWriteOrCopyStaysInEditor() throws Exception {
        // Two failures in turn: a save folder that doesn't exist, then a plain file where the
        // gallery folder would go. The folder path is restored between them.
        String folder = MediaUtils.saveFolderPath;
        MediaUtils.saveFolderPath = "/missing";
        assertSaveFails();
        MediaUtils.saveFolderPath = folder;
        var entry = new File(Environment.getExternalStorageDirectory(), FOLDER);
        entry.getParentFile().mkdirs();
        assertTrue(entry.createNewFile()); // the gallery folder can't be made
        assertSaveFails();
    }

    private void assertSaveFails() throws Exception {
        var editor = AppHost.openEditor(AppHost.halves(60, 40));
        var activity = editor.get();
        activity.findViewById(R.id.blur_button).performClick();
        AppHost.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Reset so the wait below ends on this save's toast and not an earlier one.
        ShadowToast.reset();
        activity.findViewById(R.id.save_button).performClick();
        // Waiting on either outcome lets the test fail on finishing rather than time out.
        AppHost.idleUntil(() -> activity.isFinishing() || ShadowToast.shownToastCount() > 0);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        AppHost.close(editor);
    }

    @Test
    public void previewSharesPromptsRatingAndGoesBackHome() throws Exception {
        // A stored launch count of 2; commit writes at once, so the preview reads it.
        app.getSharedPreferences("rating_prompt", 0).edit().putInt("launches", 2).commit();
        var uri = addPicture(FOLDER, 100);
        var preview = openPreview(uri);
        var activity = preview.get();
        // The 40 px wide picture that addPicture wrote.
        assertEquals(40, ((ImageView) activity.findViewById(R.id.Image_Preview)).getDrawable().getIntrinsicWidth());

        activity.findViewById(R.id.btn_preview_Share).performClick();
        var chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared stream is the picture's own media Uri.
        assertEquals(uri, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        // third launch: the rating prompt after 1.5 s
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        activity.findViewById(R.id.btn_preview_back).performClick();
        assertWentHome(activity);
        AppHost.close(preview);
    }

    @Test
    public void deleteNoKeepsPictureYesRemovesItAndGoesHome() throws Exception {
        var uri = addPicture(FOLDER, 100);
        // DATA gives the file behind the row, so removal on disk can be checked too.
        var file = new File(column(uri, MediaColumns.DATA));
        var preview = openPreview(uri);
        var activity = preview.get();

        activity.findViewById(R.id.btn_preview_delete).performClick();
        var ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_preview_delete_no).performClick();
        assertFalse(ask.isShowing());
        assertEquals(1, count(uri));
        assertTrue(file.exists());
        assertFalse(activity.isFinishing());
        // the system's delete prompt, declined
        Field field = PreviewActivity.class.getDeclaredField("loadingDialog");
        field.setAccessible(true);
        var loading = (Dialog) field.get(activity);
        loading.show();
        shadowOf(activity).callOnActivityResult(221, Activity.RESULT_CANCELED, null);
        assertFalse(loading.isShowing());

        activity.findViewById(R.id.btn_preview_delete).performClick();
        // Yes must remove both the row and its file, then return home.
        ask.findViewById(R.id.btn_preview_delete_yes).performClick();
        assertEquals(0, count(IMAGES));
        assertFalse(file.exists());
        assertWentHome(activity);
        AppHost.close(preview);
    }

    @Test
    public void myCreationsShowsFolderNewestFirstInTwoColumns() throws Exception {
        // Added out of order (DATE_ADDED 100, 300, 200), so the grid has to sort by date and not
        // by insert order; the 400 row lies outside the folder and must not appear.
        var oldest = addPicture(FOLDER, 100);
        var newest = addPicture(FOLDER, 300);
        var middle = addPicture(FOLDER, 200);
        addPicture("Pictures/Other", 400); // the newest, elsewhere
        var creations = Robolectric.buildActivity(MyCreationAcitivty.class).setup();
        var activity = creations.get();
        RecyclerView grid = activity.findViewById(R.id.my_creation_recyclerView);
        var first = grid.findViewHolderForAdapterPosition(0).itemView;
        var second = grid.findViewHolderForAdapterPosition(1).itemView;
        // Same top and a larger left mean the first two items share one row.
        assertEquals(first.getTop(), second.getTop());
        assertTrue(second.getLeft() > first.getLeft());
        // Thumbnails load off the main thread.
        AppHost.idleUntil(() -> ((ImageView) second).getDrawable() != null);
        activity.findViewById(R.id.btn_MyCreation_back).performClick();
        assertWentHome(activity);

        String opened = "";
        for (int i = 0; i < 3; i++) {
            // Back only finishes the activity, so its views can still be clicked here.
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            opened += started(activity, PreviewActivity.class).getStringExtra("imagePath") + " ";
        }
        assertEquals(newest + " " + middle + " " + oldest + " ", opened);
        AppHost.close(creations);
    }

    @Test
    public void myCreationsAdAreaFollowsPictureCount() throws Exception {
        // A new my-creations screen for each of 0 to 3 pictures, adding one per round: 0 shows the
        // error text, 1 or 2 the two-banner layout, 3 the single layout.
        for (int pictures = 0; pictures <= 3; pictures++) {
            if (pictures > 0) {
                addPicture(FOLDER, pictures);
            }
            var creations = Robolectric.buildActivity(MyCreationAcitivty.class).setup();
            var activity = creations.get();
            assertEquals(pictures == 0, activity.findViewById(R.id.tv_errorAds).isShown());
            assertEquals(pictures == 1 || pictures == 2, activity.findViewById(R.id.layout_native_two_banner).isShown());
            assertEquals(pictures == 3, activity.findViewById(R.id.layout_one).isShown());
            AppHost.close(creations);
        }
    }

    /**
     * Inserts a row with a name and date taken from dateAdded, then writes a 40 x 30 PNG into it
     * through the resolver.
     */
    private Uri addPicture(String folder, long dateAdded) throws Exception {
        ContentValues row = new ContentValues();
        row.put(MediaColumns.DISPLAY_NAME, "p" + dateAdded + ".png");
        row.put(MediaColumns.RELATIVE_PATH, folder);
        row.put(MediaColumns.DATE_ADDED, dateAdded);
        var uri = resolver.insert(IMAGES, row);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri;
    }

    private ActivityController<PreviewActivity> openPreview(Uri uri) {
        return Robolectric.buildActivity(PreviewActivity.class, new Intent().putExtra("imagePath", uri.toString())).setup();
    }

    /**
     * Row count, for a single item Uri or the whole table.
     */
    private int count(Uri uri) {
        try (Cursor rows = resolver.query(uri, null, null, null, null)) {
            return rows.getCount();
        }
    }

    /**
     * The first row's value of one column, read as a string.
     */
    private String column(Uri uri, String column) {
        try (Cursor row = resolver.query(uri, new String[]{column}, null, null, null)) {
            row.moveToFirst();
            return row.getString(0);
        }
    }

    /**
     * Takes the next started intent and checks its target class; if nothing was started, next is
     * null and the check throws.
     */
    private static Intent started(Activity activity, Class<?> screen) {
        var next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Going home means MainActivity was started and this screen is finishing.
     */
    private static void assertWentHome(Activity activity) {
        started(activity, MainActivity.class);
        assertTrue(activity.isFinishing());
    }
}
