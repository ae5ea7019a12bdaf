/*
 * Runs an editing screen that applies a blur or an overlay effect to one photo and saves the
 * result. onCreate picks the source path, decodes it at about screen width and turns it by its
 * EXIF orientation. Only then does it call initViews, which needs both originalBitmap and
 * displaySize to size the square preview. Each effect button computes effectBitmap from
 * originalBitmap in a background task, shows it in previewImage and reveals either scratchView or
 * imageTouchView above it; effectMode records which of those is the top layer. Saving redraws the
 * same two layers at originalBitmap's size into a JPEG, publishes it to the media store and opens
 * PreviewActivity with its uri.
 */
package ph.talrolor.dslr.design;

import ph.talrolor.dslr.R;

import app.camera.AdHelper;
import app.camera.AnimationHelper;
import helper.BlurUtils;
import app.camera.FileUtils;
import app.camera.MediaUtils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import dialog.LoadingDialog;
import async.BackgroundTask;
import async.ResultCallback;
import async.TaskRunner;
import adapter.AbcdAdapter;
import adapter.BlurAdapter;
import adapter.MaskAdapter;
import adapter.PipAdapter;
import blur.BlurHelper;
import model.AbcdItem;
import model.BlurItem;
import model.MaskItem;
import model.PipItem;

import ph.talrolor.dslr.customview.ImageViewTouch;
import ph.talrolor.dslr.scretchview.WScratchView;

/**
 * Acts as its own click listener for every button wired in initViews and as the touch listener of
 * previewImage, so onClick and onTouch tell cases apart by comparing the view or the action.
 */
