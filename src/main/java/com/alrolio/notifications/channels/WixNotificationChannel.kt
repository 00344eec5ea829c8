/*
 * Holds one channel's settings, with default importance and an empty description.
 */
package com.alrolio.notifications.channels

import android.app.NotificationManager

/**
 * A channel that JavaScript set. Android fixes a channel's sound when it is made, so each id and
 * sound pair is a channel of its own, systemChannelId.
 */
data class WixNotificationChannel(
    val id: String,
    val name: String,
    val sound: String,
    val importance: Int = NotificationManager.IMPORTANCE_DEFAULT,
    val description: String = ""
) {
    /**
     * For id "chat" and sound "ping" this is "chat_ping"; with no sound it is just "chat".
     */
    val systemChannelId get() = if (sound.isEmpty()) id else "${id}_$sound"
}
