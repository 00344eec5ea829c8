/*
 * Helpers for building notifications: fetching and scaling the large icon, rendering HTML text,
 * and debug logging under one tag.
 */
package com.alrolio.notifications.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.Spanned
import android.util.Log
import androidx.core.text.HtmlCompat
import com.alrolio.notifications.creators.SystemNotificationCreator
import java.io.IOException
import java.net.URL

private const val TAG = "WixNotifications"

/** The large icon from its URL, SIZE_LARGE_ICON_PX square; throws when it can't be had. */
fun downloadIconBitmap(url: String, context: Context): Bitmap {
    // The download blocks the calling thread, and network errors come out as exceptions. Data that
    // doesn't decode as an image makes decodeStream return null, which becomes an IOException
    // here; use closes the stream either way.
    val bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) } ?: throw IOException("Can't decode icon $url")
    val size = SystemNotificationCreator.SIZE_LARGE_ICON_PX
    // Both sides are set to the same size, so an icon that isn't square is stretched to a square.
    return Bitmap.createScaledBitmap(bitmap, size, size, true)
}

fun html(text: String): Spanned = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)

fun logNotification(message: String) {
    Log.d(TAG, message)
}
