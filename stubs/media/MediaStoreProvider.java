/*
 * Stand-in for the device's media store (content://media), which Robolectric does not have: the start
 * registers it under the "media" authority. It keeps image rows in SQLite and the files behind them
 * under external storage, so that insert, openOutputStream / openInputStream, update, query and
 * delete really work.
 */
package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.MediaColumns;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // SQLiteDatabase.create(null) opens an in-memory database, so rows last only as long as
        // this provider instance, unlike the device's persistent media store.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " mime_type TEXT, relative_path TEXT, bucket_display_name TEXT, date_added INTEGER,"
                + " is_pending INTEGER DEFAULT 0)");
        return true;
    }

    /** The row's own selection when the Uri ends in an id, else the caller's. */
    private static String where(Uri uri, String selection) {
        String id = uri.getLastPathSegment();
        if (id == null || !id.matches("\\d+")) {
            return selection;
        }
        return "_id = " + Long.parseLong(id) + (selection == null ? "" : " AND (" + selection + ")");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String path = row.getAsString(MediaColumns.DATA);
        if (path == null) {
            String folder = row.getAsString(MediaColumns.RELATIVE_PATH);
            path = new File(new File(Environment.getExternalStorageDirectory(), folder == null ? "Pictures" : folder),
                    row.getAsString(MediaColumns.DISPLAY_NAME)).getPath();
            row.put(MediaColumns.DATA, path);
        }
        File file = new File(path);
        if (!row.containsKey(MediaColumns.DISPLAY_NAME)) {
            row.put(MediaColumns.DISPLAY_NAME, file.getName());
        }
        row.put(MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        if (!row.containsKey(MediaColumns.DATE_ADDED)) {
            row.put(MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        }
        // Unlike the platform media store, no notifyChange follows this insert, nor any update or
        // delete, so content observers registered on these Uris hear nothing.
        long id = db.insert("images", null, row);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!uri.getPathSegments().contains("media")) {
            // Only the images table is kept: the store's other tables (e.g. images/thumbnails) have no rows here.
            return new MatrixCursor(projection == null ? new String[0] : projection);
        }
        // The platform store also fills in rows that are not on the images path, but only this one
        // table is kept here.
        return db.query("images", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("images", values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor rows = query(uri, new String[]{MediaColumns.DATA}, selection, selectionArgs, null)) {
            while (rows.moveToNext()) {
                new File(rows.getString(0)).delete();
            }
        }
        return db.delete("images", where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor row = query(uri, new String[]{MediaColumns.MIME_TYPE}, null, null, null)) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = query(uri, new String[]{MediaColumns.DATA}, null, null, null)) {
            if (!row.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(row.getString(0));
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }
}
