/*
 * Looks up a set channel by exact id and sound; an empty sound matches only channels set without
 * one.
 */
package com.alrolio.notifications.channels

abstract class BaseChannelsManager {
    abstract val channels: List<WixNotificationChannel>

    /** The channel that matches both, or null. */
    fun getByIdAndSound(channelId: String, sound: String): WixNotificationChannel? =
        channels.firstOrNull { it.id == channelId && it.sound == sound }
}
