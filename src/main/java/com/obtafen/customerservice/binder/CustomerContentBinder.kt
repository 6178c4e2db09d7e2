/*
 * Renders a chat row sent by the customer inside a MultiType RecyclerView list. onCreateViewHolder
 * inflates the row, ViewHolder looks up its child views once, and onBindViewHolder fills them from
 * a RecordDataBean on every bind. The avatar always shows the current user's photo. The content
 * area switches between text, an image, or an image with the video cover shown, according to
 * contentType. A failure icon appears for NETWORK_EXCEPTION, and taps on that icon and on the
 * media image go to an OnItemClickListener that must be set before rows are bound.
 */
package com.obtafen.customerservice.binder

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.customerservice.R
import com.obtafen.customerservice.database.ContentType
import com.obtafen.customerservice.database.RecordDataBean
import com.obtafen.customerservice.database.Status
import com.obtafen.customerservice.utils.PixUtil
import com.obtafen.platformapi.user.UserManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.drakeet.multitype.ItemViewBinder

/**
 * The context is used both for Glide image requests and for the dp to pixel conversion in PixUtil.
 */
class CustomerContentBinder(private val mContext: Context) :
    ItemViewBinder<RecordDataBean, CustomerContentBinder.ViewHolder>() {

    /**
     * Read when a row is bound, not when it is tapped: rows bound while this is null get no status
     * or image click handlers until they are bound again.
     */
    private var mOnClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_customer, parent, false)
        return ViewHolder(view)
    }

    /**
     * Called on each bind, including when a recycled holder is reused, so each contentType branch
     * sets the visibility of text, img and videoCover rather than relying on layout defaults.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: RecordDataBean) {
        // Requires a logged-in user, because the !! on user throws if UserManager has none; the
        // avatar gets 20px rounded corners, the same transform as the content image.
        Glide.with(holder.itemView)
            .load(UserManager.getInstance().user!!.photo)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(20)))
            .into(holder.profile)

        when (item.contentType) {
            ContentType.IMAGE -> {
                holder.text.visibility = View.GONE
                holder.videoCover.visibility = View.GONE
                // Loads as a Bitmap so the listener can read its pixel size before Glide puts it
                // into holder.img.
                Glide.with(mContext).asBitmap().load(item.content)
                    .listener(object : RequestListener<Bitmap?> {
                        override fun onResourceReady(
                            resource: Bitmap?,
                            model: Any?,
                            target: Target<Bitmap?>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Fit the longer side to 150dp and keep the aspect ratio
                            val width = resource!!.width
                            val height = resource.height
                            // r1 is used for portrait images and r2 for landscape or square ones;
                            // a 300x600 bitmap gives r1 = 0.5 and a 75dp by 150dp view, a 600x300
                            // bitmap gives r2 = 0.5 and 150dp by 75dp, and a square one takes the
                            // else branch and becomes 150dp by 150dp.
                            val r1 = width.toFloat() / height
                            val r2 = height.toFloat() / width
                            val layoutParams: RelativeLayout.LayoutParams? = if (width < height) {
                                RelativeLayout.LayoutParams(PixUtil.dpToPx(mContext, (150 * r1).toInt()), PixUtil.dpToPx(mContext, 150))
                            } else {
                                RelativeLayout.LayoutParams(PixUtil.dpToPx(mContext, 150), PixUtil.dpToPx(mContext, (150 * r2).toInt()))
                            }
                            // The new params replace any margin from the layout XML, so the end
                            // margin is set again here; the 20 is passed as raw pixels, not dp.
                            layoutParams?.marginEnd = 20
                            holder.img.layoutParams = layoutParams
                            // Returning false lets Glide go on and set the bitmap into holder.img
                            // itself; returning true would leave the view without the image.
                            return false
                        }

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Bitmap?>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // No size is changed on failure, so holder.img keeps whatever layout
                            // params it already had.
                            return false
                        }
                    })
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(20)))
                    .into(holder.img)
                holder.img.visibility = View.VISIBLE
            }
            ContentType.VIDEO -> {
                holder.text.visibility = View.GONE
                // Same sizing and rounding as the IMAGE branch; the difference is that videoCover
                // is made visible next to the loaded frame.
                Glide.with(mContext).asBitmap().load(item.content)
                    .listener(object : RequestListener<Bitmap?> {
                        override fun onResourceReady(
                            resource: Bitmap?,
                            model: Any?,
                            target: Target<Bitmap?>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Fit the longer side to 150dp and keep the aspect ratio
                            val width = resource!!.width
                            val height = resource.height
                            val r1 = width.toFloat() / height
                            val r2 = height.toFloat() / width
                            val layoutParams: RelativeLayout.LayoutParams? = if (width < height) {
                                RelativeLayout.LayoutParams(PixUtil.dpToPx(mContext, (150 * r1).toInt()), PixUtil.dpToPx(mContext, 150))
                            } else {
                                RelativeLayout.LayoutParams(PixUtil.dpToPx(mContext, 150), PixUtil.dpToPx(mContext, (150 * r2).toInt()))
                            }
                            layoutParams?.marginEnd = 20
                            holder.img.layoutParams = layoutParams
                            return false
                        }

                        override fun onLoadFailed(
                            e: GlideException?, model: Any?,
                            target: Target<Bitmap?>?, isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }
                    })
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(20)))
                    .into(holder.img)
                holder.img.visibility = View.VISIBLE
                holder.videoCover.visibility = View.VISIBLE
            }
            ContentType.TXT -> {
                holder.text.visibility = View.VISIBLE
                holder.img.visibility = View.GONE
                holder.videoCover.visibility = View.GONE
                // Text rows hide both image views so a recycled holder that last showed media does
                // not keep showing it.
                holder.text.text = item.content
            }
        }
        // The failure icon is shown only for NETWORK_EXCEPTION; SUCCESS hides the status view.
        when (item.status) {
            Status.SUCCESS -> {
                holder.status.visibility = View.GONE
            }
            Status.NETWORK_EXCEPTION -> {
                holder.status.visibility = View.VISIBLE
                holder.status.setImageResource(R.drawable.ic_album_download_failure)
            }
        }
        // Handlers are attached only when a callback exists at bind time, and layoutPosition is
        // read when the tap happens, so it gives the row's current place even after items above it
        // change.
        if (mOnClickListener != null) {
            holder.status.setOnClickListener { v ->
                mOnClickListener!!.statusOnClick(
                    item,
                    holder.layoutPosition
                )
            }
            holder.img.setOnClickListener { v ->
                mOnClickListener!!.mediaFileOnClick(
                    item,
                    holder.layoutPosition
                )
            }
        }
    }

    /**
     * Set this before the adapter binds rows, since onBindViewHolder checks it only while binding.
     */
    fun setOnClickListener(onClickListener: OnItemClickListener) {
        mOnClickListener = onClickListener
    }

    /**
     * Each callback receives the bound item and its layout position at tap time: statusOnClick
     * from the status icon, mediaFileOnClick from the content image.
     */
    interface OnItemClickListener {
        fun statusOnClick(item: RecordDataBean, position: Int)
        fun mediaFileOnClick(item: RecordDataBean, position: Int)
    }

    /**
     * Looks up each child view once per inflated row, so repeated binds reuse the same references.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val profile: ImageView = itemView.findViewById(R.id.iv_profile)
        val llText: RelativeLayout = itemView.findViewById(R.id.ll_text)
        val text: TextView = itemView.findViewById(R.id.tv_content)
        val img: ImageView = itemView.findViewById(R.id.iv_content)
        val status: ImageView = itemView.findViewById(R.id.iv_status)
        val videoCover: ImageView = itemView.findViewById(R.id.iv_video_cover)

    }

}
