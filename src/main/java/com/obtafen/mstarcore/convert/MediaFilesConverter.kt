package com.obtafen.mstarcore.convert

import com.obtafen.chipCorefactory.define.MediaType
import com.obtafen.chipCorefactory.model.MediaInfo
import com.net.rxhttp.HttpClient
import java.text.SimpleDateFormat
import org.jsoup.Jsoup

class MediaFilesConverter(private val host: String) : HttpClient.Converter<List<MediaInfo>> {
    override fun onConvert(content: String?): List<MediaInfo> {
        if(content == null) return listOf()
        val document = Jsoup.parse(content)
        // Checked on the raw text, case-sensitively, before any entry is read.
        val isPhotoMode = content.indexOf("<Photo>") != -1
        val list = mutableListOf<MediaInfo>()
        document.select("file").forEach { elementFile ->
            MediaInfo().apply {
                // Added before its children are read, so any missing children leave default
                // fields.
                list.add(this)
                elementFile.children().forEach {
                    when (it.tagName()) {
                        "time" -> this.create_date = toTimestamp(it.text()) / 1000
                        "name" -> {
                            val path = host + it.text()
                            // Only the type and the name use the MP4 spelling; path and source
                            // keep the original, so x.MOV is named x.MP4.
                            val realPath = path.replace("MOV","MP4")
                            this.path = path
                            this.source = path
                            this.type = if (realPath.endsWith("jpg", true)) {
                                MediaType.media_type_photo
                            } else {
                                MediaType.media_type_video
                            }
                            this.thumb_url = if(this.type == MediaType.media_type_video) path.replace("SD","thumb") else this.source
                            this.cover_url = this.thumb_url
                            // Takes the last slash-separated segment and ignores trailing slashes.
                            this.name = realPath.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[realPath.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().size - 1]
                            // A video entry in a photo listing discards the whole result
                            if(this.type == MediaType.media_type_video && isPhotoMode) {
                                // Returns from onConvert itself, discarding entries already
                                // collected.
                                return listOf()
                            }
                        }
                        "size" -> {
                            this.size = it.text().toLongOrNull() ?: 0
                        }
                        "format" -> {
                            // A missing or unparsable time becomes 1; otherwise the value is
                            // floored at 1 and truncated, so 2.7 gives 2.
                            this.time = (it.attr("time").toFloatOrNull() ?: 0.1f).coerceAtLeast(1f).toInt()
                        }
                        else -> {
                        }
                    }
                }
            }
        }
        return list
    }

    private fun toTimestamp(date: String): Long {
        return try {
            // A malformed or blank time string yields 0, so create_date becomes 0.
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date.trim()).time
        } catch (ex: Exception) {
            0
        }
    }
}
