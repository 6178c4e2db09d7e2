/*
 * Shows one media file chosen by intent extras: a video plays in a VideoView once it is prepared,
 * and anything else loads into an ImageView through Glide. The extra keys are private, so callers
 * build the intent through startReviewActivity.
 */
package com.obtafen.customerservice.view.review

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.obtafen.customerservice.R
import com.obtafen.customerservice.database.ContentType

/**
 * Shows a sent picture, or plays a sent video (ContentType.VIDEO), full screen; a tap closes it.
 */
class ReviewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review)
        // Without a path extra, the screen closes right after its layout is set.
        val path = intent.getStringExtra(PATH) ?: return finish()
        val image = findViewById<ImageView>(R.id.activity_review_iv)
        val video = findViewById<VideoView>(R.id.activity_review_vv)
        // A missing content type counts as an image, so only an explicit VIDEO value selects the
        // player.
        if (intent.getIntExtra(CONTENT_TYPE, ContentType.IMAGE) == ContentType.VIDEO) {
            image.visibility = View.GONE
            video.visibility = View.VISIBLE
            video.setVideoURI(Uri.parse(path))
            // start is deferred to the prepared callback so it runs only once the video is ready.
            video.setOnPreparedListener { it.start() }
        } else {
            video.visibility = View.GONE
            image.visibility = View.VISIBLE
            Glide.with(this).load(path).into(image)
        }
        findViewById<View>(R.id.activity_review_root).setOnClickListener { finish() }
    }

    companion object {
        private const val PATH = "path"
        private const val CONTENT_TYPE = "contentType"

        @JvmStatic
        fun startReviewActivity(context: Context, path: String, contentType: Int) {
            context.startActivity(
                Intent(context, ReviewActivity::class.java)
                    .putExtra(PATH, path)
                    .putExtra(CONTENT_TYPE, contentType)
            )
        }
    }
}
