package com.obtafen.coreManager.mediaPreview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obtafen.coreManager.dataModel.FileInfoBean;
import com.talbelia.apemancore.filePreview.OnBigImageClickListener;
import com.talbelia.apemancore.filePreview.OnBigImageLongClickListener;
import com.talbelia.apemancore.filePreview.OnBigImagePageChangeListener;
import com.talbelia.apemancore.listener.OnOriginProgressListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the full-screen image viewer, filled in builder style by the callers and read back by
 * the viewer's pages (scale limits). {@link #start()} opens the viewer over the list at the index.
 */
public class ImagePreview {

    /** How the viewer loads a picture: always the original file, or the thumbnail first. */
    public enum LoadStrategy {
        AlwaysOrigin,
        AlwaysThumb,
        Default
    }

    /** Progress layout of a circle with the percentage in text. */
    public static final int PROGRESS_THEME_CIRCLE_TEXT = com.obtafen.coreManager.R.layout.sh_progress_circle_text_acam;

    /** The multi-file viewer of Program A (MyMultFilePreviewActivity); its extras are set in start(). */
    static final String VIEWER_ACTIVITY = "com.obtafen.actioncamera.ui.mypreview.MyMultFilePreviewActivity";

    private static final float MIN_SCALE = 1.0f;
    private static final float MEDIUM_SCALE = 3.0f;
    private static final float MAX_SCALE = 5.0f;

    private Context context;
    private int index;
    private List<FileInfoBean> imageInfoList = new ArrayList<>();
    private LoadStrategy loadStrategy = LoadStrategy.Default;
    private String folderName = "Download";
    private int zoomTransitionDuration = 200;
    private boolean showErrorToast;
    private boolean enableClickClose = true;
    private boolean enableDragClose;
    private boolean enableUpDragClose;
    private boolean showCloseButton;
    private int closeIconResId;
    private boolean showDownButton = true;
    private int downIconResId;
    private boolean showIndicator = true;
    private int errorPlaceHolder;
    private OnBigImageClickListener bigImageClickListener;
    private OnBigImageLongClickListener bigImageLongClickListener;
    private OnBigImagePageChangeListener bigImagePageChangeListener;
    private int progressLayoutId = -1;
    private OnOriginProgressListener progressListener;

    private static final class Holder {
        private static final ImagePreview INSTANCE = new ImagePreview();
    }

    public static ImagePreview getInstance() {
        return Holder.INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImageInfoList(List<FileInfoBean> imageInfoList) {
        this.imageInfoList = imageInfoList == null ? new ArrayList<>() : imageInfoList;
        return this;
    }

    public ImagePreview setLoadStrategy(LoadStrategy loadStrategy) {
        this.loadStrategy = loadStrategy;
        return this;
    }

    public ImagePreview setFolderName(String folderName) {
        this.folderName = folderName;
        return this;
    }

    public ImagePreview setZoomTransitionDuration(int zoomTransitionDuration) {
        if (zoomTransitionDuration < 0) {
            throw new IllegalArgumentException("zoomTransitionDuration must be >= 0");
        }
        this.zoomTransitionDuration = zoomTransitionDuration;
        return this;
    }

    public ImagePreview setShowErrorToast(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
        return this;
    }

    public ImagePreview setEnableClickClose(boolean enableClickClose) {
        this.enableClickClose = enableClickClose;
        return this;
    }

    public ImagePreview setEnableDragClose(boolean enableDragClose) {
        this.enableDragClose = enableDragClose;
        return this;
    }

    public ImagePreview setEnableUpDragClose(boolean enableUpDragClose) {
        this.enableUpDragClose = enableUpDragClose;
        return this;
    }

    public ImagePreview setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
        return this;
    }

    public ImagePreview setCloseIconResId(int closeIconResId) {
        this.closeIconResId = closeIconResId;
        return this;
    }

    public ImagePreview setShowDownButton(boolean showDownButton) {
        this.showDownButton = showDownButton;
        return this;
    }

    public ImagePreview setDownIconResId(int downIconResId) {
        this.downIconResId = downIconResId;
        return this;
    }

    public ImagePreview setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        return this;
    }

    public ImagePreview setErrorPlaceHolder(int errorPlaceHolder) {
        this.errorPlaceHolder = errorPlaceHolder;
        return this;
    }

    public ImagePreview setBigImageClickListener(OnBigImageClickListener listener) {
        this.bigImageClickListener = listener;
        return this;
    }

    public ImagePreview setBigImageLongClickListener(OnBigImageLongClickListener listener) {
        this.bigImageLongClickListener = listener;
        return this;
    }

    public ImagePreview setBigImagePageChangeListener(OnBigImagePageChangeListener listener) {
        this.bigImagePageChangeListener = listener;
        return this;
    }

    public ImagePreview setProgressLayoutId(int progressLayoutId, OnOriginProgressListener listener) {
        this.progressLayoutId = progressLayoutId;
        this.progressListener = listener;
        return this;
    }

    public float getMinScale() {
        return MIN_SCALE;
    }

    public float getMediumScale() {
        return MEDIUM_SCALE;
    }

    public float getMaxScale() {
        return MAX_SCALE;
    }

    /**
     * Opens the viewer over the list set before, starting at the index (clamped into the list).
     * Does nothing without a context or with an empty list.
     */
    public void start() {
        if (context == null || imageInfoList.isEmpty()) {
            return;
        }
        int start = Math.max(0, Math.min(index, imageInfoList.size() - 1));
        boolean allLocal = true;
        for (FileInfoBean bean : imageInfoList) {
            allLocal &= bean.isLocal();
        }
        // The viewer is named, not imported, so these settings build without the viewer screen.
        Intent intent = new Intent();
        intent.setClassName(context, VIEWER_ACTIVITY);
        Bundle bundle = new Bundle();
        bundle.putSerializable("imageInfoList", new ArrayList<>(imageInfoList));
        bundle.putInt("currentItem", start);
        bundle.putBoolean("isLocalAlbum", allLocal);
        intent.putExtras(bundle);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
