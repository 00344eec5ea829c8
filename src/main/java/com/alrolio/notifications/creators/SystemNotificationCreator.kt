/*
 * Turns stored notification payloads and prepared groups into Android system notifications,
 * returned as a map from notification id to Notification. Payloads are bucketed by group key into
 * NotificationsGroup values. Each member of a group goes through a shared builder chain: channel
 * lookup, then intents, text and icon, then style. A group with more than one member also gets a
 * summary under its summary key. The per-group maps are merged with associateBy, so when two
 * entries share a key the later one wins, and iteration order follows group order.
 */
package com.alrolio.notifications.creators

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.alrolio.R
import com.alrolio.notifications.channels.BaseChannelsManager
import com.alrolio.notifications.models.BaseNotification
import com.alrolio.notifications.models.NotificationsGroup
import com.alrolio.notifications.models.NotificationsSubGroup
import com.alrolio.notifications.models.SingleNotification
import com.alrolio.notifications.storage.models.WixNotificationPayload
import com.alrolio.notifications.utils.ErrorReporter
import com.alrolio.notifications.utils.downloadIconBitmap
import com.alrolio.notifications.utils.html
import com.alrolio.notifications.utils.logNotification
import kotlin.math.min

object SystemNotificationCreator {
    const val SIZE_LARGE_ICON_PX = 256

    /**
     * summariesChanged decides whether group summaries are rebuilt. Member notifications are
     * always rebuilt.
     */
    fun createNotifications(context: Context, notifications: List<WixNotificationPayload>, summariesChanged: Boolean, channelsManager: BaseChannelsManager): Map<String, Notification> {
        return createNotificationsWithGrouping(context, notifications, summariesChanged, channelsManager)
    }

    private fun createNotificationsWithGrouping(context: Context, notifications: List<WixNotificationPayload>, updateSummaries: Boolean, channelsManager: BaseChannelsManager): Map<String, Notification> {
        // Sorting by the group's key fixes the order in which groups are built. That order carries
        // into the merged map, because associateBy keeps insertion order.
        val notificationsInGroup = notifications.groupBy { it.groupKey }
                .map { entry -> NotificationsGroup(entry.value) }
                .sortedBy { it.key }
        return notificationsInGroup.map {
            createSystemNotificationsForGroup(context, channelsManager, it, updateSummaries)
        }.flatMap { it.entries }.associateBy({ it.key }, { it.value })
    }

    /**
     * This overload builds every member with no cap and is never silent. It passes false to both
     * the sub-group and summary builders, and relies on the default of the single-notification
     * builder. The sub-group style receives the count of the group's whole notifications list.
     */
    private fun createSystemNotificationsForGroup(context: Context,
                                                  channelsManager: BaseChannelsManager,
                                                  notificationsGroup: NotificationsGroup,
                                                  updateSummaries: Boolean): Map<String, Notification> {
        val notifications = notificationsGroup
        .notifications
        .mapNotNull {
            when (it) {
                is NotificationsSubGroup -> {
                    val notification = createSingleNotificationForSubGroup(context, channelsManager, it, notificationsGroup.notifications.count(), false)
                    it.notificationId to notification
                }
                is SingleNotification -> {
                    val notification = createSingleNotification(context, channelsManager, it)
                    it.notificationId to notification
                }
                else -> null
            }
        }.toMutableList()

        // The group summary is only rebuilt when requested and the group yields more than one notification
        if (updateSummaries && notifications.size > 1) {
            // Inserting at index 0 puts the summary first in the returned map's iteration order.
            // Here the size test counts the notifications actually produced, after mapNotNull
            // dropped unknown member types. For example, three members with updateSummaries true
            // give four entries, with the summary first.
            notifications.add(0, notificationsGroup.summaryKey to createNotificationGroupSummary(context, channelsManager, notificationsGroup, false))
        }

        return notifications.toMap()
    }

