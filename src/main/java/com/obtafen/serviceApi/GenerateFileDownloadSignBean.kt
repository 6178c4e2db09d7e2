/*
 * Holds a single nullable url, which stays null until assigned.
 */
package com.obtafen.serviceApi

class GenerateFileDownloadSignBean {

    var url: String? = null

}
