package com.obtafen.actioncamera.compat.ui.camera.album

/**
 * Posted on RxBus when the camera's files changed from a control screen (a shot, a recording, a
 * format): clear true means the card was formatted and the album grids empty out; false means the
 * album reloads.
 */
class RefreshMediaListRxEvent(val clear: Boolean)
