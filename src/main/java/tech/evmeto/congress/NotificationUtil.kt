/*
 * Registers notification channels on Android 8 and later and posts simple notifications into them.
 * getImChannelId picks the IM channel ID from OSUtil's vendor checks. Both initNotificationChannel
 * and show call it, so posted IM notifications target the channel that was registered.
 * initNotificationChannel is called from MainApplication.initMainProcess and needs
 * MainApplication.get() to be ready.
 */
package tech.evmeto.congress

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

object NotificationUtil {

    private const val defaultImChannelId = "2"

    private const val imXiaomiChannelId = "109840"

    private const val orderChannelId = "127807"

    private const val communityChannelId = "109839"

    /**
     * Xiaomi devices, or builds on the xiaomi channel, get imXiaomiChannelId; everything else gets
     * defaultImChannelId. Nothing is cached, so each call runs getprop again through OSUtil.
     */
    fun getImChannelId():String{
        if (OSUtil.isMiuiChannel()) {
            return imXiaomiChannelId
        }
        return defaultImChannelId
    }


    fun initNotificationChannel() {
        val context = MainApplication.get().applicationContext
        // 仅在Android 8.0及以上版本注册通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Returns without registering anything if the service is missing or of another type.
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
            

            // im消息通知渠道

            val imChannel = NotificationChannel(
                getImChannelId(),
                "私信",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                enableLights(true)
                enableVibration(true)
            }
            // Repeating this on every launch with the same ID keeps the existing channel rather
            // than adding a second one.
            notificationManager.createNotificationChannel(imChannel)


            // 订单消息通知渠道
            if (OSUtil.isMiuiChannel() || OSUtil.isOppoChannel() || OSUtil.isVivoChannel()) {
                val orderChannel = NotificationChannel(
                    orderChannelId,
                    "订单",
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    enableLights(true)
                    enableVibration(true)
                }
                notificationManager.createNotificationChannel(orderChannel)
            }


            // 社区通知渠道
            if (OSUtil.isMiuiChannel() || OSUtil.isOppoChannel() || OSUtil.isVivoChannel()) {
                val communityChannel = NotificationChannel(
                    communityChannelId,
                    "社交动态",
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    enableLights(true)
                    enableVibration(true)
                }
                notificationManager.createNotificationChannel(communityChannel)
            }

            val channels = notificationManager.notificationChannels
           
            // Only channels already registered under these two JPush IDs are touched; if neither
            // exists, the loop does nothing.
            for (channel in channels) {
                if (channel.id == "JPush_2_0") {
                    channel.importance = NotificationManager.IMPORTANCE_HIGH
                    channel.enableVibration(true)
                    channel.enableLights(true)
                } else if (channel.id == "JPush_3_7") {
                    channel.importance = NotificationManager.IMPORTANCE_HIGH
                    channel.enableVibration(true)
                    channel.enableLights(true)
                }
            }


        }
    }
    fun showIm(title: String?, text: String?) {
        // A null title or text posts nothing.
        if (title == null || text == null) return
        show(title, text, getImChannelId())
    }

    fun show( title: String?, text: String?, channelId: String? = null) {
        if (title == null || text == null) return
        val context = MainApplication.get().applicationContext

        val intent = Intent(context, MainActivity::class.java).newTask()
        // Request code 0 and the same intent each time mean every notification shares one
        // PendingIntent that opens MainActivity.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )
        // The "default" ID given here is always replaced by setChannelId below.
        val builder = NotificationCompat.Builder(context, "default")
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)

        // A null channelId falls back to the IM channel.
        if (channelId != null) {
            builder.setChannelId(channelId)
        } else {
            builder.setChannelId(getImChannelId())
        }

        // Seconds since the epoch serve as the ID, so two posts within one second share it and the
        // second replaces the first. For example, posts at 5000 ms and 5999 ms both get 5.
        val id = (System.currentTimeMillis() / 1000).toInt()
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(id, builder.build())
    }

}
