/*
 * Stand-in for: com.zhihu.matisse.internal.entity.CaptureStrategy (Matisse media picker, not served):
 * where a captured photo goes (public or private storage, the FileProvider authority, a sub-directory).
 */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
