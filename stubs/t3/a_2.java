/* Replacement for the image picker library (not served by any registry here): hands on to the system's image picker and reads its result. */
package t3;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import C3.b_2;

public class a_2 {
    /** Where the picked Uris are looked up; set when a picker is built. */
    private static Context context;
    private final Activity activity;
    private boolean multiple = true;

    private a_2(Activity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
    }

    public static a_2 a(Activity activity) {
        return new a_2(activity);
    }

    /** Single selection. */
    public a_2 j() {
        multiple = false;
        return this;
    }

    /** The options below style the library's own screen; the system picker has its own. */
    public a_2 b(boolean showCamera) {
        return this;
    }

    public a_2 h(s_2 mode) {
        return this;
    }

    public a_2 l(String folderTitle) {
        return this;
    }

    public a_2 m(String imageTitle) {
        return this;
    }

    public a_2 i(boolean showFolders) {
        return this;
    }

    public a_2 f(String cameraFolder) {
        return this;
    }

    public void k(int requestCode) {
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pick.setType("image/*");
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        activity.startActivityForResult(pick, requestCode);
    }

    /** The picked pictures: media store rows with their id, path and name, or plain file Uris. */
    public static List<b_2> d(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int n = 0; n < clip.getItemCount(); n++) {
                uris.add(clip.getItemAt(n).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<b_2> picked = new ArrayList<>();
        for (Uri uri : uris) {
            if ("file".equals(uri.getScheme())) {
                picked.add(new b_2(null, uri.getPath(), uri.getLastPathSegment()));
                continue;
            }
            String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
            try (Cursor row = context.getContentResolver().query(uri, columns, null, null, null)) {
                if (row != null && row.moveToFirst()) {
                    picked.add(new b_2(row.getString(0), row.getString(1), row.getString(2)));
                }
            }
        }
        return picked;
    }
}
