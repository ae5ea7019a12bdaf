/*
 * Shows one saved image, parsed from the "imagePath" extra, in a square frame as wide as the
 * screen, and lets the user share or delete it. Deleting goes from the confirm dialog to the
 * non-cancelable loading dialog and then to deleteImage. On API 29 and up, deleteImage uses
 * ContentResolver.delete. If the system needs consent, the RecoverableSecurityException's intent
 * is launched with code 221, and onActivityResult runs deleteImage again after an OK. On API 28
 * and below, the Uri is resolved to a File, deleted, and its media entry removed. A completed
 * delete returns home, so loadingDialog must be built in onCreate before any delete can start.
 */
package ph.talrolor.dslr.design;

import ph.talrolor.dslr.R;

import app.camera.AdHelper;
import app.camera.FileUtils;
import app.camera.MediaUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.RecoverableSecurityException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;

public class PreviewActivity extends AppCompatActivity {
    /**
     * Parsed in onCreate; share, delete and the retry after consent all use it.
     */
    Uri imageUri;
    Button btnBack, btnDelete, btnShare;
    ImageView imagePreview;
    LinearLayout previewLayout;
    Dialog deleteDialog,loadingDialog;
    OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            goHome();
        }
    };

    /**
     * A single listener serves the back, delete and share buttons, telling them apart by view
     * identity.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                goHome();
            } else if (v == btnDelete) {
                deleteDialog.show();
            } else if (v == btnShare) {
                shareImage();
            }
        }
    };

    /**
     * "Yes" closes the confirm dialog, shows the loading dialog and deletes imageUri; "No" only
     * closes the confirm dialog.
     */
    void initDeleteDialog() {
        deleteDialog = new Dialog(this);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        deleteDialog.setContentView(R.layout.dialogue_delete_image);
        // A back press or outside tap dismisses the confirm dialog without deleting.
        deleteDialog.setCancelable(true);
        Button btn_preview_delete_yes = deleteDialog.findViewById(R.id.btn_preview_delete_yes);
        Button btn_preview_delete_no = deleteDialog.findViewById(R.id.btn_preview_delete_no);
        btn_preview_delete_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                loadingDialog.show();
                deleteImage(imageUri);

            }
        });

        btn_preview_delete_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
    }


    public void initLoadingDialog() {
        loadingDialog = new Dialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The user cannot dismiss it, so it is closed in code on each path deleteImage and
        // onActivityResult take, except the RuntimeException rethrows.
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(R.layout.dialog_custom_ad_loading);
    }

    void initViews() {
        previewLayout = findViewById(R.id.layout_Image_Preview);
        // Width and height are both set to the screen width, which makes the preview frame square.
        ViewGroup.LayoutParams param = previewLayout.getLayoutParams();
        param.width = MediaUtils.getScreenWidth();
        param.height = MediaUtils.getScreenWidth();
        previewLayout.setLayoutParams(param);

        imagePreview = findViewById(R.id.Image_Preview);
        btnBack = findViewById(R.id.btn_preview_back);
        btnDelete = findViewById(R.id.btn_preview_delete);
        btnShare = findViewById(R.id.btn_preview_Share);
        btnBack.setOnClickListener(clickListener);
        btnDelete.setOnClickListener(clickListener);
        btnShare.setOnClickListener(clickListener);
    }

    public void goHome() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }


    public void shareImage() {
        try {

            String shareText = "Download Dp Maker Blur Background from https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en";
            Intent sharingIntent = new Intent();

            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            // The image goes as EXTRA_STREAM, and FLAG_GRANT_READ_URI_PERMISSION lets the chosen
            // app read that content Uri.
            sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            sharingIntent.setData(imageUri);
            sharingIntent.setType("image/*");
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(sharingIntent, "Share Photo..."));
        } catch (Exception e) {
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    private void deleteImage(Uri toBeDeleted) {
        File file = null;
        // Covers API 29 and up (above P); the else branch handles API 28 and below through direct
        // file access.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            try {
                // With no selection, the delete removes the single row that the Uri identifies.
                this.getContentResolver().delete(toBeDeleted, null, null);
                Toast.makeText(this, "Image Deleted!", Toast.LENGTH_SHORT).show();
                if (!isFinishing() && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                goHome();
            } catch (SecurityException e) {
                // Only a RecoverableSecurityException, on API 29 and up, can be resolved with the
                // user's help; any other SecurityException is rethrown wrapped in a
                // RuntimeException.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (e instanceof RecoverableSecurityException) {
                        // ask the user for permission to delete; the result arrives with request code 221
                        RecoverableSecurityException exception = (RecoverableSecurityException)e;
                        IntentSender intentSender = exception.getUserAction().getActionIntent().getIntentSender();
                        try {
                            // The loading dialog stays up while the system prompt shows;
                            // onActivityResult either retries or closes it.
                            startIntentSenderForResult(intentSender, 221,
                                    null, 0, 0, 0, null);
                        } catch (IntentSender.SendIntentException sendIntentException) {
                            sendIntentException.printStackTrace();
                        }
                    } else {
                        throw new RuntimeException(e.getMessage(), e);
                    }
                } else {
                    throw new RuntimeException(e.getMessage(), e);
                }
            }catch (NullPointerException ne){
                if (!isFinishing() && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                goHome();
            }

        }else {
            try {
                // If resolving the File throws, file stays null and the check below reports an
                // error.
                file = FileUtils.getFileFromUri(this, toBeDeleted);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A null file or a failed delete closes the loading dialog and shows an error whose OK
            // returns home.
            if (file == null || !file.delete()) {
                if (!isFinishing() && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showError("Error in deleting file");
                return;
            }
            Toast.makeText(this, "Image Deleted!", Toast.LENGTH_SHORT).show();
            MediaUtils.deleteMediaEntry(this, file, "image/*");

            if (!isFinishing() && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            goHome();
        }

    }


    private void showError(CharSequence message) {
        // The dialog is not cancelable, so only its OK closes it, and OK leads to goHome.
        new AlertDialog.Builder(this)
                .setTitle("Error")
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        goHome();
                    }
                })
                .setCancelable(false)
                .show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 221 is handled. A declined consent prompt returns a non-OK result and
        // only closes the loading dialog.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 221:
                    // A second delete attempt, now that the user has granted consent.
                    deleteImage(imageUri);
                    break;
            }
        } else if (requestCode == 221 && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Each call builds a new F3.c_2 through its nested builder, so onCreate's immediate call and
     * the delayed call use separate instances.
     */
    private F3.c_2 buildRatingDialog() {
        return new F3.c_2.b_2()
                .b("")
                .c("support@developer.example")
                .a();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        setContentView(R.layout.activity_preview);
        getOnBackPressedDispatcher().addCallback(backPressedCallback);


        initLoadingDialog();


        F3.c_2 ratingDialog = buildRatingDialog();

        // z runs on the first instance right away; A runs on a fresh instance 1500 ms later unless
        // the activity is finishing.
        ratingDialog.z(this);


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    buildRatingDialog().A(PreviewActivity.this);

                }
            }
        }, 1500);

        View adView = findViewById(R.id.nat_ads);
        // R.id.nat_ads must be a NativeAdView, or the cast throws ClassCastException.
        AdHelper.showNativeAd(adView,(NativeAdView) adView,this);


        // Both dialogs are built after the loading dialog and before the views, so every click
        // handler finds its dialog ready.
        initDeleteDialog();
        initViews();

        // Uri.parse turns the "imagePath" string into the Uri that is previewed, shared and
        // deleted.
        imageUri = Uri.parse(getIntent().getStringExtra("imagePath"));
        if (imageUri == null) {
            Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
        } else {
            imagePreview.setImageURI(imageUri);
        }

    }


}
