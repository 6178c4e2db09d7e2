package com.landerex.actioncamera.camerapreview

import com.obtafen.cameramodeui.ModelBean

/** Closes the loading overlay a camera command opened (the preview's name for dismissLoading). */
internal fun AbsCameraPreViewActivity<*>.hideLoading() = dismissLoading()

// A mode entry read as (mode, name, icon, focused icon), the order ModelBean is built in.
internal operator fun ModelBean.component1() = modelD
internal operator fun ModelBean.component2() = name
internal operator fun ModelBean.component3() = holderImage
internal operator fun ModelBean.component4() = showImage
