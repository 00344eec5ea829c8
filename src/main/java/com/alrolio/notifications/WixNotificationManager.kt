/*
 * A process-wide singleton, made by init from MainApplication, that keeps JavaScript's channel
 * list and user id in shared preferences and posts received pushes. Channels are rebuilt from the
 * preferences when the instance is made, but created on the system only in
 * setNotificationChannels. Each push is saved through the notifications DAO, then its whole group
 * is read back and posted again, so the group's system notifications follow the store.
 */
package com.alrolio.notifications

import android.annotation.SuppressLint
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.alrolio.notifications.channels.BaseChannelsManager
import com.alrolio.notifications.channels.ChannelsManager
import com.alrolio.notifications.channels.WixNotificationChannel
import com.alrolio.notifications.creators.SystemNotificationCreator
import com.alrolio.notifications.storage.db.WixNotificationsDatabase
import com.alrolio.notifications.storage.models.WixNotificationPayload
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableMap
import org.json.JSONArray
import org.json.JSONObject

/** Keeps the channels and the user id that JavaScript set, and stores and shows received pushes. */
class WixNotificationManager private constructor(private val context: Context) {
    companion object {
        private const val PREFS_NAME = "WixNotificationManager"
        private const val KEY_CHANNELS = "channels"
        const val KEY_USER_ID = "userIdOnRegister"
        // Notifications are told apart by their tag, the key SystemNotificationCreator gives them.
        private const val NOTIFICATION_ID = 0

        @Volatile
        private var instance: WixNotificationManager? = null

        @JvmStatic
        fun init(context: Context) {
            // Holds the application context so the singleton keeps no activity alive; a second
            // call replaces the instance.
            instance = WixNotificationManager(context.applicationContext)
        }

        @JvmStatic
        fun getInstance(): WixNotificationManager =
            instance ?: throw IllegalStateException("WixNotificationManager.init was not called")
    }

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * A getter, so the database instance is looked up on each use.
     */
    private val dao get() = WixNotificationsDatabase.getInstance(context).notificationsDao()
    /**
     * With nothing saved, this starts as an empty list.
     */
    private var channelsManager: BaseChannelsManager = ChannelsManager(readChannels())

    /** Each entry a map with id and name, and optionally sound, importance and description. */
    fun setNotificationChannels(input: ReadableArray) {
        // Null entries are skipped, and missing optional keys get an empty string or
        // IMPORTANCE_DEFAULT.
        val channels = (0 until input.size()).mapNotNull { input.getMap(it) }.map {
            WixNotificationChannel(
                id = it.getString("id")!!,
                name = it.getString("name") ?: "",
                sound = if (it.hasKey("sound")) it.getString("sound") ?: "" else "",
                importance = if (it.hasKey("importance")) it.getInt("importance") else NotificationManagerCompat.IMPORTANCE_DEFAULT,
                description = if (it.hasKey("description")) it.getString("description") ?: "" else ""
            )
        }
        // All five keys are written, so readChannels can read each one without a fallback.
        val json = JSONArray(channels.map {
            JSONObject().put("id", it.id).put("name", it.name).put("sound", it.sound)
                .put("importance", it.importance).put("description", it.description)
        })
        prefs.edit().putString(KEY_CHANNELS, json.toString()).apply()
        // The new list replaces the old one whole; channels left out of it are not deleted from
        // the system here.
        channelsManager = ChannelsManager(channels).also { it.createSystemChannels(context) }
    }

    private fun readChannels(): List<WixNotificationChannel> {
        val json = JSONArray(prefs.getString(KEY_CHANNELS, null) ?: "[]")
        return (0 until json.length()).map { json.getJSONObject(it) }.map {
            WixNotificationChannel(it.getString("id"), it.getString("name"), it.getString("sound"), it.getInt("importance"), it.getString("description"))
        }
    }

    /** Kept for push registration. */
    fun setUserIdOnRegister(userId: String?) {
        // Passing null removes the key.
        prefs.edit().putString(KEY_USER_ID, userId).apply()
    }

    /** Whether notifications are enabled for the app, and for each channel that was set. */
    val detailedPushPermissionState: WritableMap
        get() {
            val notificationManager = NotificationManagerCompat.from(context)
            val channels = Arguments.createMap()
            channelsManager.channels.forEach {
                val channel = notificationManager.getNotificationChannelCompat(it.systemChannelId)
                // A channel never made on the system reads as off. Channels that share an id but
                // differ in sound share one key, and the last one wins.
                channels.putBoolean(it.id, channel != null && channel.importance != NotificationManagerCompat.IMPORTANCE_NONE)
            }
            return Arguments.createMap().apply {
                putBoolean("notificationsEnabled", notificationManager.areNotificationsEnabled())
                putMap("channels", channels)
            }
        }

    /** Stores the push, then shows its whole group anew from the store. */
    @SuppressLint("MissingPermission")
    fun addNotification(payload: WixNotificationPayload) {
        dao.addNotification(payload)
        val group = dao.getNotificationsByGroup(payload.groupKey)
        val notificationManager = NotificationManagerCompat.from(context)
        // Each notification is posted under its own tag with the shared id 0, so posting again
        // under a tag replaces what that tag showed.
        SystemNotificationCreator.createNotifications(context, group, true, channelsManager).forEach { (tag, notification) ->
            notificationManager.notify(tag, NOTIFICATION_ID, notification)
        }
    }
}
