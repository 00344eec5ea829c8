/*
 * Turns the stored payloads of one group into the notifications to show and supplies the values
 * for its summary.
 */
package com.alrolio.notifications.models

import com.alrolio.notifications.storage.models.WixNotificationPayload

/**
 * The payloads of one groupKey: those that share a subGroupKey make one NotificationsSubGroup, the
 * others are SingleNotifications; newest first.
 */
class NotificationsGroup(payloads: List<WixNotificationPayload>) {
    /**
     * Each payload with an empty subGroupKey becomes its own SingleNotification, and each
     * non-empty key yields one NotificationsSubGroup. A descending sort by createdAt puts the
     * newest first.
     */
    val notifications: List<BaseNotification> = payloads
        .groupBy { it.subGroupKey }
        .flatMap { (subGroupKey, members) ->
            if (subGroupKey.isEmpty()) members.map { SingleNotification(it) } else listOf(NotificationsSubGroup(members))
        }
        .sortedDescending()

    /**
     * maxBy throws on an empty list, so a group needs at least one payload; key, name and deeplink
     * all come from the newest payload.
     */
    private val newest = payloads.maxBy { it.sentTime }
    val key get() = newest.groupKey
    val name get() = newest.groupName
    val summaryKey get() = "$key:summary"
    val deeplink get() = newest.groupDeeplink.ifEmpty { newest.deeplink }
}
