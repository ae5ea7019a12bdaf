package ph.talrolor.dslr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import media.MediaStoreProvider;

/** What a device sets up at start and Robolectric does not: the manifest's provider and the media store. */
public final class AppHost {
    public static void setUp() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "ph.talrolor.dslr.lifecycle-process");
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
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
