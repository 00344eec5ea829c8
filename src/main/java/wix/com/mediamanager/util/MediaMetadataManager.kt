/*
 * Builds a React Native map that describes a content uri for JavaScript. It gets the mime type
 * from the resolver, the name and size from OpenableColumns, then pixel width and height from a
 * decoder chosen by that mime type. Each step is wrapped on its own, so one that fails only leaves
 * its keys out instead of throwing. mimeType can be put as null. The object holds no state between
 * calls.
 */
package wix.com.mediamanager.util

import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.OpenableColumns
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

object MediaMetadataManager {
    /** The item's uri, mime type, file name and size, and its width and height where known. */
    fun extractMetadata(context: Context, uri: Uri): WritableMap {
        val resolver = context.contentResolver
        // If getType fails, the mime type is null and the image decoder is tried later.
        val mimeType = runCatching { resolver.getType(uri) }.getOrNull()
        val map = Arguments.createMap()
        map.putString("uri", uri.toString())
        map.putString("mimeType", mimeType)
        runCatching {
            resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)?.use {
                if (it.moveToFirst()) {
                    map.putString("fileName", it.getString(0))
                    // WritableMap has no long setter, so the size goes as a double. A null size
                    // column adds no key.
                    if (!it.isNull(1)) map.putDouble("size", it.getLong(1).toDouble())
                }
            }
        }
        // Only a video/ mime type picks the video path. Null or anything else is decoded as an
        // image.
        val size = if (mimeType?.startsWith("video/") == true) videoSize(context, uri) else imageSize(context, uri)
        size?.let {
            map.putInt("width", it.first)
            map.putInt("height", it.second)
        }
        return map
    }

    private fun imageSize(context: Context, uri: Uri): Pair<Int, Int>? = runCatching {
        // inJustDecodeBounds reads only the header and allocates no pixels; outWidth and outHeight
        // are filled in even though decodeStream returns null.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        // A stream that can't be decoded leaves non-positive dimensions, which give null.
        if (options.outWidth > 0 && options.outHeight > 0) options.outWidth to options.outHeight else null
    }.getOrNull()

    private fun videoSize(context: Context, uri: Uri): Pair<Int, Int>? = runCatching {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, uri)
            val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull()
            val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull()
            if (width != null && height != null) width to height else null
        } finally {
            // Runs even when setDataSource throws, so the retriever is always released.
            // runCatching then turns the exception into null.
            retriever.release()
        }
    }.getOrNull()
}
