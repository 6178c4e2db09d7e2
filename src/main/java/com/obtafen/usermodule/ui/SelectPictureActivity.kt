/*
 * Lets the user choose an avatar by camera or gallery, crops it, uploads it and returns the
 * outcome to the calling activity. onCreate opens a bottom dialog; each option first checks
 * runtime permissions, then starts the camera or picker with startActivityForResult.
 * onActivityResult passes the image Uri to crop, whose callback uploads the cropped Uri. A
 * successful upload is followed by a request for a download URL, which becomes the current user's
 * photo. Most paths end in returnCode, which sets the result and finishes; a permission denial
 * finishes directly.
 */
package com.obtafen.usermodule.ui

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.obtafen.fastui.immersive
import com.obtafen.serviceApi.BaseResponse
import com.obtafen.platformapi.fileapi.FileManager
import com.obtafen.platformapi.user.UserApiManager
import com.obtafen.platformapi.user.UserManager
import com.obtafen.usermodule.R
import com.talbelia.apemancore.utils.FileUtil as FileUtils
import com.talbelia.master.utils.LoadingDialog
import com.talbelia.rxhttp.callback.RequestCallback
import com.talbelia.rxhttp.exception.ApiException
import com.dylanc.activityresult.launcher.CropPictureLauncher
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class SelectPictureActivity :AppCompatActivity() {

    companion object {
        /**
         * Extra key for a RESULT_OK result; it holds the download URL, or the local path when URL
         * generation fails.
         */
        const val PICTURE_PATH = "image_Path"
        /**
         * Tell camera and album results apart in onActivityResult; both permission requests use a
         * separate code, 0x06.
         */
        private const val REQ_CAMERA: Int = 1
        private const val REQ_ALBUM: Int = 2
    }

    /**
     * Target file for the camera, created fresh by each goCamera call.
     */
    private var cameraSavePath: File? = null/*拍照照片路径*/
    /**
     * Uri handed to the camera as EXTRA_OUTPUT and read back in onActivityResult, because the
     * camera writes the image there rather than into the result Intent.
     */
    private  var uri: Uri? = null
    /**
     * Cropped image Uri from the crop launcher's callback.
     */
    private  var mSmallUri: Uri? = null
    /**
     * Set by the two option buttons just before they dismiss the dialog, so the dismiss listener
     * knows not to finish the activity.
     */
    private var optionChosen = false
    /**
     * Built as a field initializer, so it exists before onCreate runs.
     */
    private val cropPictureLauncher = CropPictureLauncher(this)

    /**
     * Created on first use; NONE mode does no locking, so it must be used from one thread.
     */
    private val myLoadingDialog:LoadingDialog by lazy(LazyThreadSafetyMode.NONE) {
        LoadingDialog(this@SelectPictureActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_picture)
        immersive()
        // The dialog opens at once; the activity's own layout only serves as its background.
        showBottomDialog()
    }

    /**
     * Any non-OK result, such as backing out of the camera or picker, finishes with
     * RESULT_CANCELED. An OK result with an unknown request code does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            resultCode == Activity.RESULT_OK -> { //RESULT_OK = -1
                when {

                    requestCode == REQ_CAMERA && resultCode == Activity.RESULT_OK -> { //RESULT_OK = -1
                        // uri is set only by goCamera in this instance and is not kept across
                        // recreation; when it is null the caller gets RESULT_CANCELED.
                        uri?.let {
                            crop(it)
                        } ?: returnCode(Activity.RESULT_CANCELED)
                    }

                    requestCode == REQ_ALBUM && resultCode == Activity.RESULT_OK -> {
                        // The picker returns the chosen image's Uri in the result Intent's data.
                        crop(data?.data!!)
                    }
                }
            }
            else -> {
                returnCode(Activity.RESULT_CANCELED)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 检查拍照相关权限
     */
    private fun checkCameraPermissions() {
        val permissions = arrayOf(Manifest.permission.CAMERA)
        val deniedPermissionList: MutableList<String> = ArrayList()
        for (permission in permissions) {
            val isGranted = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
            if (!isGranted) {
                deniedPermissionList.add(permission)
            }
        }
        //不为空 则 进行动态申请
        if (deniedPermissionList.isNotEmpty()) {
            // Only the missing permissions are requested; onRequestPermissionsResult later picks
            // camera or album by the permission names it receives.
            ActivityCompat.requestPermissions(this, deniedPermissionList.toTypedArray(), 0x06)
        } else {
            goCamera()
        }
    }

    /**
     * 检查相册权限
     */
    fun checkStoragePermissions() {
        // From API 33 the three media read permissions replace the storage ones, and all must be
        // granted before the album opens.
        val permissions: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_MEDIA_VIDEO,
                android.Manifest.permission.READ_MEDIA_AUDIO
            )
        } else {
            arrayOf(
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
        val permissionList = arrayListOf<String>()
        permissions.forEach {
            if (ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(it)
            }
        }
        if (permissionList.isNotEmpty()) {
            // Same request code as the camera request, so the result handler must go by permission
            // names, not by the code.
            ActivityCompat.requestPermissions(this, permissionList.toTypedArray(), 0x06)
        } else {
            goPhotoAlbum()
        }
    }

    /**
     * 申请权限回调
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var hasPermissionDismiss = false //有权限没有通过
        for (i in grantResults.indices) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) { //PackageManager.PERMISSION_DENIED
                hasPermissionDismiss = true
                break
            }
        }
        // One denial is enough: the app's settings page opens and the activity finishes without
        // setResult, so the caller gets the default RESULT_CANCELED.
        if (hasPermissionDismiss) {
            goToSystemPermissionUi()
            finish()
        } else {
            //用户同意权限之后继续进行之前的操作逻辑
            if (permissions.contains(Manifest.permission.CAMERA)) {
                //拍照相关
                goCamera()
            } else if(permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || permissions.contains(Manifest.permission.READ_MEDIA_IMAGES)
                || permissions.contains(Manifest.permission.READ_MEDIA_VIDEO)
                || permissions.contains(Manifest.permission.READ_MEDIA_AUDIO)
                || permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)){
                // CAMERA is checked first; the camera and album flows never request permissions
                // together, so only one branch applies.
                goPhotoAlbum()
            }
        }
    }

    /**
     * 本应用的系统权限页面
     */
    private fun goToSystemPermissionUi() {
        //引导用户到设置中去进行设置
        val intent = Intent()
        // Settings opens in its own task, apart from this activity, which finishes right after.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // A "package" Uri with this app's name selects this app's details page.
        intent.data = Uri.fromParts(
            "package",
            packageName, null
        )
        startActivity(intent)
    }

    /**
     * 进入相机
     */
    private fun goCamera() {
        cameraSavePath = FileUtils(this).createFile("${System.currentTimeMillis()}.jpg")
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", cameraSavePath!!)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            uri = Uri.fromFile(cameraSavePath)
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        // Result comes back to onActivityResult as REQ_CAMERA.
        startActivityForResult(intent, REQ_CAMERA)
    }

    /**
     * 进入相册
     */
    private fun goPhotoAlbum() {
        val intent = Intent()
        intent.action = Intent.ACTION_PICK
        intent.type = "image/*"
        startActivityForResult(intent, REQ_ALBUM)
    }

    /**
     * 底部弹窗Dialog
     */
    private fun showBottomDialog() {
        val dialog = Dialog(this, R.style.DialogTheme)
        //填充对话框的布局
        val inflate = View.inflate(this, R.layout.dialog_normal_layout, null)
        //将布局设置给Dialog
        dialog.setContentView(inflate)
        // Outside taps cannot close the dialog, so it closes only through the buttons or back.
        dialog.setCanceledOnTouchOutside(false)
        // Runs on every dismiss. Only the two option buttons set optionChosen first, so the cancel
        // button, back and any other dismiss finish with RESULT_CANCELED.
        dialog.setOnDismissListener {
            if (!optionChosen) {
                returnCode(Activity.RESULT_CANCELED)
            }
            optionChosen = false
        }
        dialog.window?.run {
            //设置Dialog从窗体底部弹出
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.main_menu_animStyle)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        // The flag must be set before dismiss() so the dismiss listener sees it and does not
        // cancel.
        dialog.findViewById<TextView>(R.id.tv_take_photo).setOnClickListener {
            optionChosen = true
            dialog.dismiss()
            checkCameraPermissions()
        }
        dialog.findViewById<TextView>(R.id.tv_take_pic).setOnClickListener {
            optionChosen = true
            dialog.dismiss()
            checkStoragePermissions()
        }
        dialog.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Uploads a file by path as "<md5 of content>_<millis>.png", passing its length cut to Int.
     * After the upload it asks for a download URL. A failed upload returns RESULT_CANCELED; a
     * failed URL step still returns RESULT_OK with the local path.
     */
    private fun uploadPic(path: String) {
        val file = File(path)
        val fileName = "${FileUtils.getFileMD5Str(file)}_${System.currentTimeMillis()}.png"
        FileManager.getInstance().uploadPreFileSignBean(path, fileName, file.length().toInt(), object :
                RequestCallback<BaseResponse<Any?>> {
                override fun startRequesting() {
                    // Shown for the upload; completeRequest hides it, and the inner callbacks hide
                    // it again themselves.
                    myLoadingDialog.invoke(true)
                }

                override fun completeRequest() {
                    myLoadingDialog.invoke(false)
                }

                override fun requestSuccess(t: BaseResponse<Any?>) {
                    UserApiManager.getInstance().generateFileDownloadSignUrl(object :RequestCallback<String> {
                        override fun startRequesting() {
                        }

                        override fun completeRequest() {
                        }

                        override fun requestSuccess(t: String?) {
                            val file = File(path)
                            // deleteOnExit only schedules deletion for when the JVM exits; the
                            // file stays for now.
                            file.deleteOnExit()
                            myLoadingDialog.invoke(false)
                            val user = UserManager.getInstance().user
                            user!!.photo = t
                            // Stores the URL on the cached user and notifies listeners before
                            // returning it to the caller.
                            UserManager.getInstance().notifyUserPhotoChanged(t)
                            returnCode(Activity.RESULT_OK, t!!)
                        }

                        override fun requestFailed(code: Int, msg: String) {
                            myLoadingDialog.invoke(false)
                            // Falls back to the local path so the caller still gets a picture to
                            // show.
                            returnCode(Activity.RESULT_OK, path)
                        }

                        override fun requestException(apiException: ApiException) {
                            myLoadingDialog.invoke(false)
                            returnCode(Activity.RESULT_OK, path)
                        }

                    })
                }

                override fun requestException(apiException: ApiException) {
                    myLoadingDialog.invoke(false)
                    returnCode(Activity.RESULT_CANCELED)
                }

                override fun requestFailed(code: Int, msg: String) {
                    returnCode(Activity.RESULT_CANCELED)
                    myLoadingDialog.invoke(false)
                }
            })
    }

    /**
     * Same two-step flow as uploadPic, but uploads straight from the cropped Uri with a size of 0
     * and a fixed name prefix.
     */
    private fun uploadPicByUri(fileUri: Uri) {
        //上传使用固定文件名，仅作占位
        val localPath = fileUri.path ?: fileUri.toString()
        val uploadNamePrefix = "hello_avator"
        // For example, "hello_avator_<millis>.png".
        val fileName = "${uploadNamePrefix}_${System.currentTimeMillis()}.png"
        Log.i("Upload","path=$uploadNamePrefix | fileName=$fileName")
        FileManager.getInstance().uploadPreFileSignBeanByUri(fileUri, fileName, 0, object :
            RequestCallback<BaseResponse<Any?>> {
            override fun startRequesting() {
                myLoadingDialog.invoke(true)
            }

            override fun completeRequest() {
                myLoadingDialog.invoke(false)
            }

            override fun requestSuccess(t: BaseResponse<Any?>) {
                UserApiManager.getInstance().generateFileDownloadSignUrl(object :RequestCallback<String> {
                    override fun startRequesting() {
                    }

                    override fun completeRequest() {
                    }

                    override fun requestSuccess(t: String?) {
                        val file = File(uploadNamePrefix)
                        file.deleteOnExit()
                        myLoadingDialog.invoke(false)
                        val user = UserManager.getInstance().user
                        user!!.photo = t
                        UserManager.getInstance().notifyUserPhotoChanged(t)
                        returnCode(Activity.RESULT_OK, t!!)
                    }

                    override fun requestFailed(code: Int, msg: String) {
                        myLoadingDialog.invoke(false)
                        // The upload worked but URL generation did not, so RESULT_OK carries the
                        // local path instead of a URL.
                        returnCode(Activity.RESULT_OK, localPath)
                    }

                    override fun requestException(apiException: ApiException) {
                        myLoadingDialog.invoke(false)
                        returnCode(Activity.RESULT_OK, localPath)
                    }

                })
            }

            // An upload exception and a failed upload both end with RESULT_CANCELED.
            override fun requestException(apiException: ApiException) {
                myLoadingDialog.invoke(false)
                returnCode(Activity.RESULT_CANCELED)
            }

            override fun requestFailed(code: Int, msg: String) {
                returnCode(Activity.RESULT_CANCELED)
                myLoadingDialog.invoke(false)
            }
        })
    }

    /**
     * 系统裁剪
     */
    private fun crop(uri: Uri) {
        // The callback receives the cropped Uri, or null when cropping is abandoned, which ends
        // with RESULT_CANCELED.
        cropPictureLauncher.launch(uri) {
            try {
                mSmallUri = it
                if (mSmallUri != null) {
                    uploadPicByUri(mSmallUri!!)
                }else{
                    returnCode(Activity.RESULT_CANCELED)
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                returnCode(Activity.RESULT_CANCELED)
            }
        }
    }

    /**
     * Makes a timestamped temp file in the app's external Pictures folder. createTempFile adds a
     * random part between prefix and suffix and uses the default temp folder when storageDir is
     * null. On IOException it returns null and also finishes the activity with RESULT_CANCELED.
     */
    private fun createImageFile(): File? {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName: String = "JPEG_" + timeStamp + "_"
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        var file: File? = null
        try {
            file = File.createTempFile(
                imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
            )
        } catch (e: IOException) {
            e.printStackTrace()
            returnCode(Activity.RESULT_CANCELED)
        }
        return file
    }

    /**
     * Attaches path only for RESULT_OK; other codes send an empty Intent. It always finishes the
     * activity.
     */
    private fun returnCode(code: Int,path:String = "") {
        val intent = Intent()
        if (code == Activity.RESULT_OK) {
            intent.putExtra(PICTURE_PATH, path)
        }
        setResult(code, intent)
        finish()
    }

    override fun onBackPressed() {
        //强制用户选择
    }

}
