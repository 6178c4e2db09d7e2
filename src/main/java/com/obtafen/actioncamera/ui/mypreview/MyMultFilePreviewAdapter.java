/*
 * Shows one swipeable page per media file entry: a zoomable preview image, a play button for
 * videos, and the download state of the original file. For each position the holder picks the
 * image source in order: the entry's own path when it is local, then a same-named file in the
 * app's download folder under the SD card path, and otherwise the remote thumbnail URL. Glide
 * loads that source and the bitmap is handed to the zoomable view. The holder then looks up the
 * original-file URL in the shared download manager and, from its status and byte counts, calls one
 * of three update methods that set the progress bar and status labels.
 */
package com.obtafen.actioncamera.ui.mypreview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.compat.ui.camera.album.icatch.IcatchThumbnailLoaderKt;
import com.obtafen.actioncamera.compat.ui.camera.album.icatch.IcatchThumbnailModel;
import com.obtafen.coreManager.Chip;
import com.obtafen.coreManager.dataModel.FileInfoBean;
import com.obtafen.coreManager.fileDownloadManager.DownloadTasksManager;
import com.obtafen.coreManager.fileDownloadManager.DownloadTasksManagerModel;
import com.obtafen.coreManager.mediaPreview.ImagePreview;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talbelia.apemancore.filePreview.ImageSource;
import com.talbelia.apemancore.filePreview.SubsamplingScaleImageViewDragClose;
import com.talbelia.apemancore.utils.BitmapDrawableUtils;
import com.talbelia.apemancore.utils.FileSizeUnit;
import com.talbelia.apemancore.utils.ImageUtil;
import com.talbelia.fastdev.ContextHolder;
import com.talbelia.fastdev.glide.progress.GlideApp;
import com.talbelia.fastdev.glide.progress.GlideRequest;
import com.talbelia.fastdev.utils.FileUtil;
import com.talbelia.fastdev.widget.progress.LabProgressLayout;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import m.mifan.acase.core.CameraCompat;
import m.mifan.acase.icatch.IcatchVideoPlayerActivity;

public class MyMultFilePreviewAdapter extends RecyclerView.Adapter<MyMultFilePreviewAdapter.VideoHolder> {
    /**
     * Held by reference: getItemCount and every bind read this list directly, so changes made by
     * the caller show only after the adapter is notified.
     */
    private List<FileInfoBean> fileInfoBeanList;
    /**
     * Used to inflate item views, to start Glide requests and to launch the player activities from
     * every holder.
     */
    private Context context;
    private String TAG=MyMultFilePreviewAdapter.class.getSimpleName();

    public MyMultFilePreviewAdapter(List<FileInfoBean> fileInfoBeanList, Context context) {
        this.fileInfoBeanList = fileInfoBeanList;
        this.context = context;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is passed
        // only so the item layout's params are applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_multfile_preview, parent, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, final int position) {


        // The position comes from RecyclerView and stays within 0 to size minus 1, as getItemCount
        // reports.
        final FileInfoBean fileInfoBean = fileInfoBeanList.get(position);
        holder.render(fileInfoBean);


    }

    @Override
    public int getItemCount() {
        return fileInfoBeanList.size();
    }

    /**
     * A non-static inner class, so every holder reads the adapter's context and TAG.
     */
    public class VideoHolder extends RecyclerView.ViewHolder {
        private SubsamplingScaleImageViewDragClose photo_view;
        private ImageView iv_video_play;
        private LabProgressLayout taskPb;
        private TextView taskStatusTv;
        private TextView tv_download_speed;

        VideoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(itemView);
            iv_video_play = itemView.findViewById(R.id.iv_video_play);
            photo_view = itemView.findViewById(R.id.photo_view);
            taskPb = itemView.findViewById(R.id.task_pb);
            taskStatusTv = itemView.findViewById(R.id.taskStatusTv);
            tv_download_speed = itemView.findViewById(R.id.tv_download_speed);
            // Baseline zoom for every page: scale between 1x and 5x, with a double tap zooming to
            // 3x about the centre over 200 ms.
            photo_view.setMinimumScaleType(SubsamplingScaleImageViewDragClose.SCALE_TYPE_CENTER_INSIDE);
            photo_view.setDoubleTapZoomStyle(SubsamplingScaleImageViewDragClose.ZOOM_FOCUS_CENTER);
            photo_view.setDoubleTapZoomDuration(zoomTransitionDuration);

