package com.talbelia.apemancore.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;

/**
 * Opens the system share sheet for local files.
 */
public class ShareManager {

    private static final ShareManager INSTANCE = new ShareManager();

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    private ShareManager() {
    }

    /**
     * One Uri is sent with ACTION_SEND, several (or none) with ACTION_SEND_MULTIPLE. The type is
     * "image/*" when every file is an image, "video/*" when every file is a video, else "*&#47;*".
     * Receivers get read permission on the Uris.
     */
    public void openShare(Activity activity, ArrayList<Uri> uris) {
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(shareType(activity.getContentResolver(), uris));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    private static String shareType(ContentResolver resolver, ArrayList<Uri> uris) {
        boolean allImages = !uris.isEmpty();
        boolean allVideos = !uris.isEmpty();
        for (Uri uri : uris) {
            String mime = mimeOf(resolver, uri);
            allImages &= mime != null && mime.startsWith("image/");
            allVideos &= mime != null && mime.startsWith("video/");
        }
        return allImages ? "image/*" : allVideos ? "video/*" : "*/*";
    }

    private static String mimeOf(ContentResolver resolver, Uri uri) {
        String mime = null;
        try {
            mime = resolver.getType(uri);
        } catch (RuntimeException ignored) {
            // A provider that is gone; fall back to the extension.
        }
        if (mime == null) {
            String path = uri.getLastPathSegment();
            int dot = path == null ? -1 : path.lastIndexOf('.');
            if (dot >= 0) {
                mime = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
            }
        }
        return mime;
    }
}
