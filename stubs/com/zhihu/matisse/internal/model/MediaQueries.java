/*
 * Stand-in support for the Matisse media picker's loaders (com.zhihu.matisse.internal.loader, not served):
 * the MediaStore.Files queries behind AlbumCollection and AlbumMediaCollection, run off the main thread
 * with the results handed back on it. Selection values are passed as arguments.
 */
package com.zhihu.matisse.internal.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class MediaQueries {

    static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    private static final String ORDER_BY = "datetaken DESC";

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "matisse-media-query");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    interface Query {
        Cursor run();
    }

    interface Result {
        /** False when the result is no longer wanted; the cursor is then closed. */
        boolean deliver(Cursor cursor);
    }

    private MediaQueries() {
    }

    static void runAsync(Query query, Result result) {
        EXECUTOR.execute(() -> {
            Cursor cursor;
            try {
                cursor = query.run();
            } catch (RuntimeException e) {
                cursor = null;
            }
            final Cursor found = cursor;
            MAIN.post(() -> {
                if (!result.deliver(found) && found != null) {
                    found.close();
                }
            });
        });
    }

    /** media_type values for the spec's MIME set: images, videos or both. */
    private static List<String> mediaTypes() {
        Set<MimeType> set = SelectionSpec.getInstance().mimeTypeSet;
        List<String> types = new ArrayList<>();
        boolean images = false;
        boolean videos = false;
        for (MimeType type : set) {
            images |= MimeType.isImage(type.toString());
            videos |= MimeType.isVideo(type.toString());
        }
        if (images) {
            types.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
        }
        if (videos) {
            types.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        }
        return types;
    }

    private static String mediaTypeSelection(List<String> types) {
        StringBuilder sb = new StringBuilder(MediaStore.Files.FileColumns.MEDIA_TYPE).append(" IN (");
        for (int i = 0; i < types.size(); i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.append(") AND ").append(MediaStore.MediaColumns.SIZE).append(">0").toString();
    }

    /** One row per bucket, newest file first as its cover, with the bucket's file count. */
    static Cursor queryAlbums(ContentResolver resolver) {
        List<String> types = mediaTypes();
        String[] projection = {MediaStore.Files.FileColumns._ID, Album.COLUMN_BUCKET_ID,
                Album.COLUMN_BUCKET_DISPLAY_NAME, MediaStore.Files.FileColumns.MEDIA_TYPE};
        Cursor files = resolver.query(QUERY_URI, projection, mediaTypeSelection(types),
                types.toArray(new String[0]), ORDER_BY);
        // Only one row per bucket is built; Matisse's album loader also puts an All album, holding
        // the total count and newest cover, ahead of these rows.
        MatrixCursor albums = new MatrixCursor(new String[]{Album.COLUMN_BUCKET_ID,
                Album.COLUMN_BUCKET_DISPLAY_NAME, Album.COLUMN_URI, Album.COLUMN_COUNT});
        if (files == null) {
            return albums;
        }
        Map<String, Object[]> buckets = new LinkedHashMap<>();
        try {
            int idCol = files.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
            int bucketCol = files.getColumnIndexOrThrow(Album.COLUMN_BUCKET_ID);
            int nameCol = files.getColumnIndexOrThrow(Album.COLUMN_BUCKET_DISPLAY_NAME);
            while (files.moveToNext()) {
                String bucketId = files.getString(bucketCol);
                if (bucketId == null) {
                    continue;
                }
                Object[] row = buckets.get(bucketId);
                if (row == null) {
                    String cover = Uri.withAppendedPath(QUERY_URI, files.getString(idCol)).toString();
                    buckets.put(bucketId, new Object[]{bucketId, files.getString(nameCol), cover, 1L});
                } else {
                    row[3] = (Long) row[3] + 1;
                }
            }
        } finally {
            files.close();
        }
        for (Object[] row : buckets.values()) {
            albums.addRow(row);
        }
        return albums;
    }

    /** The files of one bucket, newest first. */
    static Cursor queryAlbumMedia(ContentResolver resolver, Album album) {
        List<String> types = mediaTypes();
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, "duration", "datetaken",
                MediaStore.MediaColumns.DATE_MODIFIED};
        List<String> args = new ArrayList<>(types);
        args.add(album.getId());
        // The query is always limited to the album's bucket_id; Matisse's media loader drops that
        // filter for its All album, which this stub never produces.
        return resolver.query(QUERY_URI, projection,
                mediaTypeSelection(types) + " AND " + Album.COLUMN_BUCKET_ID + "=?",
                args.toArray(new String[0]), ORDER_BY);
    }
}
