/*
 * Chooses the expanded style of a notification: BigTextStyle, with HTML rendered through html(),
 * when the payload asks for it, and an InboxStyle that lists every member for a group summary.
 */
package com.alrolio.notifications.creators

import android.content.Context
import androidx.core.app.NotificationCompat
import com.alrolio.notifications.models.BaseNotification
import com.alrolio.notifications.models.NotificationsGroup
import com.alrolio.notifications.models.NotificationsSubGroup
import com.alrolio.notifications.utils.html

object NotificationStyleCreator {
    /** The placeholder of contentTextMany that the count replaces. */
    private const val COUNT_PLACEHOLDER = "%d"

    /**
     * BigTextStyle shows the whole text; a sub-group in the many format shows contentTextMany with
     * the count of its payloads.
     */
    fun createStyle(context: Context, notification: BaseNotification, notificationCountInGroup: Int = 1, style: String): NotificationCompat.Style? {
        // Any other style string, empty included, gives null.
        if (style != "BigTextStyle") return null
        val text = if (notification is NotificationsSubGroup && notification.hasManyFormat()) {
            // For a sub-group of three payloads whose contentTextMany is "%d new messages", the
            // text becomes "3 new messages"; every %d in the text is replaced.
            notification.contentTextMany.replace(COUNT_PLACEHOLDER, notification.payloads.size.toString())
        } else {
            notification.contentText
        }
        return NotificationCompat.BigTextStyle()
            .setBigContentTitle(html(notification.notificationTitle))
            .bigText(html(text))
    }

    /** A line for each notification of the group, newest first, under the group's name. */
    fun createGroupSummary(notificationsGroup: NotificationsGroup): NotificationCompat.Style {
        val style = NotificationCompat.InboxStyle()
            .setBigContentTitle(notificationsGroup.name)
            .setSummaryText(notificationsGroup.name)
        notificationsGroup.notifications.forEach {
            // A member without a title shows only its text, and a titled member shows its title in
            // bold before the text; the order is newest first, as NotificationsGroup sorted it.
            style.addLine(html(if (it.notificationTitle.isEmpty()) it.contentText else "<b>${it.notificationTitle}</b> ${it.contentText}"))
        }
        return style
    }
}
