package wix.com.mediamanager.embeddedMediaPicker

import android.content.Context
import android.net.Uri
import android.util.Log
import io.sentry.android.core.SentryLogcatAdapter
import io.sentry.instrumentation.file.SentryFileOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

/**
 * Utility class to copy files from external URIs to app-private storage
 * and reference them by the file path.
 */
object UriCopyHelper {
    private const val TAG = "UriCopyHelper"

    /**
     * Copies a file from the given URI to app-private storage
     * @param context The application context
     * @param sourceUri The source URI to copy from
     * @return A File URI pointing to the copied file, or null if copying failed
     */
    fun copyUriToPrivateStorage(context: Context, sourceUri: Uri): Uri? {
        // Any failure, including a null stream from openInputStream, ends in a null return rather
        // than an exception.
        try {
            // Get input stream from source URI
            context.contentResolver.openInputStream(sourceUri)?.use { input ->
                // Create a unique filename from a random UUID
                val fileExtension = getFileExtension(context, sourceUri)
                // A random UUID name keeps repeated copies of the same source from overwriting
                // each other.
                val fileName = "${UUID.randomUUID()}.${fileExtension}"
                
                // Keep media files in a separate folder within app's private storage
                val outputFile = File(context.filesDir, "media/$fileName")
                // The "media" folder may not exist on first use, and FileOutputStream does not
                // create parent folders.
                outputFile.parentFile?.mkdirs()
                
                // Use Sentry's instrumented FileOutputStream
                SentryFileOutputStream.Factory.create(
                    FileOutputStream(outputFile),
                    outputFile
                ).use { output ->
                    input.copyTo(output)
                }
                
                Log.d(TAG, "Copied $sourceUri to ${outputFile.absolutePath}")
                
                // Return a file:// URI pointing to the copied file
                return Uri.fromFile(outputFile)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "Failed to copy URI: $sourceUri", e)
        }
        // A null result means nothing was copied to app-private storage.
        return null
    }
    
    /**
     * Copies multiple URIs to app-private storage
     * @param context The application context
     * @param sourceUris The list of source URIs to copy
     * @return A list of File URIs pointing to the copied files
     */
    fun copyUrisToPrivateStorage(context: Context, sourceUris: List<Uri>): List<Uri> {
        val result = mutableListOf<Uri>()
        for (sourceUri in sourceUris) {
            // Failed copies are dropped, so the result can be shorter than sourceUris and indexes
            // need not line up.
            val copiedUri = copyUriToPrivateStorage(context, sourceUri)
            if (copiedUri != null) {
                result.add(copiedUri)
            }
        }
        return result
    }
    
    /**
     * Determines the file extension based on the URI
     * @param context The application context
     * @param uri The URI to check
     * @return The file extension without the dot
     */
    private fun getFileExtension(context: Context, uri: Uri): String {
        // Use the MIME type
        val mimeType = context.contentResolver.getType(uri)
        
        return when {
            // Prefix checks still match MIME types that carry parameters after the subtype.
            mimeType?.startsWith("image/jpeg") == true -> "jpg"
            mimeType?.startsWith("image/png") == true -> "png"
            mimeType?.startsWith("image/gif") == true -> "gif"
            mimeType?.startsWith("image/webp") == true -> "webp"
            // "video/mp4" must come before the generic "video/" case. Every other video type also
            // gets "mp4", whatever its real container.
            mimeType?.startsWith("video/mp4") == true -> "mp4"
            mimeType?.startsWith("video/") == true -> "mp4"
            else -> {
                // Default to jpg if we can't determine
                "jpg"
            }
        }
    }
    
    /**
     * Deletes a local file
     * @param context The application context
     * @param fileUri The file URI to delete
     * @return true if the file was deleted successfully
     */
    fun deleteFile(context: Context, fileUri: Uri): Boolean {
        try {
            // Only delete if this is a file:// URI
            if (fileUri.scheme == "file") {
                // A file URI without a path counts as a failed delete.
                val file = File(fileUri.path ?: return false)
                if (file.exists()) {
                    return file.delete()
                }
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "Failed to delete file: $fileUri", e)
        }
        return false
    }
}