    /**
     * Used for already-built groups. isSilent applies to every member and to every summary.
     * maxNotificationsInGroup caps how many members of each group get their own notification.
     */
    fun createNotificationsWithGrouping(
        context: Context,
        notificationsByGroup: List<NotificationsGroup>,
        isSilent: Boolean,
        maxNotificationsInGroup: Int,
        channelsManager: BaseChannelsManager
    ): Map<String, Notification> {
        return notificationsByGroup
                .map { createSystemNotificationsForGroup(context, channelsManager, it, isSilent, maxNotificationsInGroup) }
                .flatMap { it.entries }
                .associateBy({ it.key }, { it.value })
    }

    /**
     * Each payload becomes a standalone notification with no summary. If two payloads share a
     * notificationId, only the last one is kept.
     */
    fun createNotificationsNoGrouping(context: Context, notifications: List<WixNotificationPayload>, channelsManager: BaseChannelsManager): Map<String, Notification> {
        return notifications
                .map { SingleNotification(it) }
                .associate { it.notificationId to createSingleNotification(context, channelsManager, it) }
    }

    private fun createSystemNotificationsForGroup(context: Context,
                                                  channelsManager: BaseChannelsManager,
                                                  notificationsGroup: NotificationsGroup,
                                                  isSilent: Boolean,
                                                  maxNotifications: Int): Map<String, Notification> {
        // Only the first min(maxNotifications, size) members are built. For example, with seven
        // members and a cap of five, five notifications are built, but the style still receives
        // the full count of seven. maxNotifications must be zero or more, or subList throws.
        val notifications = notificationsGroup
        .notifications.subList(0, min(maxNotifications, notificationsGroup.notifications.size))
        .mapNotNull {
            when (it) {
                is NotificationsSubGroup -> {
                    val notification = createSingleNotificationForSubGroup(context, channelsManager, it, notificationsGroup.notifications.count(), isSilent)
                    it.notificationId to notification
                }
                is SingleNotification -> {
                    val notification = createSingleNotification(context, channelsManager, it, isSilent)
                    it.notificationId to notification
                }
                else -> null
            }
        }
        .toMutableList()


        // The test uses the untruncated group size. So a group of two or more gets a summary even
        // when the cap is zero and no members were built.
        if (notificationsGroup.notifications.size > 1) {
            notifications.add(0, notificationsGroup.summaryKey to createNotificationGroupSummary(context, channelsManager, notificationsGroup, isSilent))
        }

        logNotification("group ${notificationsGroup.name} results ${notifications.size} notifications")
        return notifications.toMap()
    }

    /**
     * Sub-groups get their own delete intent. When hasManyFormat() is true the style is forced to
     * "BigTextStyle"; otherwise the sub-group's own style name is passed on.
     */
    private fun createSingleNotificationForSubGroup(context: Context, channelsManager: BaseChannelsManager, notificationsSubGroup: NotificationsSubGroup, notificationCountInGroup: Int, isSilent: Boolean): Notification {
        val clickPendingIntent = NotificationPendingIntentCreator.createClickIntent(context, notificationsSubGroup)
        val deletePendingIntent = NotificationPendingIntentCreator.createDeleteSubGroupIntent(context, notificationsSubGroup)

        val builder = createBasicNotification(context, notificationsSubGroup, channelsManager,clickPendingIntent, deletePendingIntent, isSilent)
        val style = if (notificationsSubGroup.hasManyFormat()) "BigTextStyle" else notificationsSubGroup.style
        builder.setStyle(NotificationStyleCreator.createStyle(context, notificationsSubGroup, notificationCountInGroup, style))

        return builder
                .build()
    }

    /**
     * isSilent defaults to false, which is what the summary-on-request path relies on.
     */
    private fun createSingleNotification(context: Context, channelsManager: BaseChannelsManager, singleNotification: SingleNotification, isSilent: Boolean = false): Notification {
        val clickPendingIntent = NotificationPendingIntentCreator.createClickIntent(context, singleNotification)
        val deletePendingIntent = NotificationPendingIntentCreator.createDeleteIntent(context, singleNotification)

        val builder = createBasicNotification(context, singleNotification, channelsManager,clickPendingIntent, deletePendingIntent, isSilent)
        // Any non-empty style value leads to "BigTextStyle". Only an empty style falls back to
        // showing the group name as subtext.
        if(singleNotification.style.isNotEmpty()) {
            builder.setStyle(NotificationStyleCreator.createStyle(context, singleNotification, style = "BigTextStyle"))
        } else {
            builder.setSubText(singleNotification.groupName)
        }

        return builder
                .build()
    }

