/*
 * Downloads an image at url through Glide into Glide's file cache, then copies it to storePath
 * plus the last URL segment. Afterwards it shows a toast, calls the optional listener and creates
 * a SingleMediaScanner for the saved path. storePath is concatenated directly, so it must end with
 * a path separator.
 */
package com.talbelia.apemancore.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.talbelia.apemancore.SingleMediaScanner;
import com.talbelia.apemancore.utils.FileUtil;
import com.talbelia.fastdev.widget.toast.ToastHelper;

import java.io.File;

public class DownloadPictureUtil {

    public static void downloadPicture(final Context context, final String url, final String storePath, final DownLoadFileListener downLoadFileListener) {
        Glide.with(context)
                .downloadOnly()
                .load(url)
                .into(new FileTarget() {

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        ToastHelper.showShort(context, "开始下载...");
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        ToastHelper.showShort(context, "保存失败");
                    }

                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        super.onResourceReady(resource, transition);
                        // The name is everything after the last slash, so ".../photos/cat.png?x=1"
                        // becomes "cat.png?x=1", query string included.
                        String[] arrayUrl = url.split("/");
                        String name = arrayUrl[arrayUrl.length - 1];
                        // Prepares the target path storePath + name before the copy writes there.
                        FileUtil.createFileByDeleteOldFile(storePath + name);

                        // copyFile reports success as a boolean; false leads to the failure toast,
                        // and the listener is not called.
                        boolean result = FileUtil.copyFile(resource, storePath, name);
                        if (result) {
                            String filePathName = storePath + name;
                            // The listener is optional and runs before the success toast.
                            if (downLoadFileListener != null) {
                                downLoadFileListener.downloadSuccess(filePathName);
                            }
                            Log.i("TAG", "成功保存到 " + filePathName);
                            ToastHelper.showShort(context, "成功保存到 " + storePath + name);
                            // Created with the saved path and an empty finish callback; the
                            // instance is not kept.
                            new SingleMediaScanner(context, storePath + name, new SingleMediaScanner.ScanListener() {
                                @Override
                                public void onScanFinish() {
                                }
                            });
                        } else {
                            ToastHelper.showShort(context, "保存失败");
                        }
                    }

                });
    }

    /**
     * Called only after a successful copy, with the full path storePath + name.
     */
    public interface DownLoadFileListener {
        void downloadSuccess(String downloadFileFullPath);
    }

}
