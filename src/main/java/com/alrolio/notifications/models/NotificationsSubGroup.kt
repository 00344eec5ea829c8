/*
 * Merges payloads that share a group and a subGroupKey into one shown notification whose fields
 * come from the newest payload. The sub-group title and the sub-group deeplink take precedence
 * over the plain ones when they are set.
 */
package com.alrolio.notifications.models

import com.alrolio.notifications.storage.models.WixNotificationPayload

/** The payloads of one group that share a subGroupKey, shown as one notification; the newest speaks for it. */
class NotificationsSubGroup(payloads: List<WixNotificationPayload>) : BaseNotification() {
    val payloads = payloads.sortedByDescending { it.sentTime }
    /**
     * first() throws on an empty list, so a sub-group needs at least one payload;
     * NotificationsGroup only builds one from a non-empty groupBy bucket.
     */
    private val newest = this.payloads.first()

    val subGroupKey get() = newest.subGroupKey
    val contentTextMany get() = newest.contentTextMany
    /**
     * The id joins groupKey and subGroupKey, as in "orders:shipping", so it stays the same as
     * newer payloads join; the delete intent derives its request code from it.
     */
    override val notificationId get() = "${newest.groupKey}:${newest.subGroupKey}"
    override val channelId get() = newest.channelId
    override val sound get() = newest.sound
    override val createdAt get() = newest.sentTime
    override val notificationTitle get() = newest.subGroupTitle.ifEmpty { newest.contentTitle }
    override val contentText get() = newest.contentText
    override val icon get() = newest.icon
    override val groupKey get() = newest.groupKey
    override val groupName get() = newest.groupName
    override val style get() = newest.style
    override val deeplink get() = newest.subGroupDeeplink.ifEmpty { newest.deeplink }

    /** Several payloads with a text for many: shown as that text with the count. */
    fun hasManyFormat() = payloads.size > 1 && contentTextMany.isNotEmpty()

    override fun toString() = "NotificationsSubGroup($notificationId, ${payloads.size} payloads)"
}
