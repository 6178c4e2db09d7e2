package com.solvafen.core

/**
 * Asks the camera preview to query again how much recording time is left on the SD card.
 */
class EventToRefreshSpaceRecordTime
