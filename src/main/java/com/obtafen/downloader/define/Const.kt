/*
 * Shared constants for the downloader: a cache suffix, a path separator, download result codes and
 * file-type tags.
 */
package com.obtafen.downloader.define

// ---------------------------------
//  Const
// ---------------------------------

const val CACHE_FILE_NAME_SUFFIX = ".cache"
/**
 * RemoteFile puts this between the owner flag and the remote path.
 */
const val DOWNLOAD_FILTER = "*#@"

const val REQUEST_STATE_CANCEL = 1
const val REQUEST_STATE_ERROR = 2
const val REQUEST_STATE_SUCCESS = 3
const val REQUEST_STATE_PAUSE = 4
const val REQUEST_STATE_EXISTED = 5

const val FILE_TYPE_UNKNOWN = -1
const val FILE_TYPE_VIDEO = 1
const val FILE_TYPE_IMAGE = 2
