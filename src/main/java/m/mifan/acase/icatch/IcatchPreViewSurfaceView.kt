package m.mifan.acase.icatch

/**
 * The iCatch live preview surface is the iCatch module's own view (start, stop, release).
 */
typealias IcatchPreViewSurfaceView = com.obtafen.icatch.player.ICatchPreViewSurfaceView
