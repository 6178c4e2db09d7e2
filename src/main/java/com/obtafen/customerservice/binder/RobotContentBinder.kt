/*
 * Renders a chat row from the robot side in a MultiType list, choosing by contentType between an
 * image sized to its aspect ratio, a text bubble, or the clHotQ panel with entries q1, q2, q3 and
 * flQuestion. onCreateViewHolder inflates the row, ViewHolder finds the child views and wires the
 * email link once, and onBindViewHolder fills the row from a RecordDataBean on each bind. Question
 * taps go through a HotItemClick callback that is looked up at tap time, so setHotQClickListener
 * may be called before or after rows are bound.
 */
package com.obtafen.customerservice.binder

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.customerservice.R
import com.obtafen.customerservice.database.ContentType
import com.obtafen.customerservice.database.RecordDataBean
import com.obtafen.customerservice.database.Status
import com.obtafen.customerservice.utils.PixUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.drakeet.multitype.ItemViewBinder

class RobotContentBinder(private val mContext: Context) :
    ItemViewBinder<RecordDataBean, RobotContentBinder.ViewHolder>() {

    /**
     * Nullable, and taps that arrive while it is unset do nothing, because each handler calls it
     * with ?.
     */
    private var mOnClickListener: HotItemClick? = null
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_robot, parent, false)
        return ViewHolder(view)
    }

    /**
     * The holder may be recycled from a row of another content type, so each branch sets the
     * visibility of the containers it relies on.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: RecordDataBean) {
        when (item.contentType) {
            ContentType.IMAGE -> {
                holder.norContent.visibility = View.VISIBLE
                holder.clHotQ.visibility = View.GONE
                holder.llText.visibility = View.GONE
                // Same sizing as the customer binder: a 300x600 pixel bitmap gives r1 = 0.5 and a
                // view 75dp wide and 150dp tall, and a 600x300 one gives 150dp by 75dp.
                Glide.with(mContext).asBitmap().load(item.content)
                    .listener(object : RequestListener<Bitmap> {
                        override fun onResourceReady(
                            resource: Bitmap,
                            model: Any?,
                            target: Target<Bitmap>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Fit the longer side to 150dp and keep the aspect ratio
                            val width = resource.width
                            val height = resource.height
                            val r1 = width.toFloat() / height
                            val r2 = height.toFloat() / width
                            val layoutParams: ConstraintLayout.LayoutParams =
                                if (width < height) {
                                    ConstraintLayout.LayoutParams(
                                        PixUtil.dpToPx(mContext, (150 * r1).toInt()),
                                        PixUtil.dpToPx(mContext, 150)
                                    )
                                } else {
                                    ConstraintLayout.LayoutParams(
                                        PixUtil.dpToPx(mContext, 150), PixUtil.dpToPx(
                                            mContext, (150 * r2).toInt()
                                        )
                                    )
                                }
                            // Freshly built ConstraintLayout params carry none of the constraints
                            // from the XML, so the image is anchored again to end at the start of
                            // iv_profile; the margin of 20 is raw pixels.
                            layoutParams.endToStart = R.id.iv_profile
                            layoutParams.marginEnd = 20
                            holder.img.layoutParams = layoutParams
                            // False lets Glide still deliver the bitmap to holder.img after the
                            // size change.
                            return false
                        }

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }
                    })
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(20)))
                    .into(holder.img)
                holder.img.visibility = View.VISIBLE
            }
            // Only the two outer containers are toggled; the image and text inside norContent keep
            // their old state but stay hidden along with their parent.
            ContentType.HOT_QA -> {
                holder.norContent.visibility = View.GONE
                holder.clHotQ.visibility = View.VISIBLE
            }
            ContentType.TXT -> {
                holder.norContent.visibility = View.VISIBLE
                holder.clHotQ.visibility = View.GONE
                holder.llText.visibility = View.VISIBLE
                holder.img.visibility = View.GONE
                holder.text.text = item.content
            }
        }
        // Only 504 sets the icon; any other status clears it.
        if (item.status == Status.NETWORK_EXCEPTION) {
            holder.status.setImageResource(R.drawable.ic_album_download_failure)
        } else {
            holder.status.setImageDrawable(null)
        }
        // These handlers are set on every bind whatever the content type, and none passes an item
        // or position, so the callback cannot tell which row was tapped.
        holder.flQuestion.setOnClickListener {
            mOnClickListener?.moreOnClick()
        }
        holder.q1.setOnClickListener {
            mOnClickListener?.q1OnClick()
        }
        holder.q2.setOnClickListener {
            mOnClickListener?.q2OnClick()
        }
        holder.q3.setOnClickListener {
            mOnClickListener?.q3OnClick()
        }
    }

    /**
     * Can be called at any time, because the handlers read mOnClickListener only when tapped.
     */
    fun setHotQClickListener(onClickListener: HotItemClick) {
        mOnClickListener = onClickListener
    }

    interface HotItemClick {
        fun q1OnClick()
        fun q2OnClick()
        fun q3OnClick()
        fun moreOnClick()
    }

    /**
     * Finds each child view once; the email handler is set in init rather than in onBindViewHolder
     * because it does not depend on the bound item.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val llText: LinearLayout = itemView.findViewById(R.id.ll_text)
        val text: TextView = itemView.findViewById(R.id.tv_content)
        val img: ImageView = itemView.findViewById(R.id.iv_content)
        val status: ImageView = itemView.findViewById(R.id.iv_status)
        val norContent: ConstraintLayout = itemView.findViewById(R.id.cl_nor_content)
        val clHotQ: ConstraintLayout = itemView.findViewById(R.id.cl_question)
        val flQuestion: FrameLayout = itemView.findViewById(R.id.fl_question)
        val q1: TextView = itemView.findViewById(R.id.tv_q1)
        val q2: TextView = itemView.findViewById(R.id.tv_q2)
        val q3: TextView = itemView.findViewById(R.id.tv_q3)
        val email: TextView = itemView.findViewById(R.id.tv_email_us)

        init {
            email.setOnClickListener {
                // startActivity throws ActivityNotFoundException when no installed app handles the
                // mailto intent, and the toast reports that instead of letting the app crash.
                try {
                    openEmail(
                        it.context,
                        "",
                        "",
                        "support@helpdesk.example"
                    )
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(itemView.context, "No Email App can send email", Toast.LENGTH_LONG).show()
                }
            }
        }


        private fun openEmail(context: Context, subject: String, body: String, addresses: String) {
            // ACTION_SENDTO with a mailto: URI limits the choice to apps that handle email; the
            // subject and body are added as extras.
            val uri: Uri = Uri.parse("mailto:$addresses")
            val intent = Intent(Intent.ACTION_SENDTO, uri).apply {
                putExtra(Intent.EXTRA_EMAIL, addresses)
                putExtra(Intent.EXTRA_SUBJECT, subject)
                putExtra(Intent.EXTRA_TEXT, body)
            }
            context.startActivity(intent)
        }
    }
}
