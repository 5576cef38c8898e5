/*
 * Reads each image row of the media store's external images table, newest modification first, and
 * groups the rows into lists by bucket name. Folders keep the order in which they first appear, so
 * each one sits where its newest picture falls. A lazily created shared instance holds the map.
 * initImage rebuilds it, while getFolderMap and getFolder read it; all three lock the instance, so
 * a read never sees a half-built map.
 */
package com.melrador.util.album;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.melrador.app.ContextManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地相册: the phone's pictures from the media store, grouped by folder, newest first.
 */
public class LocalImageHelper {

    private static LocalImageHelper sInstance;

    /**
     * Insertion order is kept, which keeps folders in the order of their newest picture.
     */
    private final Map<String, List<LocalFile>> mFolderMap = new LinkedHashMap<>();

    public static synchronized LocalImageHelper getInstance() {
        if (sInstance == null) {
            sInstance = new LocalImageHelper();
        }
        return sInstance;
    }

    /**
     * Reads the media store again; call it off the main thread.
     */
    public synchronized void initImage() {
        // Clearing first stops a second read from adding each picture twice.
        mFolderMap.clear();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.ORIENTATION};
        try (Cursor cursor = ContextManager.getAppContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            // A null cursor leaves the map empty instead of failing.
            while (cursor != null && cursor.moveToNext()) {
                LocalFile file = new LocalFile();
                // Column 0 is _ID, by the projection's order, and is appended to the table uri to
                // give the picture's content uri.
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                file.originalUri = uri.toString();
                file.orientation = cursor.getInt(2);
                // Pictures with no bucket name are grouped under the empty string.
                String folder = cursor.getString(1) == null ? "" : cursor.getString(1);
                List<LocalFile> files = mFolderMap.get(folder);
                if (files == null) {
                    files = new ArrayList<>();
                    mFolderMap.put(folder, files);
                }
                files.add(file);
            }
        }
    }

    public synchronized Map<String, List<LocalFile>> getFolderMap() {
        // The map is a copy, but the lists inside it are the ones this helper holds.
        return new LinkedHashMap<>(mFolderMap);
    }

    /**
     * @return the folder's pictures, empty when there is no such folder
     */
    public synchronized List<LocalFile> getFolder(String folder) {
        List<LocalFile> files = mFolderMap.get(folder);
        // The empty list is not stored, so asking for a folder that does not exist leaves the map
        // unchanged.
        return files == null ? new ArrayList<>() : files;
    }

    public static class LocalFile implements Serializable {
        private String originalUri;
        private int orientation;

        /**
         * The picture's content uri.
         */
        public String getOriginalUri() {
            return originalUri;
        }

        /**
         * Degrees the picture is turned: 0, 90, 180 or 270.
         */
        public int getOrientation() {
            return orientation;
        }
    }
}