public class DSLRActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener {
    /**
     * Set in onCreate to the latest instance, and cleared when that instance is destroyed.
     */
    public static DSLRActivity instance;
    /**
     * Paths taken off scratchView.paths by undo, newest last; redo pops from the end, so the two
     * lists work as a pair of stacks.
     */
    public List<Path> redoPaths = new ArrayList<>();
    /**
     * Chooses the top layer saveImage draws: "blur" uses scratchView's bitmap and "mask" a capture
     * of imageTouchView; reset sets it back to the empty string.
     */
    public String effectMode = "";
    /**
     * The decoded, rotated source. Every effect is computed from it, and saveImage scales both
     * layers to its width and height.
     */
    Bitmap originalBitmap;
    /**
     * Result of the last effect, shown in previewImage and drawn as the bottom layer on save; null
     * until an effect task has stored one.
     */
    Bitmap effectBitmap = null;
    ImageView previewImage;
    WScratchView scratchView;
    RecyclerView recyclerView;
    LinearLayout filterContainer;
    RelativeLayout rootLayout;
    ImageViewTouch imageTouchView;
    FrameLayout previewFrame;
    Button backButton;
    Button blurButton;
    Button maskButton;
    Button pipButton;
    Button abcdButton;
    Button undoButton;
    Button redoButton;
    Button clearButton;
    Button resetButton;
    Button saveButton;
    AnimationHelper animationHelper;
    ArrayList<MaskItem> simpleItems = new ArrayList<>();
    ArrayList<PipItem> pipItems = new ArrayList<>();
    ArrayList<AbcdItem> abcdItems = new ArrayList<>();
    ArrayList<BlurItem> blurItems = new ArrayList<>();
    LoadingDialog loadingDialog;
    String imagePath;
    String savedPath;
    Dialog progressDialog;
    LinearLayout toolLayout;
    BlurAdapter blurAdapter;
    MaskAdapter maskAdapter;
    PipAdapter pipAdapter;
    AbcdAdapter abcdAdapter;
    private Matrix imageMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    /**
     * Gesture state for onTouch: 0 idle, 1 one-finger drag, 2 two-finger scale and rotate.
     */
    private int touchMode = 0;
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * Finger spacing when the second finger went down, the base of the pinch ratio; mode 2 is set
     * only when it exceeds 10 pixels, so the ratio never divides by a smaller value.
     */
    private float oldDistance = 1f;
    /**
     * Angle between the two fingers at the start of the gesture; each move rotates by the current
     * angle minus this one.
     */
    private float oldRotation = 0;
    private float newRotation = 0;
    /**
     * Only whether it is null is read, in ACTION_MOVE: it is set when a second finger goes down
     * and cleared on any lift, so rotation runs only during a live two-finger gesture.
     */
    private float[] touchCoords = null;
    /**
     * Size the image layers are shown at, set in initViews so the longer side equals displaySize
     * and the other side keeps the bitmap's ratio.
     */
    int displayWidth = 0;
    int displayHeight = 0;
    /**
     * Side of the square preview: screen width minus 10 dp, set in onCreate before initViews reads
     * it.
     */
    int displaySize = 0;
    /**
     * Labels paired by index with the files of the blur asset folder in loadBlurAssets, so that
     * folder may hold at most nine files and its listing order decides which label each file gets.
     */
    String[] blurNames = new String[]{"Standard", "Box", "Stack", "Smart", "Gaussian", "Motion", "Vertical", "Iris", "Star"};
    /**
     * Sends the system back action through goBack, so it empties the temp folder and returns to
     * MainActivity just like the on-screen back button.
     */
    OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {

            goBack();
        }
    };

    /**
     * Finds the views, wires listeners and sizes the layers. It reads originalBitmap and
     * displaySize, so onCreate must set both before calling it.
     */
    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(true);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        manager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(manager);
        toolLayout = findViewById(R.id.tool_layout);
        redoButton = findViewById(R.id.redo_button);
        undoButton = findViewById(R.id.undo_button);
        blurButton = findViewById(R.id.blur_button);
        pipButton = findViewById(R.id.pip_button);
        maskButton = findViewById(R.id.mask_button);
        abcdButton = findViewById(R.id.abcd_button);
        imageTouchView = findViewById(R.id.imageViewTouch);

        blurButton.setOnClickListener(this);
        maskButton.setOnClickListener(this);
        pipButton.setOnClickListener(this);
        abcdButton.setOnClickListener(this);
        filterContainer = findViewById(R.id.filter_container);

        clearButton = findViewById(R.id.clear_button);
        resetButton = findViewById(R.id.reset_button);
        rootLayout = findViewById(R.id.root_layout);
        previewFrame = findViewById(R.id.preview_frame);
        previewImage = findViewById(R.id.preview_image);
        backButton = findViewById(R.id.back_button);
        saveButton = findViewById(R.id.save_button);
        scratchView = findViewById(R.id.scratchView);
        // The preview frame becomes a square with the same side as displaySize.
        ViewGroup.LayoutParams param = previewFrame.getLayoutParams();
        param.width = MediaUtils.getScreenWidth() - MediaUtils.dpToPx(10);
        param.height = MediaUtils.getScreenWidth() - MediaUtils.dpToPx(10);
        previewFrame.setLayoutParams(param);
        // This one params object is given to both imageTouchView and scratchView below, so the two
        // overlay layers end up the same size.
        ViewGroup.LayoutParams params = scratchView.getLayoutParams();

        // Fit the bitmap's aspect ratio into a square of displaySize
        if (originalBitmap.getWidth() > originalBitmap.getHeight()) {
            // Example: displaySize 1070 and a 2000 x 1500 bitmap give width 1070 and height 1070 *
            // 1500 / 2000 = 802, the fraction dropped; multiplying before dividing keeps integer
            // math from truncating the ratio to zero.
            displayWidth = displaySize;
            displayHeight = displaySize * originalBitmap.getHeight() / originalBitmap.getWidth();
        } else if (originalBitmap.getHeight() > originalBitmap.getWidth()) {
            displayHeight = displaySize;
            displayWidth = displaySize * originalBitmap.getWidth() / originalBitmap.getHeight();
        } else {
            displayWidth = displaySize;
            displayHeight = displaySize;
            Log.d("new height", "" + displayHeight);
            Log.d("new width", "" + displayWidth);
        }
        // The shown size is also published in MediaUtils' static fields.
        MediaUtils.imageHeight = displayHeight;
        MediaUtils.imageWidth = displayWidth;
        params.height = displayHeight;
        params.width = displayWidth;
        imageTouchView.setLayoutParams(params);
        scratchView.setLayoutParams(params);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        previewImage.setOnTouchListener(this);
        // The preview starts fitted to the frame, as the layers above it are; touches move it from there.
        imageMatrix.setRectToRect(new RectF(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight()), new RectF(0, 0, displaySize, displaySize), Matrix.ScaleToFit.CENTER);
        // With a 2000 x 1500 bitmap and displaySize 1070, CENTER scales by 0.535 to 1070 x 802.5
        // and shifts the image down by about 134 pixels so it sits in the middle of the square.
        previewImage.setImageMatrix(imageMatrix);

    }

    /**
     * Maps the file's EXIF orientation tag to the degrees to turn the image. Returns -1 both when
     * the file can't be read and for any tag value not listed, such as the mirrored ones; onCreate
     * then decodes without turning.
     */
    private int readExifRotation(String file) {
        try {
            ExifInterface exif = new ExifInterface(file);
            // A file without the tag reads as ORIENTATION_NORMAL and so yields 0, not -1.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    return 0;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
            }
        } catch (IOException ignored) {
        }
        return -1;

    }

    /**
     * Sets point to the center of the first two pointers; for (0, 0) and (100, 50) that is (50,
     * 25). The event must hold at least two pointers.
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0. For pointer 0
     * at (0, 0) and pointer 1 at (10, 10), atan2(-10, -10) gives -135.
     */
    private float computeRotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Builds the final image at originalBitmap's size. effectBitmap is drawn at the bottom and the
     * effectMode overlay on top, as a JPEG. Above API 28 a media entry is created first; copyToUri
     * and finishSave then read MediaUtils.lastInsertedUri. A failure is thrown to the save task.
     */
    private void saveImage() throws Exception {
        // The millisecond timestamp in the name keeps each save's file separate.
        long time = System.currentTimeMillis();
        savedPath = MediaUtils.saveFolderPath + "/dlsr-" + time + ".jpg";
        // On API 29 and later the media entry is made first; its uri, left in
        // MediaUtils.lastInsertedUri, is where copyToUri writes and what finishSave marks as no
        // longer pending.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            MediaUtils.insertMediaEntry(this, new File(savedPath), "image/jpg");
        }
        try {
            // Top layer: in mask mode, a capture of what imageTouchView draws at display size,
            // with its drawing cache on only for this one grab; in blur mode, scratchView's
            // bitmap. Both are stretched to the source size without filtering.
            Bitmap maskBitmap = null;
            if (effectMode.equals("mask")) {
                imageTouchView.setDrawingCacheEnabled(true);
                maskBitmap = Bitmap.createScaledBitmap(imageTouchView.getDrawingCache(), originalBitmap.getWidth(), originalBitmap.getHeight(), false);
                imageTouchView.setDrawingCacheEnabled(false);
            } else if (effectMode.equals("blur")) {
                maskBitmap = Bitmap.createScaledBitmap(scratchView.getBitmap(), originalBitmap.getWidth(), originalBitmap.getHeight(), false);
            }
            // The output is ARGB_8888 at originalBitmap's size, so a 1000 x 750 source saves as
            // 1000 x 750 however large the layers were on screen.
            Bitmap bmOverlay = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawBitmap(Bitmap.createScaledBitmap(effectBitmap, originalBitmap.getWidth(), originalBitmap.getHeight(), false), 0, 0, null);
            canvas.drawBitmap(maskBitmap, 0, 0, null);
            // A failure is logged and thrown, so the copy step and the move to the preview
            // screen don't run.
            try (FileOutputStream outStream = new FileOutputStream(savedPath)) {
                // 100 is the top JPEG quality, trading file size for detail.
                bmOverlay.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("SAVE", e.getMessage());
            throw e;
        }
    }

    /**
     * Straight-line distance between the first two pointers; (0, 0) and (3, 4) give 5.
     */
    private float computeSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // Copies the saved file to the given content uri, then removes the source and the saved file.
    // A failed copy is thrown to the save task.
    private final void copyToUri(Uri uri) throws IOException {
        try {
            // Streams the file to the content uri through 1024-byte buffers; a 2500-byte file is
            // written as 1024, 1024 and 452 bytes, and the loop stops when read returns -1.
            File inData = new File(savedPath);
            FileInputStream input = new FileInputStream(inData);
            OutputStream outStream = getContentResolver().openOutputStream(uri);
            InputStream inStream = new BufferedInputStream(input);
            OutputStream output = new BufferedOutputStream(outStream);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inStream.read(buffer)) > 0) {
                output.write(buffer, 0, read);
                output.flush();
            }
            output.close();
            outStream.close();
            inStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;

        } catch (IOException e) {
            e.printStackTrace();
            throw e;

        } catch (NullPointerException e) {
            e.printStackTrace();
            throw e;

        } finally {
            // Runs on success and on failure alike, so the working source image and the local JPEG
            // are both gone afterwards; after a good copy the media store entry holds the only
            // result.
            FileUtils.deleteRecursive(new File(imagePath));
            FileUtils.deleteRecursive(new File(savedPath));
        }
    }

    /**
     * Builds the mask list from three asset folders joined by index: the i-th thumbnail goes with
     * the i-th file of maskimage and maskimagebase. Each of those folders needs at least as many
     * files as maskthumb, in matching listing order. Any exception is only printed, and
     * maskAdapter then stays null.
     */
    void loadMaskAssets() {
        try {
            AssetManager manager = getAssets();
            String[] thumbs = manager.list("maskthumb");
            String[] maskImages = manager.list("maskimage");
            String[] maskBases = manager.list("maskimagebase");
            for (int i = 0; i < thumbs.length; i++) {
                String thumb = "file:///android_asset/maskthumb/" + thumbs[i];
                String mask = "file:///android_asset/maskimage/" + maskImages[i];
                String base = "file:///android_asset/maskimagebase/" + maskBases[i];
                simpleItems.add(new MaskItem(base, mask, thumb));
            }
            maskAdapter = new MaskAdapter(getApplicationContext(), simpleItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds blurItems from the blur asset folder, pairing each file with the blurNames label at
     * the same index. An exception is only printed, and blurAdapter then stays null.
     */
    void loadBlurAssets() {
        try {
            AssetManager manager = getAssets();
            String[] thumbs = manager.list("blur");
            for (int i = 0; i < thumbs.length; i++) {
                String thumb = "file:///android_asset/blur/" + thumbs[i];
                blurItems.add(new BlurItem(thumb, blurNames[i]));
            }
            blurAdapter = new BlurAdapter(getApplicationContext(), blurItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same index pairing across pipthumb, moby and mask; the constructor takes the mask path
     * first, then the moby path, then the thumbnail.
     */
    void loadPipAssets() {
        try {
            AssetManager manager = getAssets();
            String[] thumbs = manager.list("pipthumb");
            String[] mobys = manager.list("moby");
            String[] masks = manager.list("mask");
            for (int i = 0; i < thumbs.length; i++) {
                String thumb = "file:///android_asset/pipthumb/" + thumbs[i];
                String base = "file:///android_asset/moby/" + mobys[i];
                String mask = "file:///android_asset/mask/" + masks[i];

                pipItems.add(new PipItem(mask, base, thumb));
            }
            pipAdapter = new PipAdapter(getApplicationContext(), pipItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same index pairing across abcdthumb, abcd and abcdbase. The constructor order differs: the
     * abcdbase path, then the thumbnail, then the abcd path.
     */
    void loadAbcdAssets() {
        try {
            AssetManager manager = getAssets();
            String[] thumbs = manager.list("abcdthumb");
            String[] base = manager.list("abcd");
            String[] overlays = manager.list("abcdbase");
            for (int i = 0; i < thumbs.length; i++) {
                String thumb = "file:///android_asset/abcdthumb/" + thumbs[i];
                String baseFile = "file:///android_asset/abcd/" + base[i];
                String overlayFile = "file:///android_asset/abcdbase/" + overlays[i];

                abcdItems.add(new AbcdItem(overlayFile, thumb, baseFile));
                Log.d("abcdthumb", "" + abcdItems.get(i).thumbPath);
            }
            abcdAdapter = new AbcdAdapter(getApplicationContext(), abcdItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the reference before a new blur is made; the bitmap itself is not recycled here.
     */
    void clearEffectBitmap() {
        if (effectBitmap != null) {
            effectBitmap = null;
        }

    }

    /**
     * Shared by the back button and the system back callback: empties the temp folder, opens
     * MainActivity and closes this screen.
     */
    public void goBack() {
        deleteTempFiles();
        Intent back = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(back);
        finish();
    }

    /**
     * Deletes only the entries directly inside FileUtils.tempDir and ignores each delete's result;
     * the folder itself stays. Any exception is logged and swallowed.
     */
    void deleteTempFiles() {
        try {
            if (FileUtils.tempDir.isDirectory()) {
                File[] fileList = FileUtils.tempDir.listFiles();
                if (fileList != null) {
                    for (int i = 0; i < fileList.length; i++) {
                        fileList[i].delete();
                    }
                }
            }
        } catch (Exception e) {
            Log.d("dlt", e.toString());
        }

    }

    /**
     * Starts a BlurTask for one of the radius presets; see BlurTask for the type-to-radius
     * mapping.
     */
    public void applyBlurEffect(int mode) {
        new BlurTask(mode).execute();
    }

    /**
     * Fills imageTouchView for an overlay item: a copy of originalBitmap scaled to the display
     * size, then a frame bitmap and a mask bitmap that Glide loads by uri from the item at index
     * in the list chosen by mode. Only "text", "simple" and "pip" start loads, and index must be
     * valid for that list.
     */
    public void loadOverlayImages(String mode, int index) {
        loadingDialog.show();
        // The scaled copy is filtered and matches the size initViews gave the overlay views.
        imageTouchView.setUiImage(Bitmap.createScaledBitmap(originalBitmap, displayWidth, displayHeight, true));
        imageTouchView.centerImage();
        if (mode.equals("text")) {
            Glide.with(getApplicationContext()).asBitmap().load(Uri.parse(abcdItems.get(index).framePath)).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    applyBitmap(resource, transition);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }

                public void applyBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    imageTouchView.setFrameImage(bitmap);
                    imageTouchView.invalidate();
                    // Both loads dismiss the same dialog, so it closes when the first of the two
                    // bitmaps arrives; the other one may land just after.
                    loadingDialog.dismiss();
                }
            });
            Glide.with(getApplicationContext()).asBitmap().load(Uri.parse(abcdItems.get(index).maskPath)).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    applyBitmap(resource, transition);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }

                public void applyBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    imageTouchView.setMaskImage(bitmap);
                    imageTouchView.invalidate();
                    loadingDialog.dismiss();
                }
            });

        } else if (mode.equals("simple")) {
            Glide.with(getApplicationContext()).asBitmap().load(Uri.parse(simpleItems.get(index).framePath)).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    applyBitmap(resource, transition);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }

                public void applyBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    imageTouchView.setFrameImage(bitmap);
                    imageTouchView.invalidate();
                    loadingDialog.dismiss();
                }
            });
            Glide.with(getApplicationContext()).asBitmap().load(Uri.parse(simpleItems.get(index).maskPath)).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    applyBitmap(resource, transition);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }

                public void applyBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    imageTouchView.setMaskImage(bitmap);
                    imageTouchView.invalidate();
                    loadingDialog.dismiss();
                }
            });
        } else if (mode.equals("pip")) {
            Glide.with(getApplicationContext()).asBitmap().load(Uri.parse(pipItems.get(index).framePath)).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    applyBitmap(resource, transition);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }

                public void applyBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    imageTouchView.setFrameImage(bitmap);
                    imageTouchView.invalidate();
                    loadingDialog.dismiss();
                }
            });
            Glide.with(getApplicationContext()).asBitmap().load(Uri.parse(pipItems.get(index).maskPath)).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    applyBitmap(resource, transition);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }

                public void applyBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    imageTouchView.setMaskImage(bitmap);
                    imageTouchView.invalidate();
                    loadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * Handles every button. The first chain picks one action; undo and redo sit in a second chain,
     * which none of the earlier branches can reach.
     */
    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            Log.d("SAVE", "SAVE!");
            // Dialog id 1 is built in onCreateDialog; removeDialog(1) in both callbacks discards
            // it, so the next save builds a fresh one.
            showDialog(1);
            // Order in the task: build and write the JPEG, empty the temp folder, then on API 29
            // and later copy the file into the media entry. A throw from any step goes to onError,
            // which shows the message and closes the dialog.
            TaskRunner.execute(this, new BackgroundTask<String>() {
                @Override
                public String run() throws Exception {
                    saveImage();
                    deleteTempFiles();
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        copyToUri(MediaUtils.lastInsertedUri);
                    }
                    return null;
                }
            }, new ResultCallback<String>() {
                @Override
                public void onSuccess(Context context, String result) {
                    finishSave(context, result);
                }

                @Override
                public void onError(Context context, Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                    removeDialog(1);
                }

                public void finishSave(Context context, String result) {
                    removeDialog(1);
                    // On API 29 and later the entry made in saveImage is marked no longer pending;
                    // on older versions the file stays at savedPath and is registered here
                    // instead.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        try {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                            getContentResolver().update(MediaUtils.lastInsertedUri, values, null, null);

                        } catch (NullPointerException ignored) {
                            try {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                                getContentResolver().update(MediaUtils.lastInsertedUri, values, null, null);
                            } catch (NullPointerException e) {

                            }
                        }
                    } else {
                        MediaUtils.insertMediaEntry(DSLRActivity.this, new File(savedPath), "image/*");
                    }
                    // PreviewActivity gets the media uri as a string under the key imagePath, not
                    // a file path.
                    Intent exporter = new Intent(getApplicationContext(), PreviewActivity.class);
                    exporter.putExtra("imagePath", MediaUtils.lastInsertedUri.toString());
                    finish();
                    startActivity(exporter);
                }
            });

        } else if (v == backButton) {
            goBack();
        } else if (v == resetButton) {
            // Ignored while the loading dialog is up, so a running effect load isn't undone under
            // it. Otherwise it clears effectMode, disables the edit and save buttons, hides and
            // empties both overlays, shows originalBitmap again and swaps the tool panel back for
            // the effect picker.
            if (!loadingDialog.isShowing()) {
                effectMode = "";
                redoButton.setEnabled(false);
                undoButton.setEnabled(false);
                clearButton.setEnabled(false);
                saveButton.setEnabled(false);
                scratchView.setVisibility(View.GONE);
                imageTouchView.setVisibility(View.GONE);
                imageTouchView.setFrameImage(null);
                imageTouchView.setMaskImage(null);
                imageTouchView.setUiImage(null);
                previewImage.setImageBitmap(originalBitmap);
                animationHelper.hide(toolLayout, this);
                animationHelper.show(filterContainer, this);
            }

        } else if (v == blurButton) {
            // Blur mode enables undo, redo and clear, since strokes on scratchView can be taken
            // back.
            effectMode = "blur";
            redoButton.setEnabled(true);
            undoButton.setEnabled(true);
            clearButton.setEnabled(true);
            saveButton.setEnabled(true);
            loadingDialog.show();
            TaskRunner.execute(this, new BackgroundTask<String>() {
                @Override
                public String run() {
                    // effectBitmap is assigned inside the task and read by showEffect, so it holds
                    // the blur only once onSuccess runs.
                    effectBitmap = BlurHelper.applyBlur(getApplicationContext(), originalBitmap);
                    return null;
                }
            }, new ResultCallback<String>() {
                @Override
                public void onSuccess(Context context, String result) {
                    showEffect(context, result);
                }

                @Override
                public void onError(Context context, Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                }

                public void showEffect(Context context, String result) {
                    // The blurred image goes below and the untouched original into scratchView
                    // above it, the same pair saveImage later merges.
                    previewImage.setImageBitmap(effectBitmap);
                    scratchView.setScratchBitmap(originalBitmap);
                    loadingDialog.dismiss();
                }
            });

            scratchView.setVisibility(View.VISIBLE);
            animationHelper.hide(filterContainer, this);
            animationHelper.show(toolLayout, this);
            recyclerView.removeAllViews();
            recyclerView.setAdapter(blurAdapter);

        } else if (v == abcdButton) {
            // The abcd, mask and pip buttons run the same steps and differ only in the adapter
            // they install: mask mode, undo, redo and clear off, a radius-25 blur of
            // originalBitmap as effectBitmap, then imageTouchView shown over it.
            effectMode = "mask";
            redoButton.setEnabled(false);
            undoButton.setEnabled(false);
            clearButton.setEnabled(false);
            saveButton.setEnabled(true);
            loadingDialog.show();
            TaskRunner.execute(this, new BackgroundTask<String>() {
                @Override
                public String run() {
                    effectBitmap = MediaUtils.blurBitmap(originalBitmap, 25, getApplicationContext());
                    return null;
                }
            }, new ResultCallback<String>() {
                @Override
                public void onSuccess(Context context, String result) {
                    showEffect(context, result);
                }

                @Override
                public void onError(Context context, Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                }

                public void showEffect(Context context, String result) {
                    previewImage.setImageBitmap(effectBitmap);

                    imageTouchView.setVisibility(View.VISIBLE);
                    loadingDialog.dismiss();
                }
            });
            animationHelper.hide(filterContainer, this);
            animationHelper.show(toolLayout, this);
            recyclerView.removeAllViews();
            recyclerView.setAdapter(abcdAdapter);
        } else if (v == maskButton) {
            effectMode = "mask";
            redoButton.setEnabled(false);
            undoButton.setEnabled(false);
            clearButton.setEnabled(false);
            saveButton.setEnabled(true);
            loadingDialog.show();
            TaskRunner.execute(this, new BackgroundTask<String>() {
                @Override
                public String run() {
                    effectBitmap = MediaUtils.blurBitmap(originalBitmap, 25, getApplicationContext());
                    return null;
                }
            }, new ResultCallback<String>() {
                @Override
                public void onSuccess(Context context, String result) {
                    showEffect(context, result);
                }

                @Override
                public void onError(Context context, Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                }

                public void showEffect(Context context, String result) {
                    previewImage.setImageBitmap(effectBitmap);

                    imageTouchView.setVisibility(View.VISIBLE);
                    loadingDialog.dismiss();
                }
            });
            animationHelper.hide(filterContainer, this);
            animationHelper.show(toolLayout, this);
            recyclerView.removeAllViews();
            recyclerView.setAdapter(maskAdapter);
        } else if (v == pipButton) {
            effectMode = "mask";
            redoButton.setEnabled(false);
            undoButton.setEnabled(false);
            clearButton.setEnabled(false);
            saveButton.setEnabled(true);
            loadingDialog.show();
            TaskRunner.execute(this, new BackgroundTask<String>() {
                @Override
                public String run() {
                    effectBitmap = MediaUtils.blurBitmap(originalBitmap, 25, getApplicationContext());
                    return null;
                }
            }, new ResultCallback<String>() {
                @Override
                public void onSuccess(Context context, String result) {
                    showEffect(context, result);
                }

                @Override
                public void onError(Context context, Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                }

                public void showEffect(Context context, String result) {
                    previewImage.setImageBitmap(effectBitmap);
                    imageTouchView.setVisibility(View.VISIBLE);
                    loadingDialog.dismiss();
                }
            });
            animationHelper.hide(filterContainer, this);
            animationHelper.show(toolLayout, this);
            recyclerView.removeAllViews();
            recyclerView.setAdapter(pipAdapter);
        } else if (v == clearButton) {
            // Clear acts only on scratchView; in mask mode the button is disabled.
            if (scratchView != null) {
                scratchView.clear();
            }

        }
        // Undo moves the newest stroke from scratchView.paths to redoPaths; redo moves it back.
        // With paths [a, b, c], undo leaves [a, b] and redo holds [c]; redo then restores [a, b,
        // c]. An empty list shows a snackbar instead.
        if (v == undoButton) {
            int size = scratchView.paths.size();
            if (size > 0) {
                redoPaths.add(scratchView.paths.remove(size - 1));

            } else {
                Snackbar.make(findViewById(android.R.id.content), "No More Undo!", Snackbar.LENGTH_SHORT).show();
            }
        } else if (v == redoButton) {
            int size = redoPaths.size();
            if (size > 0) {
                scratchView.paths.add(redoPaths.remove(size - 1));
            } else {
                Snackbar.make(findViewById(android.R.id.content), "No More Redo!", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The static reference must not keep a finished screen and its bitmaps.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // Night mode is forced off as the app-wide default.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        instance = this;
        setContentView(R.layout.dslr_activity);
        getOnBackPressedDispatcher().addCallback(backCallback);
        NativeAdView native_ad = findViewById(R.id.native_ad);

        AdHelper.showNativeAd(native_ad, native_ad, this);
        // Asset lists are read before any button can be pressed, so each effect button finds its
        // adapter already built.
        loadBlurAssets();
        loadAbcdAssets();
        loadPipAssets();
        loadMaskAssets();
        animationHelper = new AnimationHelper();
        // displaySize must be known before initViews sizes the preview and the layers.
        displaySize = MediaUtils.getScreenWidth() - MediaUtils.dpToPx(10);
        loadingDialog = new LoadingDialog(this, R.style.LoadingDialogTheme);
        // The user can't dismiss the loading dialog; it closes only through dismiss calls in code.
        loadingDialog.setCancelable(false);
        // The source is either MediaUtils.croppedImagePath or a file inside FileUtils.tempDir.
        if (!MediaUtils.useTempDir) {
            imagePath = MediaUtils.croppedImagePath;
        } else {
            imagePath = FileUtils.tempDir.getAbsolutePath() + "/" + MediaUtils.savedImagePath;
        }
        // Decoding asks MediaUtils for a bitmap sampled toward screen width by screen width, then
        // copies it through createBitmap with the EXIF turn, or with no matrix when the
        // orientation is unknown.
        int rotation = readExifRotation(imagePath);
        Matrix exif = new Matrix();
        if (rotation == -1) {
            originalBitmap = MediaUtils.decodeSampledBitmap(imagePath, MediaUtils.getScreenWidth(), MediaUtils.getScreenWidth());
            originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), null, true);
        } else {
            // Example: orientation ROTATE_90 gives 90, so a bitmap decoded as 2000 x 1500 comes
            // out 1500 x 2000.
            exif.postRotate(rotation);
            originalBitmap = MediaUtils.decodeSampledBitmap(imagePath, MediaUtils.getScreenWidth(), MediaUtils.getScreenWidth());
            originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), exif, true);
        }
        // initViews runs only after originalBitmap is final, since it reads the bitmap's size.
        initViews();
        previewImage.setImageBitmap(originalBitmap);

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 1 builds a dialog; any other id returns whatever progressDialog last held.
        if (id == 1) {
            progressDialog = new ProgressDialog(this);
            ((ProgressDialog) progressDialog).setMessage("Saving Image...!");
            ((ProgressDialog) progressDialog).setIndeterminate(false);
            ((ProgressDialog) progressDialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
        }
        return progressDialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only previewImage uses this listener. Each event ends by applying imageMatrix, and
        // returning true keeps the rest of the gesture coming here.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts from a snapshot, and every move rebuilds imageMatrix from
                // savedMatrix, so offsets don't pile up across move events.
                savedMatrix.set(imageMatrix);
                float x = event.getX();
                float y = event.getY();
                startPoint.set(x, y);
                touchMode = 1;
                touchCoords = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = computeSpacing(event);
                // A second finger closer than 10 pixels to the first doesn't start pinch mode,
                // which keeps the scale ratio away from tiny divisors; touchCoords and the start
                // angle are still recorded.
                if (oldDistance > 10f) {
                    savedMatrix.set(imageMatrix);
                    computeMidPoint(midPoint, event);
                    touchMode = 2;
                }
                touchCoords = new float[4];
                touchCoords[0] = event.getX(0);
                touchCoords[1] = event.getX(1);
                touchCoords[2] = event.getY(0);
                touchCoords[3] = event.getY(1);
                oldRotation = computeRotation(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the gesture; the remaining finger doesn't resume
                // dragging until a fresh ACTION_DOWN.
                touchMode = 0;
                touchCoords = null;
                break;
            case MotionEvent.ACTION_UP:
                touchMode = 0;
                touchCoords = null;
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    imageMatrix.set(savedMatrix);
                    // Drag: the offset from the first touch is added to the snapshot; a finger
                    // moved from (100, 100) to (130, 90) shifts the image by 30 and -10.
                    float dX = event.getX() - startPoint.x;
                    float dY = event.getY() - startPoint.y;
                    imageMatrix.postTranslate(dX, dY);
                } else if (touchMode == 2) {
                    float new_distance = computeSpacing(event);
                    if (new_distance > 10f) {
                        imageMatrix.set(savedMatrix);
                        // Pinch: fingers that started 200 pixels apart and are now 300 apart give
                        // a scale of 1.5 about the midpoint taken when the second finger went
                        // down.
                        float scale = new_distance / oldDistance;
                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                    // Rotation is applied on top of the scale step, and only while exactly two
                    // fingers are down.
                    if (touchCoords != null && event.getPointerCount() == 2) {
                        newRotation = computeRotation(event);
                        float r = newRotation - oldRotation;
                        float[] val = new float[9];
                        imageMatrix.getValues(val);
                        float tx = val[2];
                        float ty = val[5];
                        float sx = val[0];
                        // The pivot is the matrix's translation plus half the view size times
                        // val[0], used for both axes, with integer halving. For tx 20, a
                        // 400-pixel-wide view and val[0] of 1.5, the pivot x is 20 + 200 * 1.5 =
                        // 320.
                        float xc = (previewImage.getWidth() / 2) * sx;
                        float yc = (previewImage.getHeight() / 2) * sx;
                        imageMatrix.postRotate(r, tx + xc, ty + yc);
                    }
                }
                break;
        }
        // Runs for every action, so even down and up events reapply the current matrix.
        previewImage.setImageMatrix(imageMatrix);
        return true;
    }

    /**
     * Blurs originalBitmap with BlurUtils at a radius picked by type, showing loadingDialog from
     * onPreExecute until onPostExecute; AsyncTask runs the blur on a worker thread and those two
     * callbacks on the main thread.
     */
    class BlurTask extends AsyncTask<Void, Void, Void> {
        int blurType;

        public BlurTask(int type) {
            this.blurType = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        /**
         * effectBitmap is cleared first. Types 0 to 4 pick radii 10, 14, 17, 20 and 23.
         */
        protected Void blurInBackground(Void... params) {
            clearEffectBitmap();
            if (blurType == 0) {
                effectBitmap = BlurUtils.blur(originalBitmap, 10, DSLRActivity.this);
            } else if (blurType == 1) {
                effectBitmap = BlurUtils.blur(originalBitmap, 14, DSLRActivity.this);
            } else if (blurType == 2) {
                effectBitmap = BlurUtils.blur(originalBitmap, 17, DSLRActivity.this);
            } else if (blurType == 3) {
                effectBitmap = BlurUtils.blur(originalBitmap, 20, DSLRActivity.this);
            } else if (blurType == 4) {
                effectBitmap = BlurUtils.blur(originalBitmap, 23, DSLRActivity.this);
            }
            return null;
        }

        /**
         * Back on the main thread: closes the dialog and shows the new effectBitmap in
         * previewImage.
         */
        protected void showBlurResult(Void result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            previewImage.setImageBitmap(effectBitmap);
            previewImage.invalidate();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return blurInBackground(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showBlurResult(result);
        }
    }
}
