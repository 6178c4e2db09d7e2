package com.torbedex.obtafen.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.RemoteMessage
import com.obtafen.platformapi.message.ObtafenFirebaseMessageService
import com.obtafen.platformapi.user.UserManager
import com.obtafen.usermodule.UserModuleRouter
import com.obtafen.usermodule.ui.MessageListActivity
import com.torbedex.obtafen.R
import java.util.concurrent.atomic.AtomicInteger

/**
 * Program B's push service: each kind the base class picks out becomes a notification whose tap
 * opens the message list (a uri message opens its uri); a login elsewhere goes to UserModuleDeal.
 */
class AppFirebaseMessageService : ObtafenFirebaseMessageService() {

    companion object {
        const val CHANNEL_ID = "messages"
        private val ids = AtomicInteger()
    }

    override fun SystemNotification(msg: String?) =
        notify(getString(R.string.msg_title_system_notification), msg, messageList())

    override fun FeedbackNotification(msg_type_name: String?, msg_content: String?, msg_status: Int, proModel: String?) =
        notify(msg_type_name ?: getString(R.string.msg_text_feedback), msg_content, messageList())

    override fun WarrantyReviewNotification(status: String?, product_name: String?) =
        notify(getString(R.string.extended_warranty_review), review(status, product_name), messageList())

    override fun FreeRtyNotification(status: String?, pr_name: String?) =
        notify(getString(R.string.msg_title_free_try), review(status, pr_name), messageList())

    override fun MessageWithUri(tile: String?, msg: String?, uri: String?) =
        notify(tile, msg, Intent(Intent.ACTION_VIEW, Uri.parse(uri)))

    override fun FCMDefaultMessage(remoteMessage: RemoteMessage) =
        notify(remoteMessage.notification?.title ?: getString(R.string.brand_name),
            remoteMessage.data["msg"] ?: remoteMessage.notification?.body, messageList())

    /**
     * The base class has already told LoginSubject, whose observer (MainActivity) hands it to
     * UserModuleDeal.otherLogin on the main thread. Posted after that: if no screen observed it
     * and the account is still signed in here, UserModuleDeal runs it now.
     */
    override fun AccountOtherLogin() {
        Handler(Looper.getMainLooper()).post {
            if (UserManager.getInstance().isLogin) UserModuleRouter.userModuleEvent.otherLogin()
        }
    }

    /** "1" approved, "2" not passed, as the platform sends the review status. */
    private fun review(status: String?, product: String?): String = when (status) {
        "1" -> getString(R.string.you_applied) + " " + product + " " + getString(R.string.approved_click_view)
        "2" -> getString(R.string.you_applied) + " " + product + " " + getString(R.string.un_pass_review)
        else -> product ?: ""
    }

    private fun messageList() = Intent(this, MessageListActivity::class.java)

    private fun notify(title: String?, text: String?, open: Intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.title_message), NotificationManager.IMPORTANCE_DEFAULT))
        }
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val id = ids.incrementAndGet()
        val tap = PendingIntent.getActivity(this, id, open,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_app_icon)
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setContentIntent(tap)
            .setAutoCancel(true)
            .build()
        NotificationManagerCompat.from(this).notify(id, notification)
    }
}
