/*
 * Handles the delete intents that NotificationPendingIntentCreator builds. The action picks a
 * delete in the notifications DAO: by notification id, by sub-group within a group, or by whole
 * group. Dismissed notifications are then gone from the store that addNotification reposts groups
 * from.
 */
package com.alrolio.notifications.creators

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.alrolio.notifications.creators.NotificationPendingIntentCreator.EXTRA_GROUP_KEY
import com.alrolio.notifications.creators.NotificationPendingIntentCreator.EXTRA_NOTIFICATION_ID
import com.alrolio.notifications.creators.NotificationPendingIntentCreator.EXTRA_SUB_GROUP_KEY
import com.alrolio.notifications.storage.db.WixNotificationsDatabase

/** Removes a dismissed notification, sub-group or group from the store. */
class NotificationDeleteReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val dao = WixNotificationsDatabase.getInstance(context).notificationsDao()
        // An unknown action, or a missing extra, deletes nothing.
        when (intent.action) {
            NotificationPendingIntentCreator.ACTION_DELETE ->
                intent.getStringExtra(EXTRA_NOTIFICATION_ID)?.let { dao.deleteNotification(it) }
            NotificationPendingIntentCreator.ACTION_DELETE_SUB_GROUP -> {
                val subGroup = intent.getStringExtra(EXTRA_SUB_GROUP_KEY) ?: return
                val group = intent.getStringExtra(EXTRA_GROUP_KEY) ?: return
                // A sub-group delete needs its group key too.
                dao.deleteNotificationsSubGroup(subGroup, group)
            }
            NotificationPendingIntentCreator.ACTION_DELETE_GROUP ->
                intent.getStringExtra(EXTRA_GROUP_KEY)?.let { dao.deleteNotificationsGroup(it) }
        }
    }
}
