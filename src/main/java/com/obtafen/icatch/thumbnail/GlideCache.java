/*
 * Computes the name under which Glide 4 stores a URL's source data in its disk cache, by hashing
 * the signature and URL key bytes with SHA-256.
 */
package com.obtafen.icatch.thumbnail;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.signature.EmptySignature;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

public class GlideCache {
    private static String getGlide4_SafeKey(String url) {
        String dataCacheKey = null;
        try {
            MessageDigest messageDigest;
            messageDigest = MessageDigest.getInstance("SHA-256");
            EmptySignature.obtain().updateDiskCacheKey(messageDigest);
            new GlideUrl(url).updateDiskCacheKey(messageDigest);
            dataCacheKey = Util.sha256BytesToHex(messageDigest.digest());
            // Appends the ".0" suffix that Glide's disk cache gives the first value file of an
            // entry, so the result names a file.
            dataCacheKey = dataCacheKey + ".0";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataCacheKey;
    }
}
