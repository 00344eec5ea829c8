/*
 * Adapts one stored payload to BaseNotification and passes each field through unchanged. Its id is
 * the payload's own notificationId, so each such payload is shown and deleted on its own, and
 * createdAt is sentTime for ordering.
 */
package com.alrolio.notifications.models

import com.alrolio.notifications.storage.models.WixNotificationPayload

class SingleNotification(val payload: WixNotificationPayload) : BaseNotification() {
    override val notificationId get() = payload.notificationId
    override val channelId get() = payload.channelId
    override val sound get() = payload.sound
    override val createdAt get() = payload.sentTime
    override val notificationTitle get() = payload.contentTitle
    override val contentText get() = payload.contentText
    override val icon get() = payload.icon
    override val groupKey get() = payload.groupKey
    override val groupName get() = payload.groupName
    override val style get() = payload.style
    override val deeplink get() = payload.deeplink

    override fun toString() = payload.toString()
}
