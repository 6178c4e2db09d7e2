/*
 * Shows one FAQ entry that arrives as JSON under the "faq" extra: Gson turns it into a
 * FAQDataModel, whose title goes to the title view and whose content goes either to a text view
 * or, when it is a link, to a SuperWebView.
 */
package com.obtafen.usermodule.ui

import android.content.Context
import android.os.Bundle
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import com.obtafen.fastui.webView.SuperWebView
import com.obtafen.frame.EmptyViewModel
import com.obtafen.usermodule.R
import com.obtafen.usermodule.bean.FAQDataModel
import com.obtafen.usermodule.uiabs.UMBaseActivity
import com.google.gson.Gson

class FAQActivity : UMBaseActivity<EmptyViewModel>() {
    override fun bindLayout(): Int = R.layout.activity_faq
    override fun bindViewModel(): EmptyViewModel {
        return EmptyViewModel::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, this)
    }

    override fun bindTheme(): Int = R.style.BaseFAQStyle

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        val faqString = intent.getStringExtra("faq")
        val faq = Gson().fromJson(faqString, FAQDataModel::class.java)
        findViewById<TextView>(R.id.activity_faq_tv_title).text = faq.title
        val tvContent: TextView = findViewById(R.id.activity_faq_tv_content)
        val swvContent: SuperWebView = findViewById(R.id.activity_faq_swv_content)
        // Link content is not shown in the text view but loaded into the web view
        if (!faq.content.startsWith("http")) {
            tvContent.text = faq.content
        } else {
            // Any content starting with "http", which includes "https", loads here; the check is
            // case-sensitive, so content starting with "HTTP" goes to the text view instead.
            swvContent.loadUrl(faq.content)
        }
    }
}
