/*
 * Shows messages from the service side as rows of a MultiType RecyclerView list, using the
 * item_robot layout. onCreateViewHolder inflates a row and ViewHolder finds its four views once.
 * onBindViewHolder then picks the text bubble or the image by contentType and sets the status
 * icon. For images, Glide loads the bitmap, and the view is resized in the ready callback, after
 * decoding rather than at bind time. Content types other than TXT and IMAGE change no visibility
 * or content in the row.
 */
package com.obtafen.customerservice.binder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.obtafen.customerservice.R
import com.obtafen.customerservice.database.ContentType
import com.obtafen.customerservice.database.RecordDataBean
import com.obtafen.customerservice.database.Status
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.drakeet.multitype.ItemViewBinder

/*
 * 类的作用：服务人员发来的消息的展示种类
 */
class ServiceContentBinder internal constructor(private val mContext: Context) :
    ItemViewBinder<RecordDataBean, ServiceContentBinder.ViewHolder>() {

    /**
     * The row is inflated with attachToRoot false, because RecyclerView attaches it to the parent
     * itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_robot, parent, false)
        return ViewHolder(itemView)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, item: RecordDataBean) {
        // Rows are recycled, so each branch sets the visibility of both views, not just the one it
        // shows.
        when (item.contentType) {
            ContentType.TXT -> {
                holder.llText.visibility = View.VISIBLE
                // The image is hidden here so that a holder that last showed an IMAGE record does
                // not keep its old picture next to the text.
                holder.img.visibility = View.GONE
                holder.text.text = item.content
            }
            ContentType.IMAGE -> {
                holder.llText.visibility = View.GONE
                // The content string is passed to Glide as the load source. Loading as a Bitmap
                // gives the listener the pixel width and height it needs for sizing.
                Glide.with(mContext).asBitmap().load(item.content)
                    .listener(object : RequestListener<Bitmap> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false lets Glide go on with its own failure handling on
                            // the target.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            model: Any?,
                            target: Target<Bitmap>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            val width = resource.width.toFloat()
                            val height = resource.height.toFloat()
                            Log.i("TAG", "onResourceReady:width---$width ")
                            Log.i("TAG", "onResourceReady:height---$height ")
                            // The 300x300 size is replaced at once by 70% of the bitmap size in
                            // pixels. For example, a 1000x600 bitmap is shown at 700x420, with a
                            // 20 px start margin.
                            // iv_content sits in a ConstraintLayout; new params need the avatar link.
                            val layoutParams = ConstraintLayout.LayoutParams(300, 300)
                            layoutParams.width = (width * 0.7).toInt()
                            layoutParams.height = (height * 0.7).toInt()
                            layoutParams.startToEnd = R.id.iv_profile
                            layoutParams.marginStart = 20
                            holder.img.layoutParams = layoutParams
                            // Returning false lets Glide still place the bitmap into holder.img
                            // after the new layout params are set.
                            return false
                        }
                    })
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(20))).into(holder.img)
                holder.img.visibility = View.VISIBLE
            }
        }

        // Only NETWORK_EXCEPTION (504) sets the status icon; other statuses clear iv_status.
        if (item.status == Status.NETWORK_EXCEPTION) {
            holder.status.setImageResource(R.drawable.ic_album_download_failure)
        } else {
            holder.status.setImageDrawable(null)
        }

    }


    /**
     * The views are looked up once per created row and reused on every bind of that row.
     */
    class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val llText: LinearLayout = itemView.findViewById(R.id.ll_text)
        val text: TextView = itemView.findViewById(R.id.tv_content)
        val img: ImageView = itemView.findViewById(R.id.iv_content)
        val status: ImageView = itemView.findViewById(R.id.iv_status)
    }


}
