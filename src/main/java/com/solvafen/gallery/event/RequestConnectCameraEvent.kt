package com.solvafen.gallery.event

/**
 * Sent when a camera album screen finds no camera and the user asks to connect one; from names the
 * screen that asked (e.g. "CameraAlbum").
 */
class RequestConnectCameraEvent(val from: String)
