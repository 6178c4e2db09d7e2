/*
 * Integer codes stored in RecordDataBean.contentType. The binders here check only TXT and IMAGE.
 */
package com.obtafen.customerservice.database

@Retention(AnnotationRetention.RUNTIME)
annotation class ContentType {
    companion object {
        const val TXT = 1
        const val IMAGE = 2
        const val LOG_FILE = 3
        const val VIDEO = 4
        const val TIME_STAMP = 5
        const val HOT_QA = 6
    }
}
