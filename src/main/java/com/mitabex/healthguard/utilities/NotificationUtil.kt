/*
 * Shows and cancels notifications per NotificationType. Each type maps to a fixed ID, and show and
 * hide use the same mapping, so hiding a type cancels what showing it posted. WORKLOAD
 * notifications go to their own channel with a custom sound. Every other type shares a silent
 * default channel. Tapping a notification opens MainActivity.
 */
package com.mitabex.healthguard.utilities

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.mitabex.healthguard.R
import com.mitabex.healthguard.utilities.enums.NotificationType
import com.mitabex.healthguard.views.main.MainActivity

class NotificationUtil(private val context: Context) {

    fun showNotification(type: NotificationType, title: String, message: String) {
        // Types without a listed case share ID 1, so they replace one another. This mapping has to
        // stay identical to the one in hideNotification.
        val notificationId = when (type) {
            NotificationType.WORKLOAD -> 701
            NotificationType.LWM_TRIGGER -> 702
            NotificationType.LWM_SEND_SMS -> 703
            NotificationType.LWM_CANCEL -> 704
            NotificationType.WORKLOAD_OTHER -> 705
            else -> 1
        }

        // From Android O a notification posted to a channel that does not exist is not shown, so
        // the channel is ensured before posting.
        createNotificationChannel(type)

        val intent = Intent(context, MainActivity::class.java)
        // These flags reuse an existing MainActivity, clearing the activities above it, instead of
        // stacking a new instance.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // With request code 0 and an equal intent, every notification from this class shares the
        // same PendingIntent.
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, 0)
        val soundUri: Uri =
            Uri.parse("android.resource://" + context.packageName + "/" + R.raw.workload_notification_sound)
        val notification =
            NotificationCompat.Builder(
                context,
                if (type == NotificationType.WORKLOAD) "WestenergieWorkloadNotificationChannel" else "WestenergieDefaultNotificationChannel"
            )
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setSmallIcon(R.drawable.ic_notification)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setGroup("com.mitabex.default.notification")
                .setSound(if (type != NotificationType.WORKLOAD) null else soundUri)
                .build()
        val notificationManager = NotificationManagerCompat.from(context)

        // Posting again with the same ID replaces the type's current notification instead of
        // adding another.
        notificationManager.notify(notificationId, notification)
    }

    fun hideNotification(type: NotificationType) {
        val notificationId = when (type) {
            NotificationType.WORKLOAD -> 701
            NotificationType.LWM_TRIGGER -> 702
            NotificationType.LWM_SEND_SMS -> 703
            NotificationType.LWM_CANCEL -> 704
            NotificationType.WORKLOAD_OTHER -> 705
            else -> 1
        }
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Cancelling an ID that is not showing has no effect.
        notificationManager.cancel(notificationId)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun createNotificationChannel(type: NotificationType) {
        val audioAttributes: AudioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()

        val soundUri: Uri =
            Uri.parse("android.resource://" + context.packageName + "/" + R.raw.workload_notification_sound)

        // Channels exist only from Android O; on older versions nothing is created here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                if (type == NotificationType.WORKLOAD) "WestenergieWorkloadNotificationChannel" else "WestenergieDefaultNotificationChannel",
                context.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                setShowBadge(true)
                // Passing null for both makes the default channel silent, while the workload
                // channel plays the raw resource with notification usage.
                setSound(
                    if (type != NotificationType.WORKLOAD) null else soundUri,
                    if (type != NotificationType.WORKLOAD) null else audioAttributes
                )
            }

            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel whose ID already exists leaves its sound and importance
            // unchanged, so later changes to those settings do not reach channels already on the
            // device.
            notificationManager.createNotificationChannel(channel)
        }
    }
}
