package config;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

import app.camera.AdHelper;
import app.camera.MediaUtils;

/** Start-up settings: where saves are written, and ads on. */
public class AppConfig {
    public static void init(Context context) {
        File saveFolder;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            // Saves are copied into their gallery entry, then this file is removed.
            saveFolder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        } else {
            saveFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), MediaUtils.ALBUM);
        }
        saveFolder.mkdirs();
        MediaUtils.saveFolderPath = saveFolder.getAbsolutePath();
        AdHelper.adsEnabled = true;
    }
}
