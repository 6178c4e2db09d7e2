/*
 * Stand-in for: com.zhihu.matisse.internal.entity.Item (Matisse media picker, customised, not served): one
 * MediaStore row of the local album (id, MIME type, content URI, size, duration, file name, the day it was
 * taken as yyyy/MM/dd) with the album grid's edit and selection flags. Equality and order go by the row,
 * not by the flags.
 */
package com.zhihu.matisse.internal.entity;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zhihu.matisse.MimeType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Item implements Parcelable, Comparable<Item> {

    public static final long ITEM_ID_CAPTURE = -1;

    public final long id;
    public final String mimeType;
    public final Uri uri;
    public final long size;
    /** Milliseconds; 0 for images. */
    public final long duration;
    public final String fileName;
    /** The day taken (or last modified), yyyy/MM/dd. */
    public final String create_ymd;
    public boolean isSelected;
    public boolean canEdit;

    private Item(long id, String mimeType, long size, long duration, String fileName, String createYmd) {
        this.id = id;
        this.mimeType = mimeType;
        this.size = size;
        this.duration = duration;
        this.fileName = fileName;
        this.create_ymd = createYmd;
        Uri contentUri;
        if (isImage()) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (isVideo()) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            contentUri = MediaStore.Files.getContentUri("external");
        }
        this.uri = ContentUris.withAppendedId(contentUri, id);
    }

    /**
     * Reads the cursor's current row (MediaStore.Files columns). A row without a file name column gets
     * its display name from the content resolver.
     */
    public static Item valueOf(Cursor cursor, Context context) {
        long id = getLong(cursor, MediaStore.Files.FileColumns._ID, ITEM_ID_CAPTURE);
        String mimeType = getString(cursor, MediaStore.MediaColumns.MIME_TYPE);
        long size = getLong(cursor, MediaStore.MediaColumns.SIZE, 0);
        long duration = getLong(cursor, "duration", 0);
        long takenMs = getLong(cursor, "datetaken", 0);
        if (takenMs <= 0) {
            takenMs = getLong(cursor, MediaStore.MediaColumns.DATE_MODIFIED, 0) * 1000L;
        }
        String createYmd = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date(takenMs));
        String fileName = getString(cursor, MediaStore.MediaColumns.DISPLAY_NAME);
        Item item = new Item(id, mimeType, size, duration, fileName, createYmd);
        if (TextUtils.isEmpty(fileName) && id != ITEM_ID_CAPTURE && context != null) {
            return new Item(id, mimeType, size, duration, queryDisplayName(context, item.uri), createYmd);
        }
        return item;
    }

    private static String queryDisplayName(Context context, Uri uri) {
        try (Cursor c = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (RuntimeException ignored) {
            // the row is gone or the provider refuses: no name
        }
        return null;
    }

    private static long getLong(Cursor cursor, String column, long fallback) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? fallback : cursor.getLong(index);
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    public Uri getContentUri() {
        return uri;
    }

    public boolean isImage() {
        return MimeType.isImage(mimeType);
    }

    public boolean isVideo() {
        return MimeType.isVideo(mimeType);
    }

    @Override
    public int compareTo(Item other) {
        int byId = Long.compare(id, other.id);
        return byId != 0 ? byId : uri.compareTo(other.uri);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Item)) {
            return false;
        }
        Item other = (Item) obj;
        return id == other.id
                && TextUtils.equals(mimeType, other.mimeType)
                && uri.equals(other.uri)
                && size == other.size
                && duration == other.duration;
    }

    @Override
    public int hashCode() {
        int result = Long.valueOf(id).hashCode();
        if (mimeType != null) {
            result = 31 * result + mimeType.hashCode();
        }
        result = 31 * result + uri.hashCode();
        result = 31 * result + Long.valueOf(size).hashCode();
        result = 31 * result + Long.valueOf(duration).hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeString(fileName);
        dest.writeString(create_ymd);
        dest.writeInt(isSelected ? 1 : 0);
        dest.writeInt(canEdit ? 1 : 0);
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            Item item = new Item(source.readLong(), source.readString(), source.readLong(), source.readLong(),
                    source.readString(), source.readString());
            item.isSelected = source.readInt() == 1;
            item.canEdit = source.readInt() == 1;
            return item;
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