    private fun createNotificationGroupSummary(context: Context, channelsManager: BaseChannelsManager, notificationsGroup: NotificationsGroup, isSilent: Boolean): Notification {
        // The greatest member by its natural ordering supplies the channel, sound and timestamp of
        // the summary. The !! throws on an empty group, but callers only reach here when the group
        // has more than one member.
        val newestNotification = notificationsGroup.notifications.maxOrNull()!!
        val style = NotificationStyleCreator.createGroupSummary(notificationsGroup)
        val clickPendingIntent = NotificationPendingIntentCreator.createClickIntent(context, notificationsGroup)
        val deletePendingIntent = NotificationPendingIntentCreator.createDeleteGroupSummaryIntent(context, notificationsGroup.key)

        // setOnlyAlertOnce(true) keeps a reposted summary from alerting again. Member
        // notifications set it to false, so they alert on every post. The summary is marked as the
        // group summary under notificationsGroup.key.
        return newNotificationBuilder(context, newestNotification, channelsManager, isSilent)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(clickPendingIntent)
                .setDeleteIntent(deletePendingIntent)
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
                .setColor(ContextCompat.getColor(context, R.color.notificationBkg))
                .setWhen(newestNotification.createdAt)
                .setSmallIcon(R.drawable.notification)
                .setStyle(style)
                .setGroup(notificationsGroup.key)
                .setGroupSummary(true)
                .build()
    }

    private fun createBasicNotification(context: Context, notification: BaseNotification, channelsManager: BaseChannelsManager, clickPendingIntent: PendingIntent, deletePendingIntent: PendingIntent, isSilent: Boolean): NotificationCompat.Builder {
        // Common setup shared by sub-group and single notifications. The content text passes
        // through html before display. Each notification is auto-cancelled on tap, and its group
        // is set from the notification's own groupKey.
        val builder =  newNotificationBuilder(context, notification, channelsManager, isSilent)
                .setSmallIcon(R.drawable.notification)
                .setColor(ContextCompat.getColor(context, R.color.notificationBkg))
                .setContentIntent(clickPendingIntent)
                .setOnlyAlertOnce(false)
                .setDeleteIntent(deletePendingIntent)
                .setWhen(notification.createdAt)
                .setContentText(html(notification.contentText))
                .setAutoCancel(true)
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
                .setGroup(notification.groupKey)

        // An empty title is left unset rather than set to an empty string.
        if(notification.notificationTitle.isNotEmpty()) {
            builder.setContentTitle(html(notification.notificationTitle))
        }

        // The bitmap is fetched inside this call, so building waits until downloadIconBitmap
        // returns. Any exception is reported under "PushNotificationIconGetError", and the
        // notification is still built without a large icon.
        if(notification.icon.isNotEmpty()) {
            try {
                val iconBitmap = downloadIconBitmap(notification.icon, context)
                builder.setLargeIcon(iconBitmap)
            } catch (e: Exception) {
                ErrorReporter.reportError(e.toString(), notification.toString(), "PushNotificationIconGetError", e)
            }
        }

        return builder
    }

    private fun newNotificationBuilder(context: Context, notification: BaseNotification, notificationChannelsManager: BaseChannelsManager, isSilent: Boolean = false): NotificationCompat.Builder {
        // The channel is looked up by both channel id and sound. The builder is bound to the
        // matching channel's systemChannelId. If no channel matches, the !! throws and the whole
        // batch fails.
        val notificationChannel = notificationChannelsManager.getByIdAndSound(notification.channelId, notification.sound)!!
        val builder = NotificationCompat.Builder(context, notificationChannel.systemChannelId)
        // setSilent is only ever turned on here, never explicitly off.
        if (isSilent) builder.setSilent(true)
        // Sort keys compare as strings, so createdAt values with the same number of digits order
        // chronologically.
        @Suppress("DEPRECATION")
        builder.setSortKey(notification.createdAt.toString())
        return builder
    }
}
