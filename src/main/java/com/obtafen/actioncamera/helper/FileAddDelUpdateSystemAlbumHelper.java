/*
 * Deletes photo and video files from local storage, then removes their rows from the Android
 * MediaStore so the system gallery stops listing them. Each entry point first deletes a file on
 * the calling thread. It then submits deleteUpdateFileFromDatabase for that file to
 * CachedThreadPool. After the loop it calls the callback once. As a result, the callback receives
 * the names before the background MediaStore removals have necessarily finished. The names are
 * reported whatever FileUtil.delete did with each file.
 */
package com.obtafen.actioncamera.helper;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.talbelia.fastdev.threadpool.CachedThreadPool;
import com.talbelia.fastdev.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class FileAddDelUpdateSystemAlbumHelper {
    private static String TAG = FileAddDelUpdateSystemAlbumHelper.class.getSimpleName();

    /**
     * 删除下载目录中对应的文件，并将其从媒体库移除
     *
     * @param context
     * @param itemSelectTreeSet
     */
    public static void updateDeleteSuccessByFilesUri(Context context, ArrayList<Uri> itemSelectTreeSet, DeleteLocalFileCallback deleteLocalFileCallback) {
        // Only the file name of each Uri is used. The file deleted is always the one with that
        // name directly under <sdcard>/Obtafen/, wherever the Uri pointed.
        String downloadPath = FileUtil.getSDCARDPath() + "/Obtafen/";
        // One entry per input Uri, in input order and with duplicates kept; this list is what the
        // callback receives.
        ArrayList<String> deletedFileNames = new ArrayList<String>();
        List<String> imagePaths = new ArrayList<>();
        List<String> videoPaths = new ArrayList<>();
        for (Uri selectPath : itemSelectTreeSet) {
            // getRealFilePath maps the Uri to a filesystem path; when that yields null or empty,
            // the Uri's own path part is used so a file name can still be taken from it.
            String realPath = FileUtil.getRealFilePath(context, selectPath);
            if(TextUtils.isEmpty(realPath)) {
                realPath = selectPath.getPath();
            }
            // The last '/'-separated segment is the name, e.g. .../DCIM/a.MP4 gives a.MP4, which
            // becomes downloadPath + a.MP4 before deletion.
            String[] filePathSplit = realPath.split("/");
            String fileName = filePathSplit[filePathSplit.length - 1];
            realPath = downloadPath + fileName;
            deletedFileNames.add(fileName);
            FileUtil.delete(realPath);

            boolean isVideo = false;
            // The suffix from the last dot keeps the dot, so clip.mov gives .mov, which matches
            // .MOV case-insensitively and marks a video.
            if(realPath.lastIndexOf(".")>0){
                String prefix = realPath.substring(realPath.lastIndexOf("."));
                if (prefix.equalsIgnoreCase(".MP4") || prefix.equalsIgnoreCase(".MOV")) {
                    isVideo = true;
                    videoPaths.add(realPath);
                }
                if(prefix.equalsIgnoreCase(".JPG")){
                    imagePaths.add(realPath);
                }
            }

            // Copies are needed because the lambda may only capture effectively final locals, and
            // realPath and isVideo are reassigned above.
            final String final_realPath = realPath;
            final boolean final_isVideo = isVideo;
            CachedThreadPool.getInstance().submit(() -> deleteUpdateFileFromDatabase(context, final_realPath, final_isVideo));
        }
        // Runs on the calling thread right after the loop; an empty input list still triggers it,
        // with an empty list.
        deleteLocalFileCallback.deleteLocalFilesSucCallback(deletedFileNames);
    }

    /**
     * 按绝对路径删除文件，并将其从媒体库移除
     *
     * @param context
     * @param itemSelectTreeSet
     */
    public static void updateDeleteSuccessByAbsFilePaths(Context context, ArrayList<String> itemSelectTreeSet, DeleteLocalFileCallback deleteLocalFileCallback) {
        ArrayList<String> deletedFileNames = new ArrayList<String>();
        for (String selectPath : itemSelectTreeSet) {

            // Unlike the Uri variant, the given path itself is deleted, and only its last segment
            // goes into the reported names.
            String[] filePathSplit = selectPath.split("/");
            String fileName = filePathSplit[filePathSplit.length - 1];
            deletedFileNames.add(fileName);
            FileUtil.delete(selectPath);

            boolean isVideo = false;
            if(selectPath.lastIndexOf(".")>0){
                String prefix = selectPath.substring(selectPath.lastIndexOf("."));
                // .MP4 and .MOV count as video here; other paths are removed from the images table.
                if (prefix.equalsIgnoreCase(".MP4") || prefix.equalsIgnoreCase(".MOV")) {
                    isVideo = true;
                }
            }
            final String final_realPath = selectPath;
            final boolean final_isVideo = isVideo;
            CachedThreadPool.getInstance().submit(() -> deleteUpdateFileFromDatabase(context, final_realPath, final_isVideo));
        }
        deleteLocalFileCallback.deleteLocalFilesSucCallback(deletedFileNames);
    }

    /**
     * 将文件从媒体库删除
     *
     * @param context
     * @param filepath
     * @param isVideo
     */
    public static void deleteUpdateFileFromDatabase(Context context, String filepath, boolean isVideo) {
        // The LIKE argument is filepath plus %, so every row whose DATA path starts with filepath
        // is deleted; for example, /x/a.JPG also matches /x/a.JPG.bak. Underscores in the path act
        // as single-character wildcards. The delete count only controls a log line, so no match is
        // silent.
        if (isVideo) {
            String where = MediaStore.Video.Media.DATA + " like ?";
            int i = context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, new String[]{filepath + "%"});
            if (i > 0) {
                Log.i(TAG, "Do delete 媒体库更新成功！");
            }
        } else {
            String where = MediaStore.Images.Media.DATA + " like ?";
            int i = context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, new String[]{filepath + "%"});
            if (i > 0) {
                Log.i(TAG, "Do delete 媒体库更新成功！");
            }
        }
    }

    public interface DeleteLocalFileCallback{
        void deleteLocalFilesSucCallback(ArrayList<String> deleteFileNames);
    }

}
