package com.obtafen.hisiApi.bean

/**
 * Reply of the SD format command: sdstatus "1" with a card, "0" without; free and total space
 * carry their unit ("20G", MB below 1G); partitionnum is the partition count.
 */
class FormatSDBean {
    var sdstatus: String? = null
    var sdfreespace: String? = null
    var sdtotalspace: String? = null
    var partitionnum: String? = null

    override fun toString(): String {
        return "sdstatus:$sdstatus\nsdfreespace:$sdfreespace\nsdtotalspace:$sdtotalspace\npartitionnum:$partitionnum"
    }
}
