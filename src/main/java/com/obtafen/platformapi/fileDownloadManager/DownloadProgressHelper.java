/*
 * Downloads a URL into a local file and reports each stage to a DownloadListener. downloadFile
 * deletes any file already at the target and enqueues a streaming Retrofit call. When a response
 * arrives, it starts a new thread that copies the body to disk. writeFile2Disk reports start,
 * percent progress, finish with the path, or failure. Interception on the shared PlatformBuilder
 * singleton is switched off before the request. It is switched back on when the writing thread
 * starts or when the call fails.
 */
package com.obtafen.platformapi.fileDownloadManager;

import com.obtafen.platformapi.PlatformBuilder;
import com.talbelia.rxhttp.ApiHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadProgressHelper {
    /**
     * mFile and filePath are overwritten by each downloadFile call and read again when the writing
     * thread runs, so one helper serves one download at a time.
     */
    private File mFile;
    private String filePath;
    private Call<ResponseBody> mCall;
    private static final String TAG = "DownloadProgressHelper";
    private Thread mThread;

    public  void downloadFile(final String storegePath, String filename, String downloadUrl, final DownloadListener downloadListener) {
        // Plain concatenation, so storegePath needs its own trailing separator: "/data/dl/" plus
        // "a.bin" gives "/data/dl/a.bin".
        this.filePath=storegePath + filename;
        mFile = new File(this.filePath);

        if (mFile.exists()) {
            mFile.delete();
        }
        DownLoadApiService loadHttpApiService = ApiHelper.getInstance().getAPIService(DownLoadApiService.class);
        mCall = loadHttpApiService.downloadFile(downloadUrl);
        PlatformBuilder.Companion.getInstance().setNeedIntercept(false);
        mCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                                        // Copying the body is blocking I/O, so it runs on its own
                                        // thread instead of the callback thread. For a non-2xx
                                        // status Retrofit leaves body() null, which writeFile2Disk
                                        // reports as a failure.
                                        mThread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        PlatformBuilder.Companion.getInstance().setNeedIntercept(true);
                        writeFile2Disk(response, mFile, downloadListener);
                    }
                };
                mThread.start();


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                PlatformBuilder.Companion.getInstance().setNeedIntercept(true);
                downloadListener.onFailure();

            }
        });
    }


    /**
     * Every listener call made here happens on the thread started in onResponse.
     */
    private void writeFile2Disk(Response<ResponseBody> response, File file, DownloadListener downloadListener) {
        long currentLength = 0;
        // onStart runs before the null check, so a null body gives onStart followed by onFailure.
        downloadListener.onStart();
        OutputStream os = null;

        if (response.body() == null) {
            downloadListener.onFailure();
            return;
        }
        InputStream is = response.body().byteStream();
        long totalLength = response.body().contentLength();
        try {
            os = new FileOutputStream(file);
            int len;
            byte[] buff = new byte[1024];
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
                currentLength += len;
                if (totalLength > 0) {
                    // Whole-number percent in long arithmetic: 512 of 2048 bytes gives 25.
                    // onFinish fires only when this reaches 100, that is once currentLength
                    // reaches totalLength; with 2049 total and 2048 read it is still 99.
                    downloadListener.onProgress((int)(100 * currentLength / totalLength));
                    if ((int)(100 * currentLength / totalLength)==100) {
                        downloadListener.onFinish(filePath);
                    }
                }


            }
            // contentLength is -1 when unknown, which skips progress entirely and reports finish
            // only after the stream ends.
            if (totalLength <= 0) {
                downloadListener.onFinish(filePath);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            downloadListener.onFailure();
        } catch (IOException e) {
            e.printStackTrace();
            downloadListener.onFailure();
        } finally {
            // Each close has its own try, so a failing output close still lets the input stream be
            // closed.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {

                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }



}
