/*
 * Event telling subscribers whether any local gallery data currently exists.
 */
package com.solvafen.gallery.event

class LocalGalleryDataChangeEvent(
    val haveLocalData: Boolean)
