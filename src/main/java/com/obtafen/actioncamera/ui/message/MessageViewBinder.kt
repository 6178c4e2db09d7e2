/*
 * Binds message records to cards in a RecyclerView list through the MultiType ItemViewBinder
 * contract. onCreateViewHolder inflates the card layout, and onBindViewHolder hands each
 * MessageData to the holder's render. render marks the title with a read-state dot. It then
 * chooses the title, body text and image visibility from the numeric message type, converting the
 * payload to the matching payload class with GsonHelper. Tapping the card or its detail view opens
 * MessageDetailActivity and then tells the optional itemClickListener, passing the adapter
 * position.
 */
package com.obtafen.actioncamera.ui.message

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.obtafen.actioncamera.R
import com.obtafen.coreManager.ThemeBuilder
import com.obtafen.coreManager.helper.LanguageHelper
import com.obtafen.platformapi.define.ApplyStatus
import com.obtafen.platformapi.define.FeedbackStatus
import com.obtafen.platformapi.define.MessageReadStatus
import com.obtafen.serviceApi.FeedbackMsgJson
import com.obtafen.serviceApi.FreeTrialApplyMsjJson
import com.obtafen.serviceApi.MessageData
import com.obtafen.serviceApi.SystemActivityMsgJson
import com.obtafen.serviceApi.SystemNotificationMsgJson
import com.obtafen.serviceApi.WarrantyApplyMsgJson
import com.talbelia.fastdev.helper.GsonHelper

import java.util.TreeSet

import me.drakeet.multitype.ItemViewBinder

class MessageViewBinder(val selectedSet: TreeSet<MessageData>):ItemViewBinder<MessageData,MessageViewBinder.ViewHolder> (){
    var TAG: String = MessageViewBinder::class.java.simpleName
    /**
     * Optional callback set by the owner; when it is null, a tap still opens the detail screen and
     * the safe call simply skips the notification.
     */
    var itemClickListener:ItemClickListener? = null
    /**
     * attachToRoot is false so RecyclerView attaches the view itself, while the parent still
     * supplies the layout params.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.layout_message_card,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: MessageData) {
        holder.render(item)
    }

    /**
     * Receives the adapter position and the record, and is called only after the detail screen has
     * been started.
     */
    open interface ItemClickListener{
        abstract fun onItemView(position:Int, messageData: MessageData)
    }

    /**
     * Inner so it can read the binder's itemClickListener. The view lookups run once per holder,
     * and holders are reused across records, so render must set every view it touches on each
     * bind.
     */
    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val rootView:LinearLayout = itemView.findViewById(R.id.rootView)
        val tv_title:TextView = itemView.findViewById(R.id.tv_title)
        val iv_img:ImageView = itemView.findViewById(R.id.iv_img)
        val tv_content:TextView = itemView.findViewById(R.id.tv_content)
        val view_detail:TextView = itemView.findViewById(R.id.view_detail)

