package com.obtafen.actioncamera

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import com.liulishuo.filedownloader.services.FileDownloadService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The host's part in Program A's tests: the album's download service (declared in the manifest) bound in this process. */
fun bindDownloadService(app: Application) {
    val cls = FileDownloadService.SeparateProcessService::class.java
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, cls),
        Robolectric.buildService(cls).create().get().onBind(Intent(app, cls)))
}
