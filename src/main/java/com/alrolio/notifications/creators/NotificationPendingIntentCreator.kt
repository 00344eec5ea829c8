/*
 * Builds the PendingIntents attached to notifications: a tap opens MainActivity with an
 * ACTION_VIEW intent that carries the deeplink, and a dismissal broadcasts to
 * NotificationDeleteReceiver with an action and extras naming the notification, sub-group or group
 * to remove. Each public builder reduces its model to a string key. The private builders use that
 * key's hashCode as the request code, so different notifications get separate PendingIntents and
 * rebuilding the same one reuses its slot.
 */
package com.alrolio.notifications.creators

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alrolio.MainActivity
import com.alrolio.notifications.models.BaseNotification
import com.alrolio.notifications.models.NotificationsGroup
import com.alrolio.notifications.models.NotificationsSubGroup

/** A click opens MainActivity with the deeplink; a delete tells NotificationDeleteReceiver what to remove from the store. */
object NotificationPendingIntentCreator {
    const val ACTION_DELETE = "com.alrolio.notifications.DELETE"
    const val ACTION_DELETE_SUB_GROUP = "com.alrolio.notifications.DELETE_SUB_GROUP"
    const val ACTION_DELETE_GROUP = "com.alrolio.notifications.DELETE_GROUP"
    const val EXTRA_NOTIFICATION_ID = "notificationId"
    const val EXTRA_SUB_GROUP_KEY = "subGroupKey"
    const val EXTRA_GROUP_KEY = "groupKey"

    /**
     * FLAG_UPDATE_CURRENT makes a rebuilt intent with the same request code replace the old extras
     * and data; FLAG_IMMUTABLE forbids changes to the intent once it is sent.
     */
    private const val FLAGS = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

    fun createClickIntent(context: Context, notification: BaseNotification): PendingIntent =
        createClickIntent(context, notification.notificationId, notification.deeplink)

    fun createClickIntent(context: Context, notificationsGroup: NotificationsGroup): PendingIntent =
        createClickIntent(context, notificationsGroup.summaryKey, notificationsGroup.deeplink)

    private fun createClickIntent(context: Context, key: String, deeplink: String): PendingIntent {
        val intent = Intent(context, MainActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            // An empty deeplink leaves the intent's data unset.
            if (deeplink.isNotEmpty()) data = Uri.parse(deeplink)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        // A group summary is keyed by its summaryKey, as in "orders:summary", so its request code
        // differs from those of its members.
        return PendingIntent.getActivity(context, key.hashCode(), intent, FLAGS)
    }

    fun createDeleteIntent(context: Context, notification: BaseNotification): PendingIntent =
        createDeleteIntent(context, ACTION_DELETE, notification.notificationId) {
            putExtra(EXTRA_NOTIFICATION_ID, notification.notificationId)
        }

    fun createDeleteSubGroupIntent(context: Context, subGroup: NotificationsSubGroup): PendingIntent =
        createDeleteIntent(context, ACTION_DELETE_SUB_GROUP, subGroup.notificationId) {
            putExtra(EXTRA_SUB_GROUP_KEY, subGroup.subGroupKey)
            putExtra(EXTRA_GROUP_KEY, subGroup.groupKey)
        }

    fun createDeleteGroupSummaryIntent(context: Context, groupKey: String): PendingIntent =
        createDeleteIntent(context, ACTION_DELETE_GROUP, groupKey) {
            putExtra(EXTRA_GROUP_KEY, groupKey)
        }

    private fun createDeleteIntent(context: Context, action: String, key: String, extras: Intent.() -> Unit): PendingIntent {
        val intent = Intent(context, NotificationDeleteReceiver::class.java).setAction(action).apply(extras)
        // Prefixing the action gives a single delete, a sub-group delete and a group delete that
        // share a key different request codes, so none overwrites another.
        return PendingIntent.getBroadcast(context, (action + key).hashCode(), intent, FLAGS)
    }
}
