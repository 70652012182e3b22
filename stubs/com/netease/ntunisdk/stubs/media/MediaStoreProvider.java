/*
 * Stand-in for Android's media provider (authority "media"), which Robolectric does not have.
 * Rows live in memory, keyed by id, with the MediaLoader.PROJECTION columns plus relative_path and
 * is_pending. As on a device, an insert with RELATIVE_PATH places _data at
 * external storage/RELATIVE_PATH/DISPLAY_NAME, the bucket is the file's folder and _size is the
 * file's length. Tests register it with Robolectric.setupContentProvider(MediaStoreProvider.class,
 * "media").
 */
package com.netease.ntunisdk.stubs.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.netease.ntunisdk.piclib.loader.MediaLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MediaStoreProvider extends ContentProvider {
    private final Map<Long, ContentValues> rows = new ConcurrentHashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = nextId++;
        row.put(MediaStore.MediaColumns._ID, id);
        String relativePath = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        if (relativePath != null) {
            File file = new File(new File(Environment.getExternalStorageDirectory(), relativePath),
                    values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        }
        String data = row.getAsString(MediaStore.MediaColumns.DATA);
        if (data != null) {
            row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, new File(data).getParentFile().getName());
        }
        rows.put(id, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (selection != null) {
            // Any selection throws in this stub, whereas Android's media provider filters rows by
            // the selection.
            throw new UnsupportedOperationException("selection is not supported: " + selection);
        }
        if (projection == null) {
            List<String> all = new ArrayList<>(Arrays.asList(MediaLoader.PROJECTION));
            all.add(MediaStore.MediaColumns.RELATIVE_PATH);
            all.add(MediaStore.MediaColumns.IS_PENDING);
            projection = all.toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        // A row is found only from the id at the end of the URI. Android's media provider also
        // answers a query on a whole collection URI.
        ContentValues row = rows.get(ContentUris.parseId(uri));
        if (row != null) {
            String data = row.getAsString(MediaStore.MediaColumns.DATA);
            if (data != null && new File(data).exists()) {
                row.put(MediaStore.MediaColumns.SIZE, new File(data).length());
            }
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        if (row == null) {
            return 0;
        }
        row.putAll(values);
        return 1;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        if (row == null) {
            throw new FileNotFoundException("No item at " + uri);
        }
        File file = new File(row.getAsString(MediaStore.MediaColumns.DATA));
        if (mode.contains("w")) {
            file.getParentFile().mkdirs();
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Delete always throws here, whereas Android's media provider removes the row.
        throw new UnsupportedOperationException("delete");
    }

    @Override
    public String getType(Uri uri) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }
}
