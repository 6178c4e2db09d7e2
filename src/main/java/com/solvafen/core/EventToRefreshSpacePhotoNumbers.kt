package com.solvafen.core

/**
 * Asks the camera preview to query again how many photos still fit on the SD card.
 */
class EventToRefreshSpacePhotoNumbers
