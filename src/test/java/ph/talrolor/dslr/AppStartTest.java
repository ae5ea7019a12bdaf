/*
 * Starts the app as the launcher does and checks the splash timing and the step to MainActivity.
 * The launcher class is read from the package's launch intent, so the test follows whichever
 * activity the manifest declares. show() prints each screen's button labels and saves a PNG of its
 * window to target/screens.
 */
package ph.talrolor.dslr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import ph.talrolor.dslr.design.MainActivity;

/**
 * The start, as a device does it: ExApplication, then the launcher activity; after 5 s the Start
 * button; Start opens MainActivity. Prints each screen and writes it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Test
    public void startShowsSplashThenHome() throws Exception {
        AppHost.setUp();
        Context app = RuntimeEnvironment.getApplication();
        // Confirms Robolectric built the manifest's application class, whose appOpenAdManager
        // AppHost.setUp registers.
        assertEquals(ExApplication.class, app.getClass());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(launcher, launch).setup();
        Button start = splash.get().findViewById(R.id.btn_splash_Tutorial);
        assertEquals(View.VISIBLE, splash.get().findViewById(R.id.pb_splash).getVisibility());
        assertEquals(View.GONE, start.getVisibility());
        show(splash.get(), "1-splash");

        // Start appears at exactly 5 s: still hidden at 4.9 s, then shown 100 ms later, when the
        // progress bar goes away.
        ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, start.getVisibility());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.GONE, splash.get().findViewById(R.id.pb_splash).getVisibility());
        show(splash.get(), "2-splash-start");

        start.performClick();
        // Robolectric records the intent instead of opening MainActivity, so the test builds
        // MainActivity from that same intent.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        show(main.get(), "3-main");
        AppHost.close(main, splash);
    }

    /**
     * Collects the labels of touchable Buttons under the decor view and notes a visible progress
     * bar. It then draws the window into a bitmap of the decor view's size; native graphics mode
     * gives it real pixels.
     */
    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder labels = new StringBuilder();
        for (View view : root.getTouchables()) {
            if (view instanceof Button) {
                labels.append(" [").append(((Button) view).getText()).append(']');
            }
        }
        // Checked on every screen, though only the splash has this view; isShown also needs every
        // parent visible.
        if (activity.findViewById(R.id.pb_splash) != null && activity.findViewById(R.id.pb_splash).isShown()) {
            labels.append(" (progress bar)");
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + labels);
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and mkdirs creates target/screens on the
        // first call.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