            photo_view.setMinScale(minScale);
            photo_view.setMaxScale(maxScale);
            photo_view.setDoubleTapZoomScale(mediumScale);
        }
        /**
         * Field initializers run before the rest of the constructor body, so these values are
         * already set when the constructor passes them to the view.
         */
        private float minScale = 1f;
        private float mediumScale = 3f;
        private float maxScale = 5f;
        private int zoomTransitionDuration = 200;

        public void render(final FileInfoBean fileInfoBean) {
            fileInfoBean.getOriginFileUrl();
            // The name is the last segment after "/", so "/DCIM/A001.MP4" gives "A001.MP4", and a
            // path with no slash is its own name.
            String filePath = fileInfoBean.getPath();
            String[] filePathSplit = filePath.split("/");
            String fileName = filePathSplit[filePathSplit.length-1];
            boolean isLocalFile = fileInfoBean.isLocal();
            String duration = fileInfoBean.getTime();
            final ImageView imageView = iv_video_play;

            boolean isvideo = false;

            // A local entry is loaded from its own path with isLocal true, so no video-frame
            // options are added to the request.
            if (isLocalFile) {
                //逻辑上都是文件路径都是一致的。不存在谁替换谁
                loadFileFrame(filePath, true);


            } else {
                //本地展示路径
                String localAlbumDownloadPath = FileUtil.getSDCARDPath()+"/Obtafen/";

                String filePathInDownloadPath = localAlbumDownloadPath+"/"+fileName;
                if (FileUtil.isFileExist(filePathInDownloadPath)) {
                    loadFileFrame(filePathInDownloadPath, true);//本地路径
                } else {
                    //线上
                    filePath = fileInfoBean.getTHMFileUrl();
                    loadFileFrame(filePath, false);

                }


            }


            // A nonzero type lets the bean decide whether the entry is a video. Type 0 falls back
            // to the extension, compared in upper case, so "clip.mov" also counts as a video.
            if (fileInfoBean.getType() != 0) {
                if (fileInfoBean.isVideo()) {
                    isvideo = true;
                    if(!TextUtils.isEmpty(duration)){
                        Long.parseLong(duration);
                    }


                }

            } else {
                if (fileName.toUpperCase().endsWith(".MP4") || fileName.toUpperCase().endsWith(".MOV")) {
                    isvideo = true;
                    if(!TextUtils.isEmpty(duration)){
                        Long.parseLong(duration);
                    }


                }


            }

            // Only video pages show the play button; every other page hides it with GONE.
            if (isvideo) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind, so a recycled holder always opens the entry
            // it now shows. A remote file on an Icatch chip opens the Icatch player with the
            // source URL; every other case, local files included, opens the fullscreen player with
            // the whole bean.
            this.iv_video_play.setOnClickListener((View v) -> {
                if (!isLocalFile && CameraCompat.getCase().getChip() == Chip.Icatch) {
                    IcatchVideoPlayerActivity.open(context, fileInfoBean.getSourceUrl());
                    return;
                }
                RotateInFullscreenCoreActivity.startRotateInFullscreenActivity(context, fileInfoBean);
            });



            // Download state is keyed by the original-file URL, not the thumbnail URL used for the
            // image.
            DownloadTasksManager downloadTasksManager = DownloadTasksManager.getInstance();
            String downLoadFileUrl = fileInfoBean.getOriginFileUrl();
            if (downloadTasksManager.isReady() && downloadTasksManager.getByDownloadUrl(downLoadFileUrl) != null) {
                final DownloadTasksManagerModel downloadModel = downloadTasksManager.getByDownloadUrl(downLoadFileUrl);
                int downLoadID = downloadModel.getId();
                long totalSize = downloadTasksManager.getTotal(downLoadID);
                long soFar = downloadTasksManager.getSoFar(downLoadID);

                boolean isDownload = downloadTasksManager.isDownloaded(downLoadID);
                int downloadStatus = downloadTasksManager.getStatus(downLoadID, downloadModel.getPath());

                Log.i(TAG,"downloadModel:" +downloadModel+"\ntotalSize:"+totalSize+"\nsoFar:"+soFar+"\nisDownload:"+isDownload+"\ndownloadStatus:"+downloadStatus+"\nabsDownloadfilePath:"+downloadModel.getPath()+"\ndownloadUrl:"+downloadModel.getDownloadUrl()+"\nfileSize:"+downloadModel.getFileSize()+"\nfiletime:"+downloadModel.getFiletime()+"\ndownLoadID:"+downLoadID+"\ncreate_time:"+downloadModel.getCreate());

                // The branches are tested in order, so a pending, started or connected task counts
                // as downloading even before any file exists on disk.
                if (downloadStatus == FileDownloadStatus.pending ||downloadStatus == FileDownloadStatus.started
                        ||downloadStatus == FileDownloadStatus.connected) {


                    updateDownloading(downloadStatus, soFar, totalSize);
                    tv_download_speed.setVisibility(View.GONE);
                    taskStatusTv.setVisibility(View.GONE);
                } else if (!(new File(downloadModel.getPath()).exists())
                        && !new File(FileDownloadUtils.getTempPath(downloadModel.getPath()))
                        .exists()) {
                    // not exist file
                    updateNotDownloaded(downloadStatus, 0, 0);
                    tv_download_speed.setVisibility(View.GONE);
                    taskStatusTv.setVisibility(View.GONE);
                } else if (downloadTasksManager.isDownloaded(downloadStatus)) {

                    // A completed task fills the bar and hides both labels.
                    updateDownloaded(fileName);
                    tv_download_speed.setVisibility(View.GONE);
                    taskStatusTv.setVisibility(View.GONE);

                } else if (downloadStatus == FileDownloadStatus.progress) {
                    // progress status
                    int speed = downloadModel.getSpeed();
                    // updateDownloading has already made the speed and status views visible; a
                    // positive speed only sets the speed text, multiplied by 1000 before
                    // formatting, so 250 is passed on as 250000.
                    updateDownloading(downloadStatus, soFar, totalSize);
                    if (speed > 0){
                        tv_download_speed.setText(FileSizeUnit.formatFileSpeed(speed*1000));
                        tv_download_speed.setVisibility(View.VISIBLE);
                        taskStatusTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any other status, such as paused or error, where a final or temp file is
                    // still present, keeps its partial percentage.
                    updateNotDownloaded(downloadStatus, soFar, totalSize);
                }
            } else {
                // With no ready manager or no task for this URL, the bar and both labels are
                // hidden; the loading text is set but stays out of sight.
                taskPb.setVisibility(View.GONE);
                taskStatusTv.setText(R.string.tasks_manager_demo_status_loading);
                tv_download_speed.setVisibility(View.GONE);
                taskStatusTv.setVisibility(View.GONE);
            }


        }

        /**
         * Makes the bar and both labels visible and gives the four active statuses fixed texts.
         * Any other status fills the downloading format string with its raw status number.
         */
        private void updateDownloading(int status, long sofar, long total) {
            // A zero count or total shows the bar at 0. Example: 512 of 2048 bytes gives 0.25,
            // shown as 25.
            final float percent = (sofar==0||total==0) ? 0f : sofar
                    / (float) total;

            // The cast truncates, so 0.999 shows as 99, not 100.
            taskPb.setCurrentProgress((int) (percent*100));
            taskPb.setVisibility(View.VISIBLE);
            switch (status) {
                case FileDownloadStatus.pending:

                    taskStatusTv.setText(R.string.tasks_manager_demo_status_pending);
                    break;
                case FileDownloadStatus.started:

                    taskStatusTv.setText(R.string.tasks_manager_demo_status_started);
                    break;
                case FileDownloadStatus.connected:

                    taskStatusTv.setText(R.string.tasks_manager_demo_status_connected);
                    break;
                case FileDownloadStatus.progress:

                    taskStatusTv.setText(R.string.tasks_manager_demo_status_progress);
                    break;
                default:

                    // The format string comes from the application-wide context holder, not the
                    // adapter's context.
                    String sta = ContextHolder.getContext().getString(R.string.tasks_manager_demo_status_downloading);
                    taskStatusTv.setText(String.format(sta, status));
                    break;
            }

            tv_download_speed.setVisibility(View.VISIBLE);
            taskStatusTv.setVisibility(View.VISIBLE);
        }

        /**
         * Sets only the bar's value, never its visibility. Error and paused get their own texts,
         * and every other status reads as not downloaded. Example: 300 of 1200 bytes gives 0.25,
         * shown as 25.
         */
        private void updateNotDownloaded(final int status, final long sofar, final long total) {
            if (sofar > 0 && total > 0) {
                final float percent = sofar
                        / (float) total;

                taskPb.setCurrentProgress((int) (percent*100));
            } else {
                taskPb.setCurrentProgress(0);
            }

            switch (status) {
                case FileDownloadStatus.error:

                    taskStatusTv.setText(R.string.tasks_manager_demo_status_error);
                    break;
                case FileDownloadStatus.paused:

                    taskStatusTv.setText(R.string.tasks_manager_demo_status_paused);
                    break;
                default:

                    taskStatusTv.setText(R.string.tasks_manager_demo_status_not_downloaded);
                    break;
            }
            taskStatusTv.setVisibility(View.VISIBLE);
            tv_download_speed.setVisibility(View.GONE);
        }

        private void updateDownloaded(String fileName) {

            // The bar is set to 100 and made visible, but both labels are hidden, so the completed
            // text set here is not shown.
            taskPb.setCurrentProgress(100);
            taskPb.setVisibility(View.VISIBLE);

            taskStatusTv.setText(R.string.tasks_manager_demo_status_completed);
            tv_download_speed.setVisibility(View.GONE);
            taskStatusTv.setVisibility(View.GONE);
        }


        /**
         * Chooses zoom limits by image shape, tested in order long, wide, small, then normal.
         * Every branch sets the minimum scale type, the minimum and maximum scale and the
         * double-tap scale, so nothing carries over from the previous image on this view.
         */
        private void setImageSpec(String path, SubsamplingScaleImageViewDragClose imagePre) {

            boolean isLongImage = ImageUtil.isLongImage(context, path);
            if (isLongImage) {//预览长图
                // A long image is anchored at its start instead of centred, and a double tap zooms
                // straight to its maximum scale.
                imagePre.setMinimumScaleType(SubsamplingScaleImageViewDragClose.SCALE_TYPE_START);
                imagePre.setMinScale(ImageUtil.getLongImageMinScale(context, path));
                imagePre.setMaxScale(ImageUtil.getLongImageMaxScale(context, path));
                imagePre.setDoubleTapZoomScale(ImageUtil.getLongImageMaxScale(context, path));
            } else {
                // Both tests run before the branch, and wide is checked first, so an image that is
                // both wide and small gets the wide settings.
                boolean isWideImage = ImageUtil.isWideImage(context, path);
                boolean isSmallImage = ImageUtil.isSmallImage(context, path);
                if (isWideImage) {//预览宽图
                    imagePre.setMinimumScaleType(SubsamplingScaleImageViewDragClose.SCALE_TYPE_CENTER_INSIDE);
                    imagePre.setMinScale(ImagePreview.getInstance().getMinScale());
                    imagePre.setMaxScale(ImagePreview.getInstance().getMaxScale());
                    imagePre.setDoubleTapZoomScale(ImageUtil.getWideImageDoubleScale(context, path));
                } else if (isSmallImage) {
                    // A small image uses a custom minimum scale computed for it instead of a
                    // fit-inside scale.
                    imagePre.setMinimumScaleType(SubsamplingScaleImageViewDragClose.SCALE_TYPE_CUSTOM);
                    imagePre.setMinScale(ImageUtil.getSmallImageMinScale(context, path));
                    imagePre.setMaxScale(ImageUtil.getSmallImageMaxScale(context, path));
                    imagePre.setDoubleTapZoomScale(ImageUtil.getSmallImageMaxScale(context, path));
                } else {//普通图
                    imagePre.setMinimumScaleType(SubsamplingScaleImageViewDragClose.SCALE_TYPE_CENTER_INSIDE);
                    imagePre.setMinScale(ImagePreview.getInstance().getMinScale());
                    imagePre.setMaxScale(ImagePreview.getInstance().getMaxScale());
                    imagePre.setDoubleTapZoomScale(ImagePreview.getInstance().getMediumScale());
                }
            }

        }

        /**
         * Loads a local file into the zoomable view. setImageSpec runs before setImage so the zoom
         * limits are already in place when the image arrives, and the EXIF orientation is applied.
         */
        private void loadImageSpec(String path, SubsamplingScaleImageViewDragClose imagePre) {
            imagePre.setVisibility(View.VISIBLE);
            setImageSpec(path, imagePre);
            imagePre.setOrientation(SubsamplingScaleImageViewDragClose.ORIENTATION_USE_EXIF);
            ImageSource imageSource;
            // An image detected as BMP by its MIME type is loaded with tiling disabled, so it is
            // decoded whole instead of in tiles.
            if (ImageUtil.isBmpImageWithMime(path)) {
                imageSource = ImageSource.uri(Uri.fromFile(new File(path))).tilingDisabled();
            } else {
                imageSource = ImageSource.uri(Uri.fromFile(new File(path)));
            }
            imagePre.setImage(imageSource);
            // All callbacks are empty; setting this listener only replaces any listener set
            // earlier.
            imagePre.setOnImageEventListener(new SubsamplingScaleImageViewDragClose.OnImageEventListener() {

                @Override
                public void onReady() {
                }

                @Override
                public void onImageLoaded() {
                }

                @Override
                public void onPreviewLoadError(Exception e) {
                }

                @Override
                public void onImageLoadError(Exception e) {
                }

                @Override
                public void onTileLoadError(Exception e) {

                }

                @Override
                public void onPreviewReleased() {

                }
            });
        }

        /**
         * Builds the Glide options used for remote previews: a video source gives its frame at
         * 1,000,000 microseconds, which is one second.
         */
        public RequestOptions getRequestOptions() {
            long videoFrameMicros = 1000000; //微妙
            // VideoDecoder.FRAME_OPTION 设置取帧方式
            RequestOptions  requestOptions = RequestOptions.frameOf(videoFrameMicros);

            // OPTION_CLOSEST takes the frame nearest that time, even when it is not a sync frame.
            requestOptions.set(VideoDecoder.FRAME_OPTION,
                    MediaMetadataRetriever.OPTION_CLOSEST);

            // The transformation returns the bitmap unchanged. Its disk cache key, the package
            // name plus a fixed suffix, is fed into Glide's cache key for these results.
            requestOptions.transform(new BitmapTransformation() {
                @Override
                protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                    return toTransform;
                }

                @Override
                public void updateDiskCacheKey(MessageDigest messageDigest) {
                    try {
                        messageDigest.update((context.getPackageName() + "RotateTransform").getBytes(StandardCharsets.UTF_8));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return requestOptions;

        }

        /**
         * Builds a Glide request either for an Icatch thumbnail model, when the URL is recognized
         * as one, or for the plain string, and adds the frame options only when isLocal is false.
         * The custom view target ties the request to photo_view, so a new load on a recycled
         * holder replaces the previous one for that view.
         */
        public void loadFileFrame(String url,boolean isLocal) {
            GlideRequest<Drawable> drawableGlideRequest ;
            if (IcatchThumbnailLoaderKt.isIcatchThumbnailUrl(url)){
                // The file id parsed from the URL goes into a model, so Glide loads it through the
                // Icatch thumbnail loading path instead of treating it as a URL.
                IcatchThumbnailModel model = new IcatchThumbnailModel(IcatchThumbnailLoaderKt.parseIcatchFileId(url));
                drawableGlideRequest = GlideApp.with(context).load(model);
            }else {
                drawableGlideRequest = GlideApp.with(context).load(url);
            }
           if (!isLocal){
               drawableGlideRequest.apply(getRequestOptions());
           }
           drawableGlideRequest.into(new CustomViewTarget<SubsamplingScaleImageViewDragClose, Drawable>(photo_view) {

               @Override
               public void onLoadFailed(@Nullable Drawable errorDrawable) {
                   // A failed load is only logged; the view keeps whatever it showed before.
                   Log.i(TAG,"onLoadFailed");
               }


               @Override
               public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                   // The drawable is converted to a Bitmap because the zoomable view takes an
                   // ImageSource, not a Drawable.
                   Bitmap bitmap = BitmapDrawableUtils.drawable2Bitmap(resource);
                   photo_view.setImage(ImageSource.bitmap(bitmap));
               }

               @Override
               protected void onResourceCleared(@Nullable Drawable placeholder) {

               }
           });
            // The view is made visible right after the request starts, before the image has
            // arrived.
            photo_view.setVisibility(View.VISIBLE);

        }
    }


}
