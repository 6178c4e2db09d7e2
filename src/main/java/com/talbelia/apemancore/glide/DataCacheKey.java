/*
 * Glide cache key built from a source key and a signature. Equality, hashing and the disk-cache
 * digest all use both parts, so one source with two signatures gets two separate cache entries.
 */
package com.talbelia.apemancore.glide;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public class DataCacheKey implements Key {
    private final Key sourceKey;
    private final Key signature;

    public DataCacheKey(Key sourceKey, Key signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    public Key getSourceKey() {
        return sourceKey;
    }

    public boolean equals(Object o) {
        if(o instanceof DataCacheKey) {
            DataCacheKey other = (DataCacheKey)o;
            // Both keys must be non-null, since equals, hashCode and updateDiskCacheKey all call
            // methods on them.
            return this.sourceKey.equals(other.sourceKey) && this.signature.equals(other.signature);
        } else {
            return false;
        }
    }

    public int hashCode() {
        int result = this.sourceKey.hashCode();
        result = 31 * result + this.signature.hashCode();
        return result;
    }

    public String toString() {
        return "DataCacheKey{sourceKey=" + this.sourceKey + ", signature=" + this.signature + '}';
    }

    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The order matters: source bytes are fed before signature bytes, and swapping them would
        // change every disk key.
        this.sourceKey.updateDiskCacheKey(messageDigest);
        this.signature.updateDiskCacheKey(messageDigest);
    }
}
