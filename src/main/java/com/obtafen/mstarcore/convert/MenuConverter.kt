/*
 * Reads each <menu> element into a Parameter keyed by its id attribute, with the <sel> text as its
 * current value and each <item> as an id/text option. Other children are ignored, and a null body
 * gives an empty list.
 */
package com.obtafen.mstarcore.convert

import com.obtafen.mstarcore.Parameter
import com.net.rxhttp.HttpClient
import org.jsoup.Jsoup

class MenuConverter: HttpClient.Converter<List<Parameter>> {
    override fun onConvert(content: String?): List<Parameter> {
        if(content == null) return listOf()
        val document = Jsoup.parse(content)
        val list = mutableListOf<Parameter>()
        document.select("menu").forEach {
            Parameter().apply {
                list.add(this)
                val items = mutableListOf<Parameter.Item>()
                // Assigned before it is filled, so the options added below land in this Parameter.
                this.items = items
                this.key = it.attr("id")
                it.children().forEach {
                    when(it.tagName()) {
                        "sel" -> this.value = it.text()
                        "item" -> {
                            items.add(Parameter.Item(it.attr("id"), it.text()))
                        }
                    }
                }
            }
        }
        return list
    }
}
