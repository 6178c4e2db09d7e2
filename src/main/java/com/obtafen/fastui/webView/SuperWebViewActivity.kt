/*
 * Hosts a SuperWebView under a SuperToolbar and a progress bar, all configured from intent extras.
 * openSuperWebViewActivity packs the URL, title, colours, back icon and dark-mode flag under the
 * EXTRA_ keys; onCreate reads them back with defaults of empty strings, 0 and false, applies them
 * to the window, toolbar and views, and loads the URL. The back key first steps through the web
 * history and only then closes the screen, and onDestroy destroys the WebView.
 */
package com.obtafen.fastui.webView

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import com.obtafen.fastui.R
import com.obtafen.fastui.SuperToolbar
import com.obtafen.fastui.immersive
import com.obtafen.fastui.statusPadding

/**
 * Shows one web page under a title bar: the title, its colour, the page background, the back icon
 * and the status-bar icon mode come with the start intent (see [openSuperWebViewActivity]). Back
 * walks the page history before closing.
 */
class SuperWebViewActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate; onBackPressed and onDestroy rely on it being set by then.
     */
    private lateinit var webView: SuperWebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fastui_activity_super_web_view)
        // orEmpty turns a missing or null extra into an empty string, so the URL check and
        // setTitle never see null.
        val url = intent.getStringExtra(EXTRA_URL).orEmpty()
        val title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        // A colour or icon of 0 is treated as not given and left to the layout's own value.
        val titleColor = intent.getIntExtra(EXTRA_TITLE_COLOR, 0)
        // Not checked for 0: a missing extra gives colour 0, which is fully transparent, applied
        // to the root and the web view.
        val backgroundColor = intent.getIntExtra(EXTRA_BACKGROUND_COLOR, 0)
        val backIcon = intent.getIntExtra(EXTRA_BACK_ICON, 0)

        immersive(backgroundColor, intent.getBooleanExtra(EXTRA_DARK_MODE, false))

        val root = findViewById<View>(R.id.superWebViewRoot)
        val toolbar = findViewById<SuperToolbar>(R.id.superWebViewToolbar)
        val progress = findViewById<ProgressBar>(R.id.superWebViewProgress)
        webView = findViewById(R.id.superWebView)

        root.setBackgroundColor(backgroundColor)
        webView.setBackgroundColor(backgroundColor)
        toolbar.statusPadding()
        toolbar.setTitle(title)
        if (titleColor != 0) toolbar.setTitleColor(titleColor)
        if (backIcon != 0) toolbar.setNavigationIcon(backIcon)
        // The toolbar's back icon closes the screen at once, unlike the back key, which walks the
        // history first.
        toolbar.setNavigationOnClickListener { finish() }
        // The bar follows each progress report and hides once a page reaches 100.
        webView.onProgressChanged = { value ->
            progress.progress = value
            progress.visibility = if (value >= 100) View.GONE else View.VISIBLE
        }
        // An empty URL loads nothing, leaving only the background colour.
        if (url.isNotEmpty()) webView.loadUrl(url)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!webView.backInHistory()) {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Destroyed before super.onDestroy, after which the WebView must not be used again.
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        /**
         * Keys shared between openSuperWebViewActivity and onCreate; both sides must use the same
         * names.
         */
        internal const val EXTRA_URL = "fastui.web.url"
        internal const val EXTRA_TITLE = "fastui.web.title"
        internal const val EXTRA_TITLE_COLOR = "fastui.web.titleColor"
        internal const val EXTRA_BACKGROUND_COLOR = "fastui.web.backgroundColor"
        internal const val EXTRA_BACK_ICON = "fastui.web.backIcon"
        internal const val EXTRA_DARK_MODE = "fastui.web.darkMode"

        /**
         * Opens url with the given title. Colours are colour ints; darkMode true gives dark
         * status-bar icons. A null context does nothing; a context that is not an activity starts
         * the screen in a new task.
         */
        @JvmStatic
        @JvmOverloads
        fun openSuperWebViewActivity(
            context: Context?,
            url: String?,
            title: String?,
            @ColorInt titleColor: Int,
            @ColorInt backgroundColor: Int,
            @DrawableRes backIcon: Int,
            darkMode: Boolean = false
        ) {
            // A null url or title is stored as a null extra, which onCreate turns into an empty
            // string.
            context ?: return
            val intent = Intent(context, SuperWebViewActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_TITLE_COLOR, titleColor)
                .putExtra(EXTRA_BACKGROUND_COLOR, backgroundColor)
                .putExtra(EXTRA_BACK_ICON, backIcon)
                .putExtra(EXTRA_DARK_MODE, darkMode)
            // Starting an activity from a context that is not an activity without this flag throws
            // at startActivity.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
