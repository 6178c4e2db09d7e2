package com.obtafen.actioncamera.ui.user

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.allen.library.SuperTextView
import com.ly.genjidialog.GenjiDialog
import com.obtafen.actioncamera.CameraApplication
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.ShadowUmengPushManager
import com.obtafen.actioncamera.ui.acount.ProgramAScreens
import com.obtafen.actioncamera.ui.acount.ProgramAScreens.app
import com.obtafen.actioncamera.ui.acount.ProgramAScreens.click
import com.obtafen.actioncamera.ui.acount.ProgramAScreens.idleUntil
import com.obtafen.actioncamera.ui.acount.ProgramAScreens.next
import com.obtafen.actioncamera.ui.acount.ProgramAScreens.type
import com.obtafen.actioncamera.ui.acount.ProgramAScreens.userTab
import com.obtafen.actioncamera.ui.acount.activity.LoginActivity
import com.obtafen.actioncamera.ui.main.MainActivity
import com.obtafen.actioncamera.ui.user.activity.AccountInfoActivity
import com.obtafen.actioncamera.ui.user.activity.ModifyNicknameActivity
import com.obtafen.coreManager.helper.LanguageHelper
import com.obtafen.coreManager.mediaSelector.PictureSelectCoreActivity
import com.obtafen.coreManager.permission.AppPermissions
import com.obtafen.coreManager.serviceApi.ServiceCoreApiManager
import com.obtafen.coreManager.user.UserManager
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.platformapi.sociallogin.ShadowFacebookGraph
import com.obtafen.platformapi.tools.MD5Util
import com.obtafen.serviceApi.BaseResponse
import com.obtafen.serviceApi.UserInfo
import com.obtafen.serviceApi.UserToken
import com.talbelia.rxhttp.exception.ApiException
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.platform.PlatformServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration

