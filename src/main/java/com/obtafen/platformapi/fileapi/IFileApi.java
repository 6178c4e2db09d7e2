/*
 * Contract for the signed-in user's file transfers. Methods taking a RequestCallback start work
 * immediately and return a Disposable for cancelling it. The others return an unsubscribed
 * Observable for the caller to compose, as the presign-then-upload methods do with the
 * two-argument UploadFile and UploadFileByUri. The Uri methods may throw IOException while reading
 * the content.
 */
package com.obtafen.platformapi.fileapi;

import android.net.Uri;

import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.GenerateFileDownloadSignBean;
import com.obtafen.serviceApi.UploadPreFileSignBean;
import com.talbelia.rxhttp.callback.RequestCallback;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

public interface IFileApi   {

    Disposable uploadPreFileSignBean(String filepath, String filename, int filesize, RequestCallback<BaseResponse> httpRequestCallback);
    Disposable uploadPreFileSignBeanByUri(Uri fileUri, String filename, int filesize, RequestCallback<BaseResponse> httpRequestCallback) throws IOException;
    Disposable feedbackPreFileSignBean(String filepath, String filename, int filesize, RequestCallback<BaseResponse> httpRequestCallback);
    Disposable logPreFileSignBean(String filepath, String filename, int filesize, RequestCallback<BaseResponse> httpRequestCallback);

    Disposable generateFileDownloadSignUrl(String filename, RequestCallback<BaseResponse<GenerateFileDownloadSignBean>> httpRequestCallback);

    /**
     * Overloads the Observable form below; this one subscribes itself and reports to the callback.
     */
    Disposable UploadFile(String uploadeFilepath, String URL_HOST, RequestCallback<ResponseBody> httpRequestCallback);
    Observable<BaseResponse<UploadPreFileSignBean>> uploadPreFileSignBean(String filename, int filesize);
    Observable<ResponseBody> UploadFile(String uploadeFilepath, String URL_HOST);
    Observable<ResponseBody> UploadFileByUri(Uri fileUri, String URL_HOST) throws IOException;
}
