/*
 * Shows a transparent screen where the user picks a new profile photo, then uploads it. render
 * shows UpdateAvatorDialog. Taking a photo or choosing from the album goes through
 * checkOpenAlbumCameraPremission, which opens the source, sends the user to the app's system
 * settings, or asks for permissions and continues in onRequestPermissionsResult. onActivityResult
 * hands each result to PictureSelectUtils, which may crop it using the extras read in initView,
 * and then chains three requests: a signed upload URL, the file upload, and a user-info update
 * with the new file name. Only when that last request succeeds does the activity store the name in
 * the local user and finish with RESULT_OK; each failure branch of the chain finishes without a
 * result.
 */
package com.obtafen.coreManager.mediaSelector;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.obtafen.coreManager.R;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.obtafen.coreManager.dialogFactory.UpdateAvatorDialog;
import com.obtafen.coreManager.permission.AppPermissions;
import com.obtafen.coreManager.serviceApi.ServiceCoreApiManager;
import com.obtafen.platformapi.define.HttpCode;
import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.UpdateUserinfoBody;
import com.obtafen.serviceApi.UploadPreFileSignBean;
import com.obtafen.serviceApi.UserInfo;
import com.talbelia.apemancore.net.callback.HttpRequestCallback;
import com.talbelia.apemancore.utils.FileUtil;
import com.talbelia.fastdev.widget.toast.ToastHelper;
import com.talbelia.rxhttp.exception.ApiException;

import java.io.File;

import okhttp3.ResponseBody;

public class PictureSelectCoreActivity extends BaseCoreActivity {

  /**
   * Intent extra keys read in initView; when an extra is absent, cropping is enabled, the crop
   * size is 200 by 200 and the aspect ratio is 1:1.
   */
  public static final String CROP_WIDTH = "crop_width", CROP_HEIGHT = "crop_Height",
      ENABLE_CROP = "enable_crop",
      RATIO_WIDTH = "ratio_Width", RATIO_HEIGHT = "ratio_Height";
  /**
   * These values are passed unchanged to PictureSelectUtils.onActivityResult for every result.
   */
  private int mCropWidth, mCropHeight;
  private int mRatioWidth, mRatioHeight;
  private boolean mCropEnabled;