/**
 * Program A's account screens for a signed-in e-mail user, on the platform stand-in: the guest's
 * account entry leads through login to AccountInfoActivity; nickname (ModifyNicknameActivity)
 * and avatar (PictureSelectCoreActivity: album, crop, presigned upload) reach the platform;
 * logout; and forced re-login when a screen's request is answered 1006 (token expired) or 1056
 * (signed in elsewhere: MessageCenterManager's dialog).
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = CameraApplication::class,
    // ShadowFacebookGraph (unused here) gives these tests their own sandbox: Program A's API
    // client keeps the first session manager it sees, which other classes' tests rely on
    shadows = [ShadowMMKV::class, ShadowUmengPushManager::class, ShadowFacebookGraph::class],
    instrumentedPackages = ["com.tencent.mmkv"]
)
class ProgramAAccountInfoJobTest {
    private val server = PlatformServer.start()
    private val account = "profile@mail.test"

    /** FileProvider keeps each authority's roots for the process; every test has its own cache dir. */
    @Before
    fun freshFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun stop() {
        ProgramAScreens.stop()
        server.stop()
    }

    /** The guest taps the account entry, logs in with e-mail, and the account screen opens. */
    private fun accountInfo(main: MainActivity): AccountInfoActivity {
        val (tab, login) = ProgramAScreens.loginFromUserTab(main, R.id.st_account)
        logIn(login)
        ProgramAScreens.returnResult(tab, login)
        return next(main, AccountInfoActivity::class.java)
    }

    private fun logIn(login: LoginActivity) {
        type(login, R.id.et_account, account)
        type(login, R.id.et_passwd, "pass-word1")
        click(login, R.id.bt_login)
        idleUntil("the login") { login.isFinishing }
    }

    private fun right(a: Activity, id: Int) = a.findViewById<SuperTextView>(id).rightString

    private fun dialogOf(a: FragmentActivity): GenjiDialog {
        ProgramAScreens.idle()
        return a.supportFragmentManager.fragments.filterIsInstance<GenjiDialog>().last()
    }

    /** Taps [choice] in the picker's dialog, which asks for the permissions under [requestCode]; they are granted. */
    private fun choose(picker: PictureSelectCoreActivity, choice: Int, requestCode: Int) {
        dialogOf(picker).requireDialog().findViewById<View>(choice).performClick()
        val asked = shadowOf(picker).lastRequestedPermission
        assertEquals(requestCode, asked.requestCode)
        shadowOf(app).grantPermissions(*AppPermissions.OPEN_ALUMB_PERMISSIONS)
        picker.onRequestPermissionsResult(requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
    }

    /** What the camera or crop app does with the link it is handed: writes [bytes] there. */
    private fun writeOutput(asked: Intent, bytes: ByteArray): Uri =
        asked.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.also {
            assertEquals("content", it.scheme)
            app.contentResolver.openOutputStream(it)!!.use { out -> out.write(bytes) }
        }

    @Test
    fun nicknameAndAvatarReachThePlatform() {
        val main = ProgramAScreens.start(server)
        registered()
        val info = accountInfo(main)
        assertEquals(account, right(info, R.id.st_account))

        // nickname
        click(info, R.id.st_nikename)
        val rename = next(info, ModifyNicknameActivity::class.java)
        type(rename, R.id.ex_extend, "Trail Walker")
        click(rename, R.id.bt_next)
        idleUntil("the nickname") { UserManager.getDefault().getUser<UserInfo>()!!.nickname == "Trail Walker" }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(rename.isFinishing)
        assertEquals("Trail Walker", platformUser().nickname)

        // avatar: the album (after the permission is granted), the crop, then the upload
        click(info, R.id.st_avatar)
        val forPicture = ProgramAScreens.forResult(info)
        val picker = ProgramAScreens.open(forPicture.intent, PictureSelectCoreActivity::class.java)
        choose(picker, R.id.tv_choose, 104)
        val album = ProgramAScreens.forResult(picker)
        assertEquals(Intent.ACTION_PICK, album.intent.action)
        val picked = File(app.cacheDir, "holiday.png").apply { writeBytes(png(Bitmap.Config.ARGB_8888, 0xFF3366AA.toInt())) }
        shadowOf(picker).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val crop = ProgramAScreens.forResult(picker)
        assertEquals("com.android.camera.action.CROP", crop.intent.action)
        // the crop screen writes the cropped picture where it was asked to, through a content link
        val cropped = png(Bitmap.Config.ARGB_8888, 0xFF22AA44.toInt())
        writeOutput(crop.intent, cropped)
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, Intent())
        idleUntil("the upload") { picker.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertArrayEquals(cropped, server.photoBytes(account))
        assertEquals(UserManager.getDefault().getUser<UserInfo>()!!.photo, platformUser().photo)
        shadowOf(info).receiveResult(forPicture.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    @Test
    fun aPhotoTakenForTheAvatarReachesTheCameraAndCropAppsAsContentLinks() {
        val main = ProgramAScreens.start(server)
        registered()
        val info = accountInfo(main)
        click(info, R.id.st_avatar)
        val picker = ProgramAScreens.open(ProgramAScreens.forResult(info).intent, PictureSelectCoreActivity::class.java)
        choose(picker, R.id.tv_takephoto, 103)
        val camera = ProgramAScreens.forResult(picker)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        assertTrue(camera.intent.flags and Intent.FLAG_GRANT_WRITE_URI_PERMISSION != 0)
        val shot = writeOutput(camera.intent, png(Bitmap.Config.ARGB_8888, 0xFF3366AA.toInt()))
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, Intent())
        // the crop app is handed the photo's link to read
        assertEquals(shot, ProgramAScreens.forResult(picker).intent.data)
    }

    @Test
    fun logoutThenAnExpiredTokenAndALoginElsewhereLeadBackToLogin() {
        val main = ProgramAScreens.start(server)
        registered()
        val info = accountInfo(main)

        // logout, confirmed in the dialog
        click(info, R.id.bt_logout)
        dialogOf(info).requireDialog().findViewById<View>(R.id.tv_left).performClick()
        idleUntil("the logout") { info.isFinishing }
        assertFalse(UserManager.getDefault().isLogin)
        ProgramAScreens.backHome()
        assertEquals(LanguageHelper.getString(R.string.login),
            userTab(main).requireView().findViewById<TextView>(R.id.tv_name).text.toString())

        // signed in again, the token expires: the next request of a screen brings the login screen
        val again = accountInfo(main)
        server.expireTokens(account)
        click(again, R.id.st_nikename)
        val rename = next(again, ModifyNicknameActivity::class.java)
        click(rename, R.id.bt_next)
        idleUntil("the login screen") { shadowOf(app).peekNextStartedActivity() != null }
        val relogin = ProgramAScreens.open(shadowOf(app).nextStartedActivity, LoginActivity::class.java)
        assertFalse(UserManager.getDefault().isLogin)

        // signed in there, then the account logs in on another phone: the dialog offers re-login
        logIn(relogin)
        assertTrue(UserManager.getDefault().isLogin)
        server.loginElsewhere(account)
        click(rename, R.id.bt_next)
        idleUntil("the dialog") { rename.supportFragmentManager.fragments.any { it is GenjiDialog } }
        val dialog = dialogOf(rename).requireDialog()
        assertEquals(LanguageHelper.getString(R.string.msg_txt_accout_login_remind),
            dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        dialog.findViewById<View>(R.id.tv_left).performClick()
        val toLogin = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)
        assertFalse(UserManager.getDefault().isLogin)
    }

    /** The account registered on the stand-in (through Program A's API client). */
    private fun registered() {
        val api = ServiceCoreApiManager.getInstance()
        var sent = false
        api.requestRegistEmailVerifyCode(account, callback { sent = true })
        idleUntil("the code") { sent }
        var token: UserToken? = null
        api.register(account, MD5Util.md5Encode("pass-word1"), server.emailCode(account),
            callback<BaseResponse<UserToken>> { token = it.data })
        idleUntil("the account") { token != null }
    }

    /** The user as the platform now holds it. */
    private fun platformUser(): UserInfo {
        var user: UserInfo? = null
        ServiceCoreApiManager.getInstance().getUserInfo(callback<BaseResponse<UserInfo>> { user = it.data })
        idleUntil("the user") { user != null }
        return user!!
    }

    private fun png(config: Bitmap.Config, color: Int): ByteArray {
        val bitmap = Bitmap.createBitmap(8, 8, config).apply { eraseColor(color) }
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

}
