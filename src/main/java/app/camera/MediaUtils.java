package app.camera;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;

import helper.BlurUtils;

/**
 * State shared between the screens (the picked, cropped and saved pictures, the ad flag) and the
 * media helpers they use.
 */
public class MediaUtils {
    /** Gallery folder of the saved pictures; its name is the bucket MyCreationAcitivty lists. */
    public static final String ALBUM = "DSLR Camera Blur Images";
    /** Set once the ads SDK has initialized. */
    public static boolean adsReady = false;
    public static boolean usePath = false;
    public static boolean useTempDir = false;
    public static String croppedImagePath;
    public static String cropFileName;
    public static String savedImagePath;
    /** Where a save writes its picture before it enters the gallery; AppConfig.init sets it. */
    public static String saveFolderPath;
    public static Uri lastInsertedUri;
    public static int imageWidth;
    public static int imageHeight;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Decodes the picture at the largest power-of-two reduction that still covers the requested size. */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap blurBitmap(Bitmap bitmap, int radius, Context context) {
        return BlurUtils.blur(bitmap, radius, context);
    }

    /**
     * Enters the picture in the gallery and keeps its Uri in lastInsertedUri. Above API 28 the entry
     * is pending in Pictures/DSLR Camera Blur Images until its bytes are written; at 28 and below it
     * names the file, which must already exist.
     */
    public static void insertMediaEntry(Context context, File file, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/" + ALBUM);
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        } else {
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        }
        lastInsertedUri = context.getContentResolver().insert(FileUtils.getImageUri(), values);
    }

    public static void deleteMediaEntry(Context context, File file, String mimeType) {
        context.getContentResolver().delete(FileUtils.getImageUri(),
                MediaStore.MediaColumns.DATA + " = ? AND " + MediaStore.MediaColumns.MIME_TYPE + " LIKE ?",
                new String[]{file.getAbsolutePath(), mimeType.replace('*', '%')});
    }
}
