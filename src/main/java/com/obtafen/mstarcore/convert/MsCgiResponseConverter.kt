/*
 * Turns a plain-text CGI reply into an MstarResponse. A null or empty body gives the default code
 * -1, and fewer than three lines gives the code with an empty map.
 */
package com.obtafen.mstarcore.convert

import com.obtafen.mstarcore.core.MStarBase
import com.net.rxhttp.HttpClient

class MsCgiResponseConverter : HttpClient.Converter<MStarBase.MstarResponse> {
    override fun onConvert(content: String?): MStarBase.MstarResponse {
        return if(content.isNullOrEmpty()) {
            MStarBase.MstarResponse()
        } else {
            // First line holds the result code; key=value pairs start on the third line
            val lines = content.split("\n")
            // A non-numeric first line becomes -1, which reads as failure.
            val code = (if(lines.isNotEmpty()) { lines.first().toIntOrNull() } else { null })?: -1
            if(lines.size >= 3) {
                MStarBase.MstarResponse(code, mutableMapOf<String, String>().apply {
                    (2 until lines.size).forEach {
                        val item = lines[it].split("=")
                        // Lines without exactly one '=' are skipped, so a=b=c is dropped; the
                        // second line is never read.
                        if(item.size == 2) {
                            put(item.first(), item.last())
                        }
                    }
                })
            } else {
                MStarBase.MstarResponse(code)
            }
        }
    }
}
