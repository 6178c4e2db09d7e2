/*
 * Null-safe emptiness check, where null counts as empty.
 */
package com.talbelia.apemancore.utils;

import java.util.Collection;

public class CollectionUtils {

    public static <T> boolean isNullOrEmpty(Collection<T> c) {
        return (null == c) || c.isEmpty();
    }

}
