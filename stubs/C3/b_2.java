/* Replacement for the image picker library: one picture, by media store id, file path and name. */
package C3;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class b_2 {
    private final String id;
    private final String path;

    /** The name is the picture's display name; nothing here reads it. */
    public b_2(String id, String path, String name) {
        this.id = id;
        this.path = path;
    }

    public String d() {
        return path;
    }

    /** The media store Uri of the row, or the file's Uri for a picture that has no row. */
    public Uri e() {
        if (id == null) {
            return Uri.fromFile(new File(path));
        }
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
    }
}
