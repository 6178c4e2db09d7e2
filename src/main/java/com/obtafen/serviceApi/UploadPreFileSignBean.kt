/*
 * Mutable holder for one nullable URL string, which stays null until assigned.
 */
package com.obtafen.serviceApi

class UploadPreFileSignBean {

    var url: String? = null
}
