/*
 * Drives the home, splash and editor screens under Robolectric. It checks which intent each home
 * button starts, and which ad events show up under the AdStandIn log tag. start() resets the
 * process lifecycle through AppHost and nulls AdHelper's two static ad fields, so no ad loaded
 * earlier carries into a test. Screens are opened with open(). click() returns the next started
 * intent, or null. ads() filters the log by prefix. Each test ends with AppHost.close, so the next
 * one begins with the app in the background.
 */
package ph.talrolor.dslr;

import static org.junit.Assert.*;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.*;

import com.google.android.gms.ads.nativead.NativeAdView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import app.camera.*;
import ph.talrolor.dslr.design.*;

/** Home buttons and ads, seen in the AdStandIn log. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsAndHomeTest {
    /**
     * The app's web store address. It goes into the shared text, and it is where the rate button
     * falls back when no market app resolves.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=ph.talrolor.dslr&hl=en";
    private Application app;

    @Before
    public void start() throws Exception {
        // Must run before any activity opens: it resets ProcessLifecycleOwner and registers this
        // application's AppOpenManager with it.
        AppHost.setUp();
        app = RuntimeEnvironment.getApplication();
        // Tests that need ads set the flag themselves. The full-start test waits for the splash to
        // set it.
        MediaUtils.adsReady = false;
        // Static fields outlive a single test, so a loaded interstitial or native ad would
        // otherwise be shown in the next one.
        for (String name : List.of("interstitialAd", "nativeAd")) {
            Field field = AdHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Robolectric's default network counts as connected, so privacy and more-apps start their
     * pages instead of showing a toast.
     */
    @Test
    public void homeButtonsRateShareAndOpenLinks() {
        var main = open(MainActivity.class);
        assertEquals("market://details?id=ph.talrolor.dslr", click(main, R.id.main_btn_rateus).getDataString());
        Intent chooser = click(main, R.id.main_btn_ShareApp);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent as EXTRA_INTENT, and its text ends with the
        // store address.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Download *DSLR Camera Blur Images* App from " + STORE, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://developer.example/p/dslr-camera-blur-background-privacy.html",
                click(main, R.id.btn_main_privacypolicy).getDataString());
        assertEquals("market://developer?id=Sample Developer", click(main, R.id.btn_main_moreApps).getDataString());
        AppHost.close(main);
    }

    @Test
    public void withoutNetworkPrivacyAndMoreAppsToast() {
        // A null active network makes privacy and more-apps show a toast and start nothing.
        // click() therefore returns null for both, and two toasts are counted.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        var main = open(MainActivity.class);
        assertNull(click(main, R.id.btn_main_privacypolicy));
        assertNull(click(main, R.id.btn_main_moreApps));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Please Connect Internet", ShadowToast.getTextOfLatestToast());
        AppHost.close(main);
    }

    @Test
    public void storeLinksFallBackToWebWithoutMarket() {
        // With checkActivities on, starting an intent that nothing resolves fails. Only the two
        // web addresses are registered, so rate and more-apps must fall back from the market links
        // to these.
        shadowOf(app).checkActivities(true);
        String developer = "https://play.google.com/store/apps/developer?id=Sample Developer";
        for (String web : List.of(STORE, developer)) {
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        }
        var main = open(MainActivity.class);
        assertEquals(STORE, click(main, R.id.main_btn_rateus).getDataString());
        assertEquals(developer, click(main, R.id.btn_main_moreApps).getDataString());
        AppHost.close(main);
    }

    @Test
    public void adsFromStartToEditorAndNextForeground() throws Exception {
        var splash = open(SplashActivity.class);
        // Loading finishes off the main thread, so the looper is pumped until the flag flips.
        AppHost.idleUntil(() -> MediaUtils.adsReady);
        // containsAll, not equals: order is not checked, and other messages may be logged.
        assertTrue(ads("").containsAll(List.of("consent form not required", "initialize", "load InterstitialAd", "load NativeAd", "load AppOpenAd")));
        var main = open(MainActivity.class);
        // Splash closes only after MainActivity opens, so the process never goes to the background
        // between the two.
        AppHost.close(splash);
        var editor = startEditor();
        AppHost.close(main);
        assertEquals(List.of("show InterstitialAd on design.DSLRActivity"), ads("show"));
        assertNotNull(((NativeAdView) editor.get().findViewById(R.id.native_ad)).getNativeAd());
        // A trip through the background and back shows the app-open ad, which becomes the second
        // show message.
        foreground(editor);
        assertEquals("show AppOpenAd on design.DSLRActivity", ads("show").get(1));
        AppHost.close(editor);
    }

    @Test
    public void interstitialOnlyOnScreensNotExcluded() throws Exception {
        MediaUtils.adsReady = true;
        var first = open(MainActivity.class);
        AdHelper.loadInterstitialAd(first.get());
        // Runs the load callback so the interstitial is ready before the other screens open.
        ShadowLooper.idleMainLooper();
        var splash = open(SplashActivity.class);
        var main = open(MainActivity.class);
        assertTrue(ads("show").isEmpty());
        var editor = startEditor();
        assertEquals(List.of("show InterstitialAd on design.DSLRActivity"), ads("show"));
        AppHost.close(editor, main, splash, first);
    }

    @Test
    public void appOpenShowsLoadedAdOnlyWhenNoneShowingNorOnHome() throws Exception {
        MediaUtils.adsReady = true;
        var main = open(MainActivity.class);
        AppOpenManager manager = ((ExApplication) app).appOpenAdManager;
        // Returning to the foreground with MainActivity in front logs no show. Two direct calls
        // then log a single show, because the first ad is still up.
        foreground(main);
        assertTrue(ads("show").isEmpty());
        manager.showAdIfAvailable();
        manager.showAdIfAvailable();
        assertEquals(List.of("show AppOpenAd on design.MainActivity"), ads("show"));
        AppHost.close(main);
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> type) {
        return Robolectric.buildActivity(type).setup();
    }

    /**
     * Waits a second, past ProcessLifecycleOwner's 700 ms delay, so the app counts as
     * backgrounded. The final idle runs the foreground callbacks.
     */
    private static void foreground(ActivityController<?> screen) {
        screen.pause().stop();
        ShadowLooper.idleMainLooper(1, SECONDS);
        screen.restart().resume();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns null when the click started nothing, such as when a toast was shown instead.
     */
    private static Intent click(ActivityController<MainActivity> main, int id) {
        main.get().findViewById(id).performClick();
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private static ActivityController<DSLRActivity> startEditor() throws Exception {
        return AppHost.openEditor(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888));
    }

    /**
     * Messages of the AdStandIn tag, in log order. An empty prefix keeps them all.
     */
    private static List<String> ads(String prefix) {
        return ShadowLog.getLogsForTag("AdStandIn").stream().map(log -> log.msg).filter(msg -> msg.startsWith(prefix)).toList();
    }
}
