/*
 * Splash screen that asks ExApplication to request consent and, when online with
 * AdHelper.adsEnabled set, preloads an interstitial and a native ad. After 5000 ms it swaps the
 * progress bar for a start button. The button opens MainActivity and finishes the splash.
 * onDestroy clears the handler's queue so the delayed swap never runs after the screen is gone.
 */
package ph.talrolor.dslr.design;

import ph.talrolor.dslr.ExApplication;
import ph.talrolor.dslr.R;

import app.camera.AdHelper;
import app.camera.MediaUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView imgTopLeft, imgTopRight, imgCenter;
    Handler handler;
    Button btnStart;
    ProgressBar progressBar;

    private void initViews() {
        imgTopLeft = findViewById(R.id.imgTopLeft);
        imgTopRight = findViewById(R.id.imgTopRight);
        imgCenter = findViewById(R.id.imgCenter);

        // Delay in milliseconds before the start button appears.
        int time = 5000;

        handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                btnStart.setVisibility(View.VISIBLE);
                // The click listener is attached only after the delay, so the button cannot start
                // MainActivity any earlier.
                btnStart.setOnClickListener(SplashActivity.this);
            }
        }, time);
    }


    @Override
    protected void onDestroy() {
        // The delayed start button must not outlive the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == btnStart) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        ((ExApplication) getApplication()).requestConsent();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        setContentView(R.layout.activity_splash);

        // These are looked up before initViews schedules the runnable that uses them.
        progressBar = findViewById(R.id.pb_splash);
        btnStart = findViewById(R.id.btn_splash_Tutorial);

        // Hides the navigation bar on this screen.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Ads are preloaded only when a network is available and AdHelper.adsEnabled is true.
        if (MediaUtils.isNetworkAvailable(this) && AdHelper.adsEnabled) {

            AdHelper.loadInterstitialAd(this);
            AdHelper.loadNativeAd(this);
        }

        initViews();
    }

}
