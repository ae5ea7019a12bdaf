package ph.talrolor.dslr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.camera.FileUtils;
import app.camera.MediaUtils;
import media.MediaStoreProvider;
import ph.talrolor.dslr.design.DSLRActivity;

/** What a device sets up at start and Robolectric does not: the manifest's provider and the media store. */
public final class AppHost {
    /**
     * Also makes each test a new process for ProcessLifecycleOwner, a singleton: the app in the
     * background, watched by this test's AppOpenManager alone.
     */
    public static void setUp() {
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        try {
            for (String name : new String[]{"mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent", "mRegistry"}) {
                Field field = ProcessLifecycleOwner.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(owner, name.endsWith("Counter") ? 0 : name.endsWith("Sent") ? (Object) true : new LifecycleRegistry(owner));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        owner.getLifecycle().addObserver(((ExApplication) RuntimeEnvironment.getApplication()).appOpenAdManager);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "ph.talrolor.dslr.lifecycle-process");
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** The editor on a photo, started as MainActivity starts it after a crop. */
    public static ActivityController<DSLRActivity> openEditor(Bitmap photo) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        new FileUtils(app);
        File cropped = new File(FileUtils.tempDir, "Crop_Image.jpg");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        MediaUtils.croppedImagePath = cropped.getPath();
        return Robolectric.buildActivity(DSLRActivity.class).setup();
    }

    /** A photo whose left half is yellow and right half blue. */
    public static Bitmap halves(int width, int height) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(220, 200, 40));
        Canvas right = new Canvas(photo);
        right.clipRect(width / 2, 0, width, height);
        right.drawColor(Color.rgb(40, 60, 200));
        return photo;
    }

    /** A touch event with a pointer at each (x, y); for ACTION_POINTER_DOWN/UP, the last pointer acts. */
    public static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            action |= (count - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Lays the list out and taps its item at position. */
    public static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + 2000, list.getTop() + 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Closes the activities and lets ProcessLifecycleOwner see the app leave (700 ms): it is a
     * singleton, and a later test's ExApplication must start with the app in the background.
     */
    public static void close(ActivityController<?>... activities) {
        for (ActivityController<?> activity : activities) {
            activity.pause().stop().destroy();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Runs the main looper until done holds: Glide and TaskRunner work on their own threads. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean() || System.currentTimeMillis() > end) {
                break;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
