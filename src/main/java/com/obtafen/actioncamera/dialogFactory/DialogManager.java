/*
 * Builds the confirmation dialogs for deleting and sharing media files, plus static helpers that
 * open the supported-device and warranty dialogs on the current activity. When a camera delete is
 * confirmed, one delete request is sent per selected file. The responses are zipped into a success
 * list on an IO thread. The dialog's progress is then updated on the main thread, and after a
 * one-second pause the file names are passed to a DeleteFileStatuListener. Sharing splits the
 * selection into files that already have a local copy under <sdcard>/Obtafen/ and files that do
 * not. If every file is local it shares at once; otherwise it offers to download the rest and
 * caches both groups in CameraUserManager.
 */
package com.obtafen.actioncamera.dialogFactory;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.FileProvider;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.helper.FileAddDelUpdateSystemAlbumHelper;
import com.obtafen.actioncamera.ui.user.activity.ApplyWarrantyActivity;
import com.obtafen.coreManager.ThemeBuilder;
import com.obtafen.coreManager.dataModel.FileInfoBean;
import com.obtafen.coreManager.fileDownloadManager.DownloadTasksManager;
import com.obtafen.coreManager.hisi.Hi3559ComnCGIManager;
import com.obtafen.coreManager.user.CameraUserManager;
import com.talbelia.apemancore.utils.ShareManager;
import com.talbelia.fastdev.helper.ActivityManageHelper;
import com.talbelia.fastdev.utils.FileUtil;
import com.ly.genjidialog.GenjiDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class DialogManager {
  private String TAG = DialogManager.class.getSimpleName();

  /**
   * Delete results go back to the caller by file name. The listener also receives the Rx
   * subscription so the caller can dispose it.
   */
  public interface DeleteFileStatuListener {
    void updateDeleteLocalFilesSuccess(ArrayList<String> justLocalFilesFromLocalAlbum);

    void updateDeleteCameraFilesSuccess(ArrayList<String> needDeleteLocalFromLocalAlbum);

    void doAddDispose(Disposable disposable);
  }

  public interface ShareActionCallback{
    /**
     * Called after the share dialog's download tasks have been queued.
     */
    void updateDownloadBadgeAndCancelEditIfNeed();
  }

  /**
   * isdeleteCameraFile chooses the camera request path over the local-Uri path. A non-null
   * justLocalFilesFromLocalAlbum switches the prompt to the local-file wording and supplies the
   * Uris to delete. The dialog is built with setDismiss(false), so it stays open while progress is
   * shown and each result path closes it itself.
   */
  public void showDeleteCameraFilesDialog(Context context,
                                          ArrayList<FileInfoBean> itemSelectTreeSet,
                                          boolean isdeleteCameraFile,
                                          boolean needDeleteLocal,
                                          ArrayList<Uri> justLocalFilesFromLocalAlbum,
                                          FragmentManager supportFragmentManager,
                                          boolean bySelect,
                                          DeleteFileStatuListener deleteFileStatuListener){
    String tips = context.getString(R.string.tips_delete_camera_sd_file);
    if (justLocalFilesFromLocalAlbum != null) {
      tips = context.getString(R.string.tips_delete_local_sd_file);
    }

    // The no-argument Handler binds to the calling thread's Looper, so this method must run on a
    // thread that has one; all the delayed dismissals are posted here.
    final Handler handler = new Handler();

    new ShowTipsDialog.Builder()
        .setContext(context)
        .setTitle(null)
        .setTips_content(tips)
        .setLeftActionText(context.getString(R.string.delete))
        .setRightActionText(context.getString(R.string.cancel))
        .setLeftActionText_color(R.color.theme_hint_text_color)
        .setRightActionText_color(R.color.theme_text_color)
        .setDismiss(false)
        .setFragmentManager(supportFragmentManager)
        .setTipsDialogEventsListener(new ShowTipsDialog.TipsDialogEventsListener() {

          // Cancel just closes the dialog; nothing is deleted and the listener is not called.
          @Override public void onRightAction(GenjiDialog genjiDialog, ShowTipsDialog dialog) {
              genjiDialog.dismiss();

          }

          @Override public void onLeftAction(GenjiDialog genjiDialog, ShowTipsDialog dialog) {

              // Turns the dialog into a progress view: the buttons are hidden and a bar is shown
              // at 30 of 100 before any request starts.
              dialog.tv_content.setText(context.getString(R.string.tips_deleting));
              dialog.group_button.setVisibility(View.GONE);
              dialog.labProgressLayout.setVisibility(View.VISIBLE);
              dialog.labProgressLayout.setMaxProgress(100);
              dialog.labProgressLayout.setCurrentProgress(30);
              if (isdeleteCameraFile) {
                // One delete observable per selected file, in selection order, so the zipped
                // results line up by index.
                Observable<ResponseBody>[] observables = new Observable[itemSelectTreeSet.size()];

                for (int i = 0; i < itemSelectTreeSet.size(); i++) {
                  String selectPath = itemSelectTreeSet.get(i)
                      .getPath();
                  observables[i] = Hi3559ComnCGIManager.getInstance().
                      getDeleteFileObservable(selectPath);
                }

                // zipArray waits until every request has responded before mapping. With delayError
                // false, the first request that fails sends the whole batch to the error handler.
                Disposable disposable = Observable.zipArray(new Function<Object[], List<Boolean>>() {

                  @Override public List<Boolean> apply(Object[] responseBodies) throws Exception {
                    List<Boolean> deleteSucList = new ArrayList<>();
                    for (int i = 0; i < responseBodies.length; i++) {
                      ResponseBody responseBody = (ResponseBody) responseBodies[i];
                      try {
                        // Only a body exactly equal to "Success" counts as deleted; a body that
                        // cannot be read counts as false.
                        if (responseBody.string()
                            .equals("Success")) {
                          deleteSucList.add(new Boolean(true));
                        } else {
                          deleteSucList.add(new Boolean(false));
                        }
                      } catch (Exception e) {
                        e.printStackTrace();
                        deleteSucList.add(new Boolean(false));
                      }
                    }
                    return deleteSucList;
                  }
                }, false, Observable.bufferSize(), observables).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(deleteSucList -> {
                      // A single true in the list counts as overall success. For example, results
                      // [true, false, false] for three files report all three names as camera
                      // deletions.
                      if (deleteSucList.contains(new Boolean(true))) {
                        dialog.tv_content.setText(context.getString(R.string.tips_delete_success));
                        dialog.labProgressLayout.setCurrentProgress(100);
                        // The one-second delay keeps the success text on screen before the
                        // listener runs and the dialog closes.
                        handler.postDelayed(() -> {
                          ArrayList<String> deletedFileNames = new ArrayList<>();
                          for (FileInfoBean fileInfoBean : itemSelectTreeSet) {
                            String[] filePathSplit = fileInfoBean.getPath()
                                .split("/");
                            // The name is the last '/' segment of the camera path, e.g.
                            // "/DCIM/a/VID_1.MP4" gives "VID_1.MP4", which is what the listener
                            // receives.
                            String fileName = filePathSplit[filePathSplit.length - 1];
                            deletedFileNames.add(fileName);
                          }
                          deleteFileStatuListener.updateDeleteCameraFilesSuccess(deletedFileNames);
                          genjiDialog.dismiss();
                        }, 1000);
                      } else {
                        // No camera delete reported success. Files with a same-named copy in
                        // <sdcard>/Obtafen/ are deleted locally, and the rest are reported as
                        // camera deletions.
                        if (needDeleteLocal) {
                          // The bar is set to 80 here; the helper's callback below raises it to
                          // 100.
                          dialog.labProgressLayout.setCurrentProgress(80);
                          String downloadPath = FileUtil.getSDCARDPath() + "/" + "Obtafen" + "/";
                          ArrayList<String> localWillDeleteFileAbsPathList = new ArrayList<>();
                          ArrayList<String> deletedLocalFileNames = new ArrayList<>();
                          ArrayList<String> deletedCameraFileNames = new ArrayList<>();
                          for (FileInfoBean fileInfoBean : itemSelectTreeSet) {
                            String[] filePathSplit = fileInfoBean.getPath()
                                .split("/");
                            String fileName = filePathSplit[filePathSplit.length - 1];
                            String fileNameAbsPath = downloadPath + fileName;
                            File file = new File(fileNameAbsPath);
                            if (file.exists()) {
                              localWillDeleteFileAbsPathList.add(fileNameAbsPath);
                              deletedLocalFileNames.add(fileName);
                            } else {
                              deletedCameraFileNames.add(fileName);
                            }
                          }

                          // Local deletion goes through the album helper, whose callback sets
                          // success and reports the local names. The camera report and the
                          // dismissal are posted on their own timer, so this code does not fix
                          // which one runs first.
                          FileAddDelUpdateSystemAlbumHelper.updateDeleteSuccessByAbsFilePaths(
                              context,
                              localWillDeleteFileAbsPathList,
                              (deletedListFileName) -> {
                                dialog.tv_content.setText(context.getString(R.string.tips_delete_success));
                                dialog.labProgressLayout.setCurrentProgress(100);
                                deleteFileStatuListener.updateDeleteLocalFilesSuccess(deletedLocalFileNames);
                              });

                          handler.postDelayed(() -> {
                            deleteFileStatuListener.updateDeleteCameraFilesSuccess(deletedCameraFileNames);
                            genjiDialog.dismiss();
                          }, 1000);
                        } else {
                          // Without local deletion, every selected name is still reported as a
                          // camera deletion after the delay.
                          dialog.tv_content.setText(context.getString(R.string.tips_delete_success));
                          dialog.labProgressLayout.setCurrentProgress(100);
                          handler.postDelayed(() -> {

                            ArrayList<String> deletedFileNames = new ArrayList<>();
                            for (FileInfoBean fileInfoBean : itemSelectTreeSet) {
                              String[] filePathSplit = fileInfoBean.getPath()
                                  .split("/");
                              String fileName = filePathSplit[filePathSplit.length - 1];
                              deletedFileNames.add(fileName);
                            }
                            deleteFileStatuListener.updateDeleteCameraFilesSuccess(deletedFileNames);
                            genjiDialog.dismiss();
                          }, 1000);
                        }
                      }
                    }, throwable -> {
                      // On error the failure text is shown and the dialog closes after a second;
                      // the listener gets no file names.
                      throwable.printStackTrace();
                      dialog.tv_content.setText(context.getString(R.string.tips_delete_failed));
                      handler.postDelayed(() -> {
                        genjiDialog.dismiss();
                      }, 1000);
                    });

                // The subscription is handed to the caller so the pending requests can be disposed
                // with the caller's lifecycle.
                deleteFileStatuListener.doAddDispose(disposable);
              } else {
                // The local path acts only when needDeleteLocal is set and a Uri list was given.
                if (needDeleteLocal) {
                  if (justLocalFilesFromLocalAlbum != null) {
                    dialog.labProgressLayout.setCurrentProgress(60);
                    // Deletes by content Uri; the helper's callback supplies the deleted names
                    // that are passed to the listener.
                    FileAddDelUpdateSystemAlbumHelper.updateDeleteSuccessByFilesUri(context,
                        justLocalFilesFromLocalAlbum,
                        (deletedListFileName) -> {
                          dialog.tv_content.setText(context.getString(R.string.tips_delete_success));
                          dialog.labProgressLayout.setCurrentProgress(100);
                          deleteFileStatuListener.updateDeleteLocalFilesSuccess(deletedListFileName);
                        });
                    // Closes after one second, on a timer separate from the helper callback.
                    handler.postDelayed(() -> genjiDialog.dismiss(), 1000);
                  }
                }
              }

          }
        })
        .create()
        .show();
  }


  /**
   * A file counts as downloaded when a file with the same name exists in the local folder.
   * Downloaded files are shared through FileProvider Uris; any other files are queued for download
   * only if the user confirms.
   */
  public void showShareDialog(Context context,
                              ArrayList<FileInfoBean> itemSelectTreeSet,
                              FragmentManager supportFragmentManager,
                              ShareActionCallback shareActionCallback){
    ArrayList<Uri> downloadedFilesUriList = new ArrayList<>();
    ArrayList<String> localfileNameAbsPaths = new ArrayList<>();
    ArrayList<FileInfoBean> unDownloadedFiles = new ArrayList<>();
    // Local copies are matched by file name under <sdcard>/Obtafen/. This must match the path used
    // for deletion above.
    String downloadPath = FileUtil.getSDCARDPath() + "/" + "Obtafen" + "/";
    for (FileInfoBean fileInfoBean : itemSelectTreeSet) {
      String[] filePathSplit = fileInfoBean.getPath()
          .split("/");
      String fileName = filePathSplit[filePathSplit.length - 1];
      String fileNameAbsPath = downloadPath + fileName;
      File file = new File(fileNameAbsPath);
      if (file.exists()) {
        // The authority is the application ID plus ".fileprovider" and must match the FileProvider
        // authority declared by the app, or getUriForFile throws.
        String fileProviderName = ThemeBuilder.Companion.getInstance().getApplicationID() + ".fileprovider";
        Uri fileUri = FileProvider.getUriForFile(context,fileProviderName,file);
        downloadedFilesUriList.add(fileUri);
        localfileNameAbsPaths.add(fileNameAbsPath);
      } else {
        unDownloadedFiles.add(fileInfoBean);
      }
    }
    // When every file is local, the share sheet opens on the current activity with no dialog. An
    // empty selection also takes this path, with an empty list.
    if (downloadedFilesUriList.size() == itemSelectTreeSet.size()) {
      ShareManager.getInstance()
          .openShare(ActivityManageHelper.getInstance()
              .currentActivity(), downloadedFilesUriList);
    } else {

      // In a mixed selection the local paths are cached now, so they can be shared together with
      // the files once those are downloaded.
      if (downloadedFilesUriList.size() > 0) {
        CameraUserManager.getDefault()
            .cacheWillShareLocalFiles(localfileNameAbsPaths);
      }

      // The count in the title is the whole selection, local and not local.
      new ShowTipsDialog.Builder()
          .setContext(context)
          .setTitle(context.getString(R.string.tips_share_camera_file) + " " + (unDownloadedFiles.size() + downloadedFilesUriList.size()) + " " + context.getString(R.string.file))
          .setShowTitle(true)
          .setTips_content(context.getString(R.string.tips_download_share))
          .setContentGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL)
          .setLeftActionText(context.getString(R.string.download_to_share))
          .setRightActionText(context.getString(R.string.cancel))
          .setLeftActionText_color(R.color.theme_hint_text_color)
          .setRightActionText_color(R.color.theme_text_color)
          .setDismiss(false)
          .setFragmentManager(supportFragmentManager)
          .setTipsDialogEventsListener(new ShowTipsDialog.TipsDialogEventsListener() {
            @Override public void onLeftAction(GenjiDialog genjiDialog, ShowTipsDialog dialog) {
              DownloadTasksManager downloadTasksManager = DownloadTasksManager.getInstance();
              // The download manager's onCreate is called before tasks are added. The completion
              // callback caches the files still to be downloaded and lets the caller refresh its
              // badge.
              downloadTasksManager.onCreate();
              downloadTasksManager.addDownloadTaskList(unDownloadedFiles, () -> {
                CameraUserManager.getDefault()
                    .cacheWillShareUnDownloadFiles(unDownloadedFiles);
                shareActionCallback.updateDownloadBadgeAndCancelEditIfNeed();
              });
              // The dialog closes as soon as the tasks are queued; it does not wait for the
              // callback.
              genjiDialog.dismiss();
            }

            @Override public void onRightAction(GenjiDialog genjiDialog, ShowTipsDialog dialog) {
              genjiDialog.dismiss();
            }
          })
          .create()
          .show();
    }

  }

  /**
   * Shown on the current activity, which must be an AppCompatActivity. The dialog may close itself
   * and its listener does nothing.
   */
  public static void showSupportDeviceDialog() {
    AppCompatActivity activity = (AppCompatActivity) ActivityManageHelper.getInstance().currentActivity();
    FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
    new SupportRemindDialog.Builder()
        .setContext(activity.getBaseContext())
        .setDismiss(true)
        .setFragmentManager(supportFragmentManager)
        .setTipsDialogEventsListener((dialog, showTipsDialog) -> {

        })
        .create()
        .show();
  }

  /**
   * With setDismiss(false), the "now" button does not close the dialog itself, so doNowAction
   * opens the warranty form and then dismisses it. doAfter can stay empty because DoWarrantyDialog
   * always closes on that button.
   */
  public static void showWarrantlyDialog() {
    AppCompatActivity activity = (AppCompatActivity) ActivityManageHelper.getInstance().currentActivity();
    FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
    new DoWarrantyDialog.Builder()
        .setContext(activity.getBaseContext())
        .setDismiss(false)
        .setFragmentManager(supportFragmentManager)
        .setEventsListener(new DoWarrantyDialog.EventsListener() {
          @Override public void doNowAction(GenjiDialog genjiDialog, DoWarrantyDialog dialog) {
            ApplyWarrantyActivity.startApplyWarrantyActivity(ActivityManageHelper.getInstance().currentActivity());
            genjiDialog.dismiss();
          }

          @Override public void doAfter(GenjiDialog genjiDialog, DoWarrantyDialog dialog) {
          }
        })
        .create()
        .show();
  }
}
