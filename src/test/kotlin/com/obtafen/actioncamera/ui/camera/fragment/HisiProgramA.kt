package com.obtafen.actioncamera.ui.camera.fragment

import android.app.Activity
import com.elbelix.obtafen.ObtafenBuildLoader
import com.obtafen.coreManager.ThemeBuilder
import com.obtafen.coreManager.connectManager.DevConnectManager
import com.obtafen.coreManager.factory.LoadingFactory
import com.obtafen.coreManager.user.CameraUserManager
import com.obtafen.coreManager.user.UserConfig
import com.obtafen.coreManager.user.UserManager
import com.obtafen.serviceApi.UserInfo
import com.obtafen.serviceApi.UserToken
import com.liulishuo.filedownloader.FileDownloader
import com.talbelia.fastdev.ContextHolder
import org.robolectric.RuntimeEnvironment
import standin.hisi.HisiCameraServer

/** Program A's set-up for its camera screens, connected to a new-CGI Hisi stand-in it starts. */
fun connectProgramAToHisi(): HisiCameraServer {
    val app = RuntimeEnvironment.getApplication()
    ContextHolder.initial(app)
    UserManager.init(CameraUserManager(UserConfig(app, null, UserInfo::class.java, UserToken::class.java, "", "")))
    FileDownloader.setup(app)
    // Program A's look (its brand set-up: colours and art), with a loading view that shows nothing
    ObtafenBuildLoader.getInstance().init(Activity::class.java, Activity::class.java)
    ThemeBuilder.getInstance().setLoadingFactory(object : LoadingFactory() {
        override fun dismissLoading() {}
        override fun showLoading(message: String?) {}
    })
    val camera = HisiCameraServer.start(true)
    val dev = DevConnectManager.getInstance()
    dev.setDevHostIp(camera.host())
    dev.setAliveDevSolutionType("3559")
    dev.saveLastConnectedDeviceInfo("{\"hardversion\":\"H1NewAPP\"}")
    return camera
}