  @Override
  protected void beforeSetContent() {
    // On SDK 19 and later the content is laid out under the status bar, which together with
    // setTransparentForWindow leaves only the dialog visible.
    if (Build.VERSION.SDK_INT >= 19) {
      getWindow().getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
    setTransparentForWindow(this);
  }

  @Override
  public int getLayoutId(@Nullable Bundle savedInstanceState) {
    // An empty layout; the only UI this class adds is the dialog shown from render.
    return R.layout.activity_empty;
  }

  @Override
  public Object initPresenter() {
    // No presenter, so the whole flow runs inside this activity.
    return null;
  }

  @Override
  public void initView(@Nullable Bundle savedInstanceState) {

    mCropEnabled = getIntent().getBooleanExtra(ENABLE_CROP, true);
    mCropWidth = getIntent().getIntExtra(CROP_WIDTH, 200);
    mCropHeight = getIntent().getIntExtra(CROP_HEIGHT, 200);
    mRatioWidth = getIntent().getIntExtra(RATIO_WIDTH, 1);
    mRatioHeight = getIntent().getIntExtra(RATIO_HEIGHT, 1);
  }

  @Override
  protected void renderTheme() {

  }

  @Override
  public void render() {
    // The dialog drives the whole flow. 103 means camera and 104 means album, both here and in
    // onRequestPermissionsResult, so those numbers must stay the same in every place.
    UpdateAvatorDialog updateAvatorDialog = new UpdateAvatorDialog();
    updateAvatorDialog.show(this, getSupportFragmentManager(),
        new UpdateAvatorDialog.OnClickListenerCallback() {
          @Override
          public void onTakePhoto() {
            checkOpenAlbumCameraPremission(103);
          }

          @Override
          public void onChooseAlbum() {
            checkOpenAlbumCameraPremission(104);
          }

          @Override
          public void onCancel() {
            // Cancelling the dialog closes the screen with no result, with no enter animation and
            // activity_out as the exit animation.
            finish();
            overridePendingTransition(0, R.anim.activity_out);
          }
        });
  }

  @Override
  public void recvRxEvents(Object rxPostEvent) {

  }

  @Override
  public void netReConnected(int connectType, String connectName) {

  }

  @Override
  public void netDisConnected() {

  }

  private void openAlbum() {
    PictureSelectUtils.getByAlbum(this);

  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // A grant counts only when one result came back for each entry of OPEN_ALUMB_PERMISSIONS and
    // the last entry was granted. With a two-entry array, [denied, granted] passes and [granted,
    // denied] does not. Other request codes match no case and leave the activity open.
    int valSize = grantResults.length;
    switch (requestCode) {
      case 103:
        if (valSize == AppPermissions.OPEN_ALUMB_PERMISSIONS.length && grantResults[valSize - 1]
            == PackageManager.PERMISSION_GRANTED) {
          openCamera();
        } else {
          deniedTofinish(
              "You have denied the App permission to open camera. To use it again, please open it in the system-related settings.");
        }

        break;
      case 104:
        if (valSize == AppPermissions.OPEN_ALUMB_PERMISSIONS.length && grantResults[valSize - 1]
            == PackageManager.PERMISSION_GRANTED) {
          openAlbum();
        } else {
          deniedTofinish(
              "You have denied the App permission to get storage permissions. To use it again, please open it in the system-related settings.");
        }
        break;
    }
  }

  /**
   * Shows the tip, opens this app's details page in system settings, then finishes with no result;
   * the user has to grant the permission there and start the flow again.
   */
  private void deniedTofinish(String tips) {
    ToastHelper.showLong(context, tips);
    // Settings action for one app's details page; the "package" URI built below picks this app by
    // its package name.
    Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");

    Uri localUri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
    localIntent.setData(localUri);
    startActivity(localIntent);
    finish();
    overridePendingTransition(0, R.anim.activity_out);
  }

  public void openCamera() {
    PictureSelectUtils.getByCamera(this);
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
    // For the album, camera and crop request codes a cancel finishes the activity, but the result
    // is still handed to PictureSelectUtils below.
    if (resultCode == RESULT_CANCELED) {
      if (requestCode == PictureSelectUtils.GET_BY_ALBUM
          || requestCode == PictureSelectUtils.GET_BY_CAMERA
          || requestCode == PictureSelectUtils.CROP) {
        finish();
      }
    }
    // Runs for every result, including cancels and unrelated request codes; an empty or null path
    // skips the upload and leaves the activity as it is unless the cancel branch above already
    // finished it.
    final String picturePath = PictureSelectUtils
        .onActivityResult(this, requestCode, resultCode, data,
            mCropEnabled, mCropWidth, mCropHeight, mRatioWidth, mRatioHeight);
    if (!TextUtils.isEmpty(picturePath)) {

      File file = new File(picturePath);
      // Remote name is the file's MD5 plus the current time in milliseconds, giving
      // <md5>_<millis>.png whatever the picked image's format. The same name is sent in the
      // user-info update and stored in the local user, so all three steps refer to one file.
      final String fileName =  FileUtil.getFileMD5Str(file)+"_"+System.currentTimeMillis()+".png";
      ServiceCoreApiManager.getInstance()
          .uploadPreFileSignBean(picturePath, fileName,
                  new HttpRequestCallback<BaseResponse<UploadPreFileSignBean>>() {
                    @Override
                    public void requesting() {
                      // Loading is shown when the first request starts and is dismissed in the
                      // final success branch and in each error callback; the empty-data branches
                      // and the non-success code branch finish without calling dismissLoading.
                      showLoading("");
                    }

                    @Override
                    public void requestSuccess(
                            BaseResponse<UploadPreFileSignBean> uploadPreFileSignBeanBaseResponse) {
                      // The URL from the sign response is where the local file at picturePath is
                      // uploaded; the profile update runs only after this upload succeeds.
                      ServiceCoreApiManager.getInstance()
                              .UploadFile(picturePath, uploadPreFileSignBeanBaseResponse.getData().getUrl(),
                                      new HttpRequestCallback<ResponseBody>() {
                                        @Override
                                        public void requesting() {

                                        }


                                        @Override
                                        public void requestSuccess(ResponseBody responseBodyBaseResponse) {
                                          // The update body sets only the photo name; its other
                                          // fields keep the values a new UpdateUserinfoBody has.
                                          UpdateUserinfoBody bodyBody = new UpdateUserinfoBody();
                                          bodyBody.setPhoto(fileName);
                                          ServiceCoreApiManager.getInstance().updateUserInfo(bodyBody,
                                                  new HttpRequestCallback<BaseResponse>() {
                                                    @Override
                                                    public void requesting() {

                                                    }


                                                    @Override
                                                    public void requestSuccess(BaseResponse baseResponse) {
                                                      int code = baseResponse.getCode();
                                                      // Only HttpCode.SUCCESS_CODE counts as success; any
                                                      // other code shows the code and server message in a
                                                      // toast and finishes with no result.
                                                      if (code == HttpCode.SUCCESS_CODE) {
                                                        // getUser must return a UserInfo here, or the
                                                        // assignment throws ClassCastException.
                                                        UserInfo _userinfo = userManager.getUser();
                                                        _userinfo.setPhoto(fileName);
                                                        // The local user is updated only after the server
                                                        // has accepted the new name, so the two hold the
                                                        // same photo name.
                                                        userManager.setUser(_userinfo);
                                                        dismissLoading();
                                                        Intent _intent = new Intent();
                                                        // Callers read the local path of the chosen picture
                                                        // from the "image_Path" extra.
                                                        _intent.putExtra("image_Path", picturePath);
                                                        setResult(RESULT_OK, _intent);
                                                        finish();
                                                      } else {
                                                        ToastHelper.showShort(context,
                                                                "code：" + code + "\nmsg：" + baseResponse.getMsg());
                                                        finish();
                                                      }
                                                    }

                                                    // An empty reply at any of the three steps finishes
                                                    // the activity without a message or a result.
                                                    @Override
                                                    public void requestDataEmpty() {
                                                      finish();
                                                    }

                                                    @Override
                                                    public void requestError(ApiException apiException) {
                                                      dismissLoading();
                                                      ToastHelper
                                                              .showShort(context, apiException.getMessage());
                                                      finish();
                                                    }
                                                  });

                                        }

                                        @Override
                                        public void requestDataEmpty() {
                                          finish();
                                        }

                                        @Override
                                        public void requestError(ApiException apiException) {
                                          dismissLoading();
                                          ToastHelper.showShort(context, apiException.getMessage());
                                          finish();
                                        }

                                      });
                    }

                    @Override
                    public void requestDataEmpty() {
                      finish();
                    }

                    // A failed sign request hides loading, shows the message and finishes with
                    // no result.
                    @Override
                    public void requestError(ApiException apiException) {
                      dismissLoading();
                      ToastHelper.showShort(context, apiException.getMessage());
                      finish();
                    }
                  });

    }
  }

  /**
   * When the permissions are already held, 103 opens the camera and 104 the album; any other code
   * does nothing. Otherwise write storage, read storage and camera are checked in turn. For each
   * one that is not granted and has a rationale to show, meaning the user refused it before, a
   * toast appears, and the user is then sent to settings instead of being asked again.
   */
  private void checkOpenAlbumCameraPremission(int requesCode) {
    if (AppPermissions.haveOpenAlbumPerm(context)) {
      switch (requesCode) {
        case 103:
          openCamera();
          break;
        case 104:
          openAlbum();
          break;

      }
    } else {
      boolean deniedBefore = false;
      if (ContextCompat.checkSelfPermission(this,
          "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
          && ActivityCompat
          .shouldShowRequestPermissionRationale(activity,
              "android.permission.WRITE_EXTERNAL_STORAGE")) {
        ToastHelper.showLong(context, "you have cutdown the permission");
        deniedBefore = true;

      }
      if (ContextCompat.checkSelfPermission(this,
          "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
          && ActivityCompat
          .shouldShowRequestPermissionRationale(activity,
              "android.permission.READ_EXTERNAL_STORAGE")) {
        ToastHelper.showLong(context, "you have cutdown the permission");
        deniedBefore = true;
      }
      if (ContextCompat.checkSelfPermission(this,
          "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED
          && ActivityCompat
          .shouldShowRequestPermissionRationale(activity,
              "android.permission.CAMERA")) {
        ToastHelper.showLong(context, "you have cutdown the permission");
        deniedBefore = true;
      }
      if (deniedBefore) {
        deniedTofinish("You have cutdown the permission,please open perissions from system settings");
      } else {
        // Nothing was refused before, so the system asks; its answer arrives in
        // onRequestPermissionsResult with the same request code.
        ActivityCompat.requestPermissions(activity, AppPermissions.OPEN_ALUMB_PERMISSIONS,
            requesCode);
      }
    }

  }

}
