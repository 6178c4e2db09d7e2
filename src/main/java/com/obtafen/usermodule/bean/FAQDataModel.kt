package com.obtafen.usermodule.bean

/**
 * One FAQ entry: its question (title) and its answer (content), which may be plain text or a link.
 * FAQActivity receives it as JSON, so the field names are part of that format.
 */
data class FAQDataModel(var title: String, var content: String)
