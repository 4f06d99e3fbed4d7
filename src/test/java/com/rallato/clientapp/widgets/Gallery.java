/*
 * Plays the device's media store for tests. `install` registers it under the authority "media", so
 * `MediaStore` URIs resolved through the content resolver reach it. Images enter through `add`, as
 * the media scanner would add them, or through `insert`, as the app saves one. `query` lists them
 * newest first, or a single one by its numeric id, and `openFile` opens the file behind an id.
 * Both paths share the `images` list, whose position gives each id.
 */
package com.rallato.clientapp.widgets;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;

/**
 * The device's media store (authority "media") as the app uses it: image rows with a folder, a
 * name, a time and a file, newest first (every collection and media-type query lists them); new
 * rows notify observers of the images collection.
 */
public class Gallery extends ContentProvider {

    /** One image of the store. */
    public static final class Image {
        public final long id;
        public final String folder;
        public final String name;
        public final long modifiedSeconds;
        public final File file;

        Image(long id, String folder, String name, long modifiedSeconds, File file) {
            this.id = id;
            this.folder = folder;
            this.name = name;
            this.modifiedSeconds = modifiedSeconds;
            this.file = file;
        }
    }

    /**
     * Kept in the order added, and each id is its position plus one, so ids run 1..n. That lets
     * `query` list newest first by walking the list backwards.
     */
    public final List<Image> images = new ArrayList<>();

    public static Gallery install() {
        return Robolectric.setupContentProvider(Gallery.class, "media");
    }

    /** An image lands in the store (a screenshot, a photo), as the system's media scanner adds it. */
    public Uri add(String folder, String name, File file) {
        // The id is `size + 1`: with two images stored, the third gets id 3. The time is in
        // seconds, the unit of `DATE_MODIFIED`.
        Image image = new Image(images.size() + 1, folder, name, System.currentTimeMillis() / 1000, file);
        images.add(image);
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image.id);
        // Observers of the images collection are told about the new row's URI, as the scanner's
        // addition would notify them.
        getContext().getContentResolver().notifyChange(uri, null);
        return uri;
    }

    private Image find(Uri uri) {
        // `parseId` reads the last path segment as a number, so only URIs ending in an id resolve
        // to an image.
        long id = ContentUris.parseId(uri);
        for (Image i : images) {
            if (i.id == id) return i;
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor c = new MatrixCursor(projection);
        List<Image> rows = new ArrayList<>();
        String last = uri.getLastPathSegment();
        // A numeric last segment asks for one row by id, and an unknown id gives an empty cursor.
        // Anything else, such as a collection or media-type URI, lists every image newest first.
        // `selection`, `args` and `sort` are not applied.
        if (last != null && last.matches("\\d+")) {
            Image one = find(uri);
            if (one != null) rows.add(one);
        } else {
            for (int i = images.size() - 1; i >= 0; i--) rows.add(images.get(i));
        }
        for (Image i : rows) {
            Object[] row = new Object[projection.length];
            for (int k = 0; k < projection.length; k++) {
                // Only the requested columns are filled, in the projection's order, and any column
                // not handled here is null.
                switch (projection[k]) {
                    case MediaStore.MediaColumns._ID: row[k] = i.id; break;
                    case MediaStore.MediaColumns.RELATIVE_PATH: row[k] = i.folder; break;
                    case MediaStore.MediaColumns.DISPLAY_NAME: row[k] = i.name; break;
                    case MediaStore.MediaColumns.DATE_MODIFIED: row[k] = i.modifiedSeconds; break;
                    case MediaStore.MediaColumns.DATA: row[k] = i.file.getAbsolutePath(); break;
                    // The MIME type comes from the name: a ".jpg" ending gives image/jpeg, and
                    // anything else gives image/png.
                    case MediaStore.MediaColumns.MIME_TYPE: row[k] = i.name.endsWith(".jpg") ? "image/jpeg" : "image/png"; break;
                    case MediaStore.MediaColumns.WIDTH:
                    case MediaStore.MediaColumns.HEIGHT:
                    // Width, height and duration are reported as 0.
                    case MediaStore.MediaColumns.DURATION: row[k] = 0; break;
                    default: row[k] = null;
                }
            }
            c.addRow(row);
        }
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            // An empty temp file in the cache backs the new row, so the app can open the returned
            // URI and write the image into it.
            File file = File.createTempFile("gallery", ".img", getContext().getCacheDir());
            Image image = new Image(images.size() + 1, values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH),
                    values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME), System.currentTimeMillis() / 1000, file);
            images.add(image);
            // The id is appended to the caller's URI, not to `EXTERNAL_CONTENT_URI` as `add` does.
            // No change is notified here.
            return ContentUris.withAppendedId(uri, image.id);
        } catch (IOException e) {
            // A failure to create the backing file is rethrown unchecked, because `insert` cannot
            // declare `IOException`.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Image image = find(uri);
        // An id with no stored image fails the way a missing file would.
        if (image == null) throw new FileNotFoundException(uri.toString());
        // The mode string the caller passes, such as "r" or "w", is turned into the matching open
        // flags.
        return ParcelFileDescriptor.open(image.file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports image/png, whatever the row's name.
        return "image/png";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Nothing is removed, and zero rows are reported.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Nothing is changed, and zero rows are reported.
        return 0;
    }
}
