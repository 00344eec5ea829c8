/*
 * Turns each WixNotificationChannel into a system channel named by its systemChannelId, with its
 * importance, name and description. When the sound names a raw resource of the app, the channel
 * also gets that sound.
 */
package com.alrolio.notifications.channels

import android.content.ContentResolver
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat

/** The channels that were set. */
class ChannelsManager(override val channels: List<WixNotificationChannel>) : BaseChannelsManager() {
    /** Makes the channels on the system; the system keeps them, so this is needed only when they are set. */
    fun createSystemChannels(context: Context) {
        val notificationManager = NotificationManagerCompat.from(context)
        // NotificationManagerCompat does nothing here below Android 8, where channels don't exist.
        channels.forEach { notificationManager.createNotificationChannel(toSystemChannel(context, it)) }
    }

    private fun toSystemChannel(context: Context, channel: WixNotificationChannel): NotificationChannelCompat {
        val builder = NotificationChannelCompat.Builder(channel.systemChannelId, channel.importance)
            .setName(channel.name)
            .setDescription(channel.description)
        // A sound is a raw resource of the app; any other name keeps the system's sound.
        val soundId = context.resources.getIdentifier(channel.sound, "raw", context.packageName)
        // getIdentifier gives 0 when no raw resource has that name, including an empty name.
        if (soundId != 0) {
            // The URI names the resource by its numeric id within the app's package.
            val uri = Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://${context.packageName}/$soundId")
            builder.setSound(uri, AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build())
        }
        return builder.build()
    }
}
