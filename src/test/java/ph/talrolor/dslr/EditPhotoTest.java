/*
 * Walks the edit path from the home button through permissions, the picker and uCrop to the
 * editor, and also checks PermissionHelper and pinch zoom directly. A real row with a JPEG is put
 * in the media store that AppHost provides, so the picked Uri can be read by the cropper.
 * Activities started for a result are taken from ShadowActivity and answered with receiveResult.
 * uCrop's own activity is built so its result can be fed back. Permission answers come from
 * calling onRequestPermissionsResult with grant codes: 0 for granted, -1 for denied.
 */
package ph.talrolor.dslr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.OutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import ph.talrolor.dslr.customview.Zoomable_View;
import ph.talrolor.dslr.design.DSLRActivity;
import ph.talrolor.dslr.design.MainActivity;
import ph.talrolor.dslr.permissions.PermissionCallback;
import ph.talrolor.dslr.permissions.PermissionHelper;
import ph.talrolor.dslr.permissions.PermissionsActivity;

/** Home "edit" -> permissions -> picker -> crop -> the editor on the cropped photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPhotoTest {
    /**
     * The four permissions the edit button needs; PermissionHelper asks only for those not yet
     * granted.
     */
    static final String[] MEDIA = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.CAMERA};

    @Test
    public void editPicksCropsAndOpensTheEditor() throws Exception {
        AppHost.setUp();
        Application app = RuntimeEnvironment.getApplication();
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, "photo.jpg");
        row.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");
        // The insert returns the Uri that the picker result will carry back.
        Uri photo = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        Bitmap picture = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 40, 40));
        try (OutputStream out = app.getContentResolver().openOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // With all four granted, the edit click goes straight to the picker without
        // PermissionsActivity.
        shadowOf(app).grantPermissions(MEDIA);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowActivity home = shadowOf(main.get());
        main.get().findViewById(R.id.main_btn_edit).performClick();
        ShadowActivity.IntentForResult pick = home.getNextStartedActivityForResult();
        assertEquals(7785, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answering the pick with the photo's Uri makes MainActivity start uCrop on it.
        home.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

        ShadowActivity.IntentForResult crop = home.getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        ActivityController<UCropActivity> cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup();
        // The result code and intent uCrop holds after setup are handed back to MainActivity,
        // which then starts the editor.
        home.receiveResult(crop.intent, shadowOf(cropper.get()).getResultCode(), shadowOf(cropper.get()).getResultIntent());

        Intent editor = home.getNextStartedActivity();
        assertEquals(DSLRActivity.class.getName(), editor.getComponent().getClassName());
        ActivityController<DSLRActivity> dslr = Robolectric.buildActivity(DSLRActivity.class, editor).setup();
        ImageView preview = dslr.get().findViewById(R.id.preview_image);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertEquals(160, shown.getWidth());
        assertEquals(100, shown.getHeight());
        int pixel = shown.getPixel(80, 50);
        // JPEG shifts colours a little, so red and green only need to be within 8 of the source at
        // the centre pixel.
        assertTrue(Math.abs(Color.red(pixel) - 200) < 8 && Math.abs(Color.green(pixel) - 40) < 8);
        AppHost.close(dslr, cropper, main);
    }

    @Test
    public void deniedPermissionShowsTheToastAndOpensNothing() {
        AppHost.setUp();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_btn_edit).performClick();
        Intent ask = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());
        ActivityController<PermissionsActivity> permissions = Robolectric.buildActivity(PermissionsActivity.class, ask).setup();
        // Three grants and a denied camera: one denial is enough for the toast and for closing the
        // permissions screen.
        permissions.get().onRequestPermissionsResult(6739, MEDIA, new int[]{0, 0, 0, -1});

        assertEquals("We Need Storage & Camera Permissions to access your photos to edit your photos!", ShadowToast.getTextOfLatestToast());
        assertTrue(permissions.get().isFinishing());
        // Drains every intent MainActivity started; none may be the picker.
        for (Intent next; (next = shadowOf(main.get()).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_PICK, next.getAction());
        }
        AppHost.close(permissions, main);
    }

    @Test
    public void permissionCheckPassesGrantedOnesAndReportsOnlyTheDenied() {
        Application app = RuntimeEnvironment.getApplication();
        // Only CAMERA is granted. Checking it alone calls onGranted at once and starts nothing.
        // Checking all four asks only for the three media ones, and the callback then gets just
        // the two denied.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ArrayList<String> result = new ArrayList<>();
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onGranted() {
                result.add("granted");
            }

            @Override
            public void onDenied(Context context, ArrayList<String> denied) {
                result.addAll(denied);
            }
        };
        PermissionHelper.check(app, new String[]{Manifest.permission.CAMERA}, "why", null, callback);
        assertEquals("[granted]", result.toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        result.clear();
        PermissionHelper.check(app, MEDIA, "why", null, callback);
        Intent ask = shadowOf(app).getNextStartedActivity();
        String[] asked = ask.getStringArrayExtra("permissions");
        // Three, because the already granted camera permission is left out of the request.
        assertEquals(3, asked.length);
        ActivityController<PermissionsActivity> activity = Robolectric.buildActivity(PermissionsActivity.class, ask).setup();
        activity.get().onRequestPermissionsResult(6739, asked, new int[]{0, -1, -1});
        assertEquals("[" + asked[1] + ", " + asked[2] + "]", result.toString());
        AppHost.close(activity);
    }

    /**
     * The zoom view gets a parent and a 1000 px child. Two fingers then spread symmetrically about
     * x 500, so the child must scale while its horizontal translation stays zero.
     */
    @Test
    public void pinchZoomsWithoutPanning() {
        var zoom = new Zoomable_View(RuntimeEnvironment.getApplication(), null);
        var photo = new View(zoom.getContext());
        zoom.addView(photo);
        new FrameLayout(zoom.getContext()).addView(zoom);
        photo.layout(0, 0, 1000, 1000);
        zoom.touchLocked = false;
        zoom.dispatchTouchEvent(AppHost.touch(MotionEvent.ACTION_DOWN, 400, 500));
        for (int x = 400; x > 100; x -= 100) {
            // The first pass adds the second finger as ACTION_POINTER_DOWN at 400 and 600. The
            // next passes move the fingers to 300/700 and then 200/800.
            zoom.dispatchTouchEvent(AppHost.touch(x == 400 ? MotionEvent.ACTION_POINTER_DOWN : MotionEvent.ACTION_MOVE, x, 500, 1000 - x, 500));
        }
        assertEquals(1.5f, photo.getScaleX(), 0.01f);
        assertEquals(0f, photo.getTranslationX(), 0f);
    }
}
