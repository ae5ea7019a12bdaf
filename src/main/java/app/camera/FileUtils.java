package app.camera;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/** The app's temp folder, where crops are written, and file helpers for media Uris. */
public class FileUtils {
    public static File tempDir;

    public FileUtils(Context context) {
        tempDir = new File(context.getCacheDir(), "temp");
        tempDir.mkdirs();
    }

    public static Uri getImageUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    /** The file behind a file Uri or a media store Uri; null when the store has no such row. */
    public static File getFileFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        try (Cursor row = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return row != null && row.moveToFirst() ? new File(row.getString(0)) : null;
        }
    }

    public static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }
}
