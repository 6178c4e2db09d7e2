/*
 * Stand-in for: com.zhihu.matisse.internal.entity.SelectionSpec (Matisse media picker, not served): the
 * process-wide picker settings; the album loaders read mimeTypeSet to choose images, videos or both.
 */
package com.zhihu.matisse.internal.entity;

import com.zhihu.matisse.MimeType;

import java.util.Set;

public final class SelectionSpec {

    public Set<MimeType> mimeTypeSet = MimeType.ofAll();
    public boolean countable;
    public int maxSelectable = 1;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public int spanCount = 3;
    public int gridExpectedSize;
    public boolean originalable;
    public boolean hasInited;

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** True when the set holds only image types. */
    public boolean onlyShowImages() {
        return MimeType.ofImage().containsAll(mimeTypeSet);
    }

    /** True when the set holds only video types. */
    public boolean onlyShowVideos() {
        return MimeType.ofVideo().containsAll(mimeTypeSet);
    }

    private static final class InstanceHolder {
        private static final SelectionSpec INSTANCE = new SelectionSpec();
    }
}
