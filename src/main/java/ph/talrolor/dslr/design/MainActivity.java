/*
 * The home screen sends the user either into a pick, crop and edit flow or to the saved-images
 * list, and both routes sit behind runtime permissions. The Edit button, once permissions are
 * granted, constructs FileUtils and opens a picker with request code 7785. onActivityResult turns
 * the first picked item into a Uri and hands it to startCrop. startCrop writes the crop into
 * FileUtils.tempDir and launches uCrop. The crop result's path is stored in
 * MediaUtils.croppedImagePath for DSLRActivity. onCreate must fill permissions and the static
 * instance before any click, because onClick reads both.
 */
package ph.talrolor.dslr.design;

import ph.talrolor.dslr.R;

import app.camera.FileUtils;
import app.camera.MediaUtils;
import ph.talrolor.dslr.permissions.PermissionCallback;
import ph.talrolor.dslr.permissions.PermissionHelper;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import t3.s_2;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shown as the rationale in every PermissionHelper.check call and again as the toast when
     * permissions are denied.
     */
    String permissionMessage = "We Need Storage & Camera Permissions to access your photos to edit your photos!";
    /**
     * Holds the Uri of the most recently picked image, which is then passed to startCrop.
     */
    Uri imageUri;
    Button btnEdit, btnMyCreation, btnRateUs, btnShareApp, btnPrivacyPolicy, btnMoreApps;
    /**
     * Chosen by SDK level in onCreate and stays null until then.
     */
    String[] permissions;
    /**
     * Passed as-is to each PermissionHelper.check call made from onClick.
     */
    PermissionHelper.Handler permissionOptions;
    /**
     * Registered in onCreate and created enabled, so a system back press on this screen always
     * goes to exitApp.
     */
    OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            exitApp();
        }
    };
    /**
     * Static reference assigned in onCreate; the share branch of onClick reads the package name
     * through it.
     */
    public static MainActivity instance;

    /**
     * The new FileUtils object is not kept, so the call exists only for whatever its constructor
     * sets up; startCrop later reads FileUtils.tempDir.
     */
    void initFileUtils() {
        new FileUtils(this);
    }

    void initViews() {
        btnEdit = findViewById(R.id.main_btn_edit);
        btnEdit.setOnClickListener(this);
        btnMyCreation = findViewById(R.id.main_btn_mycreation);
        btnMyCreation.setOnClickListener(this);
        btnRateUs = findViewById(R.id.main_btn_rateus);
        btnRateUs.setOnClickListener(this);
        btnShareApp = findViewById(R.id.main_btn_ShareApp);
        btnShareApp.setOnClickListener(this);

        btnPrivacyPolicy = findViewById(R.id.btn_main_privacypolicy);
        btnPrivacyPolicy.setOnClickListener(this);
        btnMoreApps = findViewById(R.id.btn_main_moreApps);
        btnMoreApps.setOnClickListener(this);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 7785 is the request code used when starting the image picker
        if ((requestCode == 7785) && resultCode == Activity.RESULT_OK && data != null) {

            // Only the first element of the returned list is used and any other picked items are
            // ignored.
            List<C3.b_2> pickedImages = t3.a_2.d(data);

            if (pickedImages != null && !pickedImages.isEmpty()) {

                // MediaUtils.usePath picks the source: when it is true, the item's d() path is
                // wrapped with Uri.fromFile; otherwise its e() Uri is used directly.
                if (MediaUtils.usePath) {
                    imageUri = Uri.fromFile(new File(pickedImages.get(0).d()));
                } else {
                    imageUri = pickedImages.get(0).e();
                }

                // Resetting the flag after every pick means a later pick uses e() unless usePath
                // is set to true again somewhere.
                MediaUtils.usePath = false;
                startCrop(imageUri);
            }

        } else if (requestCode == UCrop.REQUEST_CROP) {
            // A cancelled crop, or an OK result without data, does nothing and leaves the user on
            // this screen.
            if ((resultCode == Activity.RESULT_OK)) {
                if (data != null) {
                    handleCropResult(data);
                }
            }
        }
    }


    /**
     * UCrop.getOutput returns the destination Uri given in startCrop; that destination is a file
     * Uri, so getPath yields a plain file path for DSLRActivity.
     */
    private void handleCropResult(Intent data) {
        Uri resultUri = UCrop.getOutput(data);
        if (resultUri != null) {
            MediaUtils.croppedImagePath = resultUri.getPath();
            startActivity(new Intent(getApplicationContext(), DSLRActivity.class));
            // Finishing here means leaving DSLRActivity does not return to this screen.
            finish();
        } else {
            Toast.makeText(this, "Cropped Image Not Retrieved!", Toast.LENGTH_SHORT).show();
        }
    }


    public void exitApp() {
        // Ends the whole process with status 0, not just this activity.
        System.exit(0);
    }


    @Override
    public void onClick(View v) {
        // Edit and My Creation both check the same permission set, and a denial only shows a
        // toast.
        if (v == btnEdit) {
            PermissionHelper.check(this, permissions, permissionMessage, permissionOptions, new PermissionCallback() {
                @Override
                public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                    Toast.makeText(context, permissionMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onGranted() {
                    MainActivity.this.initFileUtils();
                    // Configures the picker and starts it with request code 7785, which
                    // onActivityResult matches to recognise the pick.
                    t3.a_2.a(MainActivity.this).j().b(true).h(s_2.ALL).l("Albums").m("Tap to select").i(true).f("Camera").k(7785);
                    t3.b_2.c().d(new y3.a_2());

                }

            });
        } else if (v == btnMyCreation) {
            PermissionHelper.check(this, permissions, permissionMessage, permissionOptions, new PermissionCallback() {
                @Override
                public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                    Toast.makeText(context, permissionMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onGranted() {
                    MainActivity.this.initFileUtils();
                    startActivity(new Intent(getApplicationContext(), MyCreationAcitivty.class));
                    finish();
                }

            });
        } else if (v == btnRateUs) {
            // Tries the market: scheme first; if no app handles it, ActivityNotFoundException
            // falls back to the web store page for the same package.
            String app_package_name = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_package_name)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_package_name + "&hl=en")));
            }
        } else if (v == btnShareApp) {
            String app_package_name = MainActivity.instance.getPackageName();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, "Share Application");
            share.putExtra(Intent.EXTRA_TEXT, "Download *DSLR Camera Blur Images* App from https://play.google.com/store/apps/details?id=" + app_package_name + "&hl=en");

            startActivity(Intent.createChooser(share, "Share Application"));
        } else if (v == btnPrivacyPolicy) {

            // Opens the link only when a network is available; offline, a toast is shown instead.
            if (MediaUtils.isNetworkAvailable(this))
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/p/dslr-camera-blur-background-privacy.html")));
            else
                Toast.makeText(this, "Please Connect Internet", Toast.LENGTH_SHORT).show();
        } else if (v == btnMoreApps) {

            if (MediaUtils.isNetworkAvailable(this)) {
                try {
                    // Uses the same market-then-web fallback as the rate button, but only when
                    // online.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=Sample Developer")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample Developer")));
                }
            } else {
                Toast.makeText(this, "Please Connect Internet", Toast.LENGTH_SHORT).show();
            }
        }


    }


    private void startCrop(Uri imageUri) {

        // Appending the time makes every crop file distinct; for example, a time of 1000 ms gives
        // "Crop_Image.jpg1000.jpg". The name is also kept in MediaUtils.cropFileName.
        MediaUtils.cropFileName = "Crop_Image.jpg" + System.currentTimeMillis() + ".jpg";

        UCrop.Options options = new UCrop.Options();


        // The destination is a file Uri inside FileUtils.tempDir, and default UCrop.Options are
        // applied.
        UCrop start = UCrop.of(imageUri, Uri.fromFile(new File(FileUtils.tempDir.getAbsolutePath(), MediaUtils.cropFileName)));
        start.withOptions(options);
        // Starts the crop screen with UCrop.REQUEST_CROP, the code that onActivityResult checks.
        start.start(this);


    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // Forces light mode, as every other screen here does as well.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        setContentView(R.layout.activity_main);
        getOnBackPressedDispatcher().addCallback(backPressedCallback);

        // On API 33 and up the READ_MEDIA_* permissions and CAMERA are requested; on 29–32
        // READ_EXTERNAL_STORAGE and CAMERA; on 28 and below WRITE_EXTERNAL_STORAGE is added to
        // those.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.CAMERA};
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        } else {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        }

        instance = this;

        initViews();

    }
}