        fun render(messageData: MessageData){
            val msg_type = messageData.type
            val msgJson = messageData.msg
            var status = messageData.status
            // Setting bounds is required because setCompoundDrawables, unlike its
            // WithIntrinsicBounds variant, draws nothing for a drawable without bounds.
            var red_dot = ContextCompat.getDrawable(itemView.context,R.drawable.default_red_dot)
            red_dot!!.setBounds(0,0,red_dot.intrinsicWidth,red_dot.intrinsicHeight)
            var grey_dot = ContextCompat.getDrawable(itemView.context,R.drawable.default_grey_dot)
            grey_dot!!.setBounds(0,0,grey_dot.intrinsicWidth,grey_dot.intrinsicHeight)


            // A status matching neither constant leaves the title's compound drawables as they
            // were.
            when(status){
                MessageReadStatus.msg_unRead-> tv_title.setCompoundDrawables(null,null,red_dot,null)
                MessageReadStatus.msg_readed->tv_title.setCompoundDrawables(null,null,grey_dot,null)
            }

            // Dispatches on the numeric message type; any type not listed falls to the else
            // branch.
            when(msg_type){
                // warranty apply
                15 -> {
                    tv_title.setText(LanguageHelper.getString(R.string.extended_warranty_review))
                    // The payload is serialised to a JSON string and parsed back into the concrete
                    // class, so whatever form msg holds becomes typed fields; this local shadows
                    // the outer msgJson.
                    var msgJson = GsonHelper.jsonToBean(GsonHelper.toJsonString(msgJson),
                            WarrantyApplyMsgJson::class.java) as WarrantyApplyMsgJson
                    // The !! throws a NullPointerException during binding if the payload has no
                    // product_name, whereas the free-trial branch accepts a null name.
                    var product_name = msgJson.product_name!!
                    var status = msgJson.status
                    var msg_content:String? = null
                    var youapplide = LanguageHelper.getString(R.string.you_applied)
                    var youapplide_passed = LanguageHelper.getString(R.string.approved_click_view)
                    var youapplide_unpassed = LanguageHelper.getString(R.string.un_pass_review)
                    if(status != null){
                        when(status){
                            // The three parts are joined with single spaces, e.g. product "A100"
                            // gives the you_applied text, then A100, then the approved_click_view
                            // text; any other status leaves msg_content null and the body empty.
                            ApplyStatus.passed -> msg_content = "$youapplide $product_name $youapplide_passed"
                            ApplyStatus.un_passed -> msg_content = "$youapplide $product_name $youapplide_unpassed"
                        }
                    }
                    tv_content.setText(msg_content)

                    when(product_name){
                        "A100" -> iv_img.setImageResource(ThemeBuilder.getInstance().obtafenA100ResId)
                        else -> iv_img.setImageResource(ThemeBuilder.getInstance().obtafenA100ResId)
                    }
                    // Set explicitly because a recycled holder may have hidden the image while
                    // bound to another type.
                    iv_img.visibility = View.VISIBLE

                }
                // free trial apply
                16 -> {
                    // The title here is read from the view's context resources, while the other
                    // branches go through LanguageHelper.
                    tv_title.setText(itemView.context.getString(R.string.trial_application))
                    var msgJson = GsonHelper.jsonToBean(GsonHelper.toJsonString(msgJson),
                            FreeTrialApplyMsjJson::class.java) as FreeTrialApplyMsjJson
                    var product_name = msgJson.product_name
                    var status = msgJson.status

                    var youapplide = LanguageHelper.getString(R.string.you_applied)
                    var youapplide_passed = LanguageHelper.getString(R.string.free_membership_product_suc)
                    var youapplide_unpassed = LanguageHelper.getString(R.string.free_membership_product_unsuc)
                    var msg_content:String? = null
                    if(status != null) {
                        when (status) {
                            ApplyStatus.passed -> msg_content = "$youapplide $product_name $youapplide_passed"
                            ApplyStatus.un_passed -> msg_content = "$youapplide $product_name $youapplide_unpassed"
                        }
                    }
                    // Status "1" or "2" sets the text. A null status or any other value leaves
                    // msg_content null, so setText shows empty text.
                    tv_content.setText(msg_content)

                    if(product_name != null) {
                        when (product_name) {
                            "A100" -> {
                                run {
                                    iv_img.setImageResource(ThemeBuilder.getInstance().obtafenA100ResId)
                                }
                                iv_img.setImageResource(ThemeBuilder.getInstance().obtafenA100ResId)
                            }
                            else -> iv_img.setImageResource(ThemeBuilder.getInstance().obtafenA100ResId)
                        }
                    }else{
                        iv_img.setImageResource(ThemeBuilder.getInstance().obtafenA100ResId)
                    }
                    // Visible again for the same recycling reason as in the warranty branch.
                    iv_img.visibility = View.VISIBLE
                }
                // system notification
                1 -> {
                    tv_title.setText(itemView.context.getString(R.string.msg_title_system_notification))
                    var msgJson = GsonHelper.jsonToBean(GsonHelper.toJsonString(msgJson),
                            SystemNotificationMsgJson::class.java) as SystemNotificationMsgJson
                    // The notification body is shown as-is, with no prefix or status text.
                    tv_content.setText(msgJson.content)
                    iv_img.visibility = View.GONE
                }
                // system activity
                14 -> {
                    tv_title.setText(LanguageHelper.getString(R.string.activity_message))
                    var msgJson = GsonHelper.jsonToBean(GsonHelper.toJsonString(msgJson),
                            SystemActivityMsgJson::class.java) as SystemActivityMsgJson
                    var msg_content = msgJson.msg
                    var url = msgJson.url
                    // Activity messages show only their msg text, with no image.
                    iv_img.visibility = View.GONE
                    tv_content.setText(msg_content)
                }
                // feedback
                7 -> {
                    // Each of the five fields below is forced with !!, so a feedback payload
                    // lacking any one of them throws while binding.
                    var msgJson = GsonHelper.jsonToBean(GsonHelper.toJsonString(msgJson),
                            FeedbackMsgJson::class.java) as FeedbackMsgJson
                    var feedback_type_name = msgJson.feed_type_name!!
                    var feedback_content = msgJson.content!!
                    var feedback_status = msgJson.feedback_status!!
                    var product_modle = msgJson.pro_model!!
                    var msg = msgJson.msg!!

                    // For a pro_model of "X1" the title reads: the msg_text_feedback string, X1,
                    // then the msg_text_reply string, separated by spaces.
                    var msg_title = "${LanguageHelper.getString(R.string.msg_text_feedback)} $product_modle ${LanguageHelper.getString(R.string.msg_text_reply)}"
                    var msg_content = ""
                    // Builds two lines split by a newline: the question with the user's content,
                    // then a reply line. While handling, the reply line is a fixed received text
                    // and msg is ignored. When handled, msg is the reply. Any other status labels
                    // msg with the feedback string.
                    when(feedback_status){
                        FeedbackStatus.handleing->{msg_content = "${LanguageHelper.getString(R.string.msg_text_question)}:$feedback_content\n${LanguageHelper.getString(R.string.msg_text_reply)}:${LanguageHelper.getString(R.string.msg_text_received_handleing)}"}
                        FeedbackStatus.handled->{msg_content = "${LanguageHelper.getString(R.string.msg_text_question)}:$feedback_content\n${LanguageHelper.getString(R.string.msg_text_reply)}:$msg"}
                        else->{msg_content = "${LanguageHelper.getString(R.string.msg_text_question)}:$feedback_content\n${LanguageHelper.getString(R.string.msg_text_feedback)}:$msg"}
                    }

                    iv_img.visibility = View.GONE
                    tv_title.setText(msg_title)
                    tv_content.setText(msg_content)
                }
                else -> {
                    tv_title.setText(LanguageHelper.getString(R.string.msg_title_system_notification))
                    // Unknown types show the raw payload's toString under the system-notification
                    // title.
                    tv_content.setText(msgJson.toString())
                    iv_img.visibility = View.GONE
                }
            }
            // Both listeners are reassigned on every bind so their closures capture the record
            // currently shown, not one from an earlier bind.
            itemView.setOnClickListener{
                viewMessageDetail(itemView.context,messageData)
            }
            view_detail.setOnClickListener {
                viewMessageDetail(itemView.context,messageData)
            }
        }

        /**
         * Starts the detail screen first and only then notifies the listener, so listener code
         * runs after the navigation request.
         */
        private fun viewMessageDetail(context: Context,messageData: MessageData){
            MessageDetailActivity.startMessageDetailActivity(context,messageData)
            // adapterPosition can be RecyclerView.NO_POSITION (-1) if the holder is no longer
            // bound to an adapter item when the tap is handled.
            itemClickListener?.onItemView(adapterPosition,messageData)

        }

    }

}
