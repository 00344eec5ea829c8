/*
 * Receives Firebase Cloud Messaging pushes and maps each one's data map and metadata into a
 * WixNotificationPayload. It hands the payload to WixNotificationManager, which stores and shows
 * it. The manager's instance is made in MainApplication.onCreate, which runs before the service.
 */
package com.alrolio.notifications

import com.alrolio.notifications.storage.models.WixNotificationPayload
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.UUID

/** Turns each received push into a WixNotificationPayload for WixNotificationManager. */
class WixFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        WixNotificationManager.getInstance().addNotification(toPayload(message))
    }

    private fun toPayload(message: RemoteMessage): WixNotificationPayload {
        val data = message.data
        // A missing data key becomes an empty string, so the payload never holds null text.
        fun field(name: String) = data[name] ?: ""
        // The id comes from the data, else the message id, else a random UUID, so each push still
        // gets one; senderId prefers the message's own sender.
        return WixNotificationPayload(
            notificationId = data["notificationId"] ?: message.messageId ?: UUID.randomUUID().toString(),
            pingCorrelationId = field("pingCorrelationId"),
            groupKey = field("groupKey"),
            groupName = field("groupName"),
            subGroupKey = field("subGroupKey"),
            subGroupTitle = field("subGroupTitle"),
            style = field("style"),
            senderId = message.senderId ?: field("senderId"),
            contentTitle = field("contentTitle"),
            contentText = field("contentText"),
            contentTextMany = field("contentTextMany"),
            sound = field("sound"),
            icon = field("icon"),
            deeplink = field("deeplink"),
            groupDeeplink = field("groupDeeplink"),
            subGroupDeeplink = field("subGroupDeeplink"),
            data = field("data"),
            sentTime = message.sentTime,
            channelId = field("channelId"),
            type = field("type"),
            extraMetaData = field("extraMetaData")
        )
    }
}
