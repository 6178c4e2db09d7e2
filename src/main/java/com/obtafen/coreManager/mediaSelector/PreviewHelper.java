/*
 * Opens the ImagePreview viewer from getInstance on a list of FileInfoBean entries, starting at
 * the given index. Its settings are fixed: always load the original image, save downloads to a
 * fixed folder, use a 300 ms zoom animation, hide load-failure toasts, close by dragging up or
 * down or with the close button but not by tapping, and show the download button and page numbers.
 * Every listener set here only logs, except the progress listener, which writes the load
 * percentage into the progress view's bar and text. The settings take effect when start is called
 * at the end of the chain.
 */
package com.obtafen.coreManager.mediaSelector;

import android.content.Context;
import androidx.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtafen.coreManager.R;
import com.obtafen.coreManager.dataModel.FileInfoBean;
import com.obtafen.coreManager.mediaPreview.ImagePreview;
import com.talbelia.apemancore.filePreview.OnBigImageClickListener;
import com.talbelia.apemancore.filePreview.OnBigImageLongClickListener;
import com.talbelia.apemancore.filePreview.OnBigImagePageChangeListener;
import com.talbelia.apemancore.listener.OnOriginProgressListener;

import java.util.List;

public class PreviewHelper {

  /**
   * Log tag shared by all the listeners below.
   */
  public static final String TAG = PreviewHelper.class.getSimpleName();

  public static void startPrewView(Context context, @NonNull final int index,
      @NonNull List<FileInfoBean> imageList) {
    ImagePreview
        .getInstance()
        // 上下文
        .setContext(context)
        // 设置从第几张开始看（索引从0开始）
        .setIndex(index)
        .setImageInfoList(imageList)
        // 加载策略
        .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
        // 保存的文件夹
        .setFolderName("Apemans/Download")
        // 缩放动画时长，单位ms
        .setZoomTransitionDuration(300)
        // 设置是否显示查看原图失败的Toast提示
        .setShowErrorToast(false)
        // 是否启用点击关闭
        .setEnableClickClose(false)
        // 是否启用下拉关闭
        .setEnableDragClose(true)
        // 是否启用上拉关闭
        .setEnableUpDragClose(true)
        // 是否显示关闭页面按钮
        .setShowCloseButton(true)
        // 关闭按钮的图片
        .setCloseIconResId(R.drawable.default_close)
        // 设置下载按钮是否显示
        .setShowDownButton(true)
        // 下载按钮的图片
        .setDownIconResId(R.drawable.default_download)
        // 是否显示数字页码
        .setShowIndicator(true)
        // 加载失败时的占位图
        .setErrorPlaceHolder(R.drawable.default_load_picture_failed)
        // 设置全局监听，监听图片的点击事件
        .setBigImageClickListener(new OnBigImageClickListener() {
          @Override
          public void onClick(View view, int position) {
            Log.d(TAG, "onClick: ");
          }
        })
        // 设置全局监听，监听图片的长按事件
        .setBigImageLongClickListener(new OnBigImageLongClickListener() {
          @Override
          public boolean onLongClick(View view, int position) {
            Log.d(TAG, "onLongClick: ");
            // Returning false reports the long press as not consumed.
            return false;
          }
        })
        // 全局监听，监听页面滚动状态的改变
        .setBigImagePageChangeListener(new OnBigImagePageChangeListener() {
          @Override
          public void onPageScrolled(int position, float positionOffset,
              int positionOffsetPixels) {
            Log.d(TAG, "onPageScrolled: ");
          }

          @Override
          public void onPageSelected(int position) {
            Log.d(TAG, "onPageSelected: ");
          }

          @Override
          public void onPageScrollStateChanged(int state) {
            Log.d(TAG, "onPageScrollStateChanged: ");
          }
        })
        // 设置进度条布局及原图加载进度监听
        .setProgressLayoutId(ImagePreview.PROGRESS_THEME_CIRCLE_TEXT,
            new OnOriginProgressListener() {
              @Override
              public void progress(View view, int progress) {
                Log.d(TAG, "progress: " + progress);
                // Both views are looked up in the progress view each time; if either id is missing
                // there, findViewById returns null and the next line throws.
                ProgressBar progressBar = view.findViewById(R.id.sh_progress_view);
                TextView textView = view.findViewById(R.id.sh_progress_text);
                progressBar.setProgress(progress);
                // The same number goes to the bar and the text, so 42 sets the bar to 42 and the
                // text to "42%".
                textView.setText(progress + "%");
              }

              @Override
              public void finish(View view) {
                // Only logs when the original image has finished loading.
                Log.d(TAG, "finish: ");
              }
            })
        .start();
  }
}
