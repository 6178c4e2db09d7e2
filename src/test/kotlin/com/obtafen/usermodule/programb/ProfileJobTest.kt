/*
 * Drives the profile screens against PlatformSession's server and checks what reaches it.
 * CroppedImages is a content provider that only reports image/jpeg, so a URI under its authority
 * resolves to a typed image. The bytes read from that URI come from the stream the test registers
 * with the resolver. The test signs in, sets a nickname on ModifyNickNameActivity and reads it
 * back through platformUser. It then gives SelectPictureActivity an album pick and a crop result
 * by hand, and compares the uploaded bytes and the stored photo path.
 */
package com.obtafen.usermodule.programb

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.widget.EditText
import android.widget.TextView
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.platformapi.user.UserApiManager
import com.obtafen.platformapi.user.UserManager
import com.obtafen.serviceApi.BaseResponse
import com.obtafen.serviceApi.UserInfo
import com.obtafen.usermodule.R
import com.obtafen.usermodule.programb.PlatformSession.Outcome
import com.obtafen.usermodule.programb.PlatformSession.await
import com.obtafen.usermodule.programb.PlatformSession.server
import com.obtafen.usermodule.ui.ModifyNickNameActivity
import com.obtafen.usermodule.ui.SelectPictureActivity
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The crop screen's output images, typed as JPEG (their bytes are registered with the resolver). */
class CroppedImages : ContentProvider() {
    companion object {
        /**
         * Must equal the authority passed to setupContentProvider and the host of the cropped URI;
         * otherwise the resolver finds no provider for that URI.
         */
        const val AUTHORITY = "com.obtafen.usermodule.programb.crop"
    }
    override fun onCreate() = true
    /**
     * Every URI gets the JPEG type, whatever its path. The other methods return null or zero
     * because the test reads bytes only through the resolver's registered stream.
     */
    override fun getType(uri: Uri) = "image/jpeg"
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}

/** Profile job of Program B: a new nickname, and an avatar picked, cropped and uploaded. */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = android.app.Application::class,
    shadows = [ShadowMMKV::class],
    instrumentedPackages = ["com.tencent.mmkv"]
)
class ProfileJobTest {

    /**
     * Reads the user from the platform, not from local state. await blocks on the Outcome passed
     * to getUser, and the two !! turn a failed call or an empty body into an exception that fails
     * the test.
     */
    private fun platformUser(): UserInfo =
        await(Outcome<BaseResponse<UserInfo>>().also { UserApiManager.getInstance().getUser(it) }).success!!.data!!

    @Test
    fun aNewNicknameAndAnUploadedAvatarReachThePlatformAndAnEmptyNicknameIsNotSent() {
        val account = PlatformSession.signIn("profile")

        val nick = Robolectric.buildActivity(ModifyNickNameActivity::class.java).setup().get()
        // modifyName is called while the nickname field is still empty. The screen must stay open,
        // which shows that an empty nickname is not sent.
        nick.modifyName()
        assertFalse(nick.isFinishing)
        nick.findViewById<EditText>(R.id.et_nick_name).setText("Trail Walker")
        nick.modifyName()
        // The screen finishes only after the request returns on another thread, so the looper is
        // idled until then before the server is read.
        PlatformSession.idleUntil { nick.isFinishing }
        assertEquals("Trail Walker", platformUser().nickname)

        // Avatar: album pick, then the crop screen writes the picture the upload sends.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO
        )
        // Setup shows a dialog of choices. The latest dialog is that one, and its tv_take_pic
        // entry must start an ACTION_PICK request.
        val picker = Robolectric.buildActivity(SelectPictureActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_take_pic).performClick()
        val pick = shadowOf(picker).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // A small file in the cache gives the pick result a file URI that exists. Its three bytes
        // are not the bytes that get uploaded.
        val picked = File(picker.cacheDir, "picked.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        // After the pick result arrives, the screen's next request must be the crop action.
        val crop = shadowOf(picker).nextStartedActivityForResult
        assertEquals("com.android.camera.action.CROP", crop.intent.action)
        val avatar = byteArrayOf(7, 7, 7, 42)
        val cropped = Uri.parse("content://${CroppedImages.AUTHORITY}/avatar.jpg")
        // The provider and the stream supplier must both be in place before the crop result is
        // delivered, so that reading the cropped URI returns the avatar bytes.
        Robolectric.setupContentProvider(CroppedImages::class.java, CroppedImages.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication().contentResolver)
            .registerInputStreamSupplier(cropped) { java.io.ByteArrayInputStream(avatar) }
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, Intent().setData(cropped))
        // Delivering the crop result starts the upload; the picker finishes only once it is done.
        PlatformSession.idleUntil { picker.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // The server must hold exactly the bytes registered for the cropped URI, not the bytes of
        // the picked file, so the upload read the crop output.
        assertArrayEquals(avatar, server.photoBytes(account))
        // The path handed back under PICTURE_PATH must equal the photo now stored on the current
        // user.
        assertEquals(shadowOf(picker).resultIntent.getStringExtra(SelectPictureActivity.PICTURE_PATH),
            UserManager.getInstance().user.photo)
    }
}
