/*
 * Serves a list of entries that the test fills, through three query shapes. A documents children
 * query lists all entries. A MediaStore files query is filtered by path prefix and media type. Any
 * other URI is a single-item lookup that returns display name and size. register() creates the
 * provider under Robolectric for one authority. getType, openFile and the single-item query all
 * find entries by the URI's last path segment.
 */
package com.alrolio.testing

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File
import org.robolectric.Robolectric

/**
 * The system's media store (authority "media") or a documents provider, as a test registers it:
 * answers the collection and folder queries with its entries, and each entry's type, name, size
 * and bytes.
 */
class FakeMediaProvider : ContentProvider() {
  /**
   * The files query matches path against its selection prefix, and ids must parse as Long for that
   * query.
   */
  class Entry(val id: String, val mime: String, val time: Long, val file: File, val path: String = "DCIM/Camera/")

  val entries = mutableListOf<Entry>()

  companion object {
    fun register(authority: String): FakeMediaProvider =
      Robolectric.buildContentProvider(FakeMediaProvider::class.java).create(ProviderInfo().apply { this.authority = authority }).get()
  }

  override fun onCreate() = true

  private fun entry(uri: Uri) = entries.firstOrNull { it.id == uri.lastPathSegment }

  override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
    val cursor = MatrixCursor(projection)
    // Rows follow the caller's projection: columns the query does not supply come back null, and a
    // null projection throws here.
    fun add(vararg values: Pair<String, Any?>) = cursor.addRow(projection!!.map { column -> values.toMap()[column] })
    when {
      // Any URI ending in children lists every entry, whatever folder the URI names.
      uri.lastPathSegment == "children" -> entries.forEach {
        add(DocumentsContract.Document.COLUMN_DOCUMENT_ID to it.id, DocumentsContract.Document.COLUMN_MIME_TYPE to it.mime,
          DocumentsContract.Document.COLUMN_LAST_MODIFIED to it.time, DocumentsContract.Document.COLUMN_DISPLAY_NAME to it.file.name)
      }
      uri == MediaStore.Files.getContentUri("external") -> {
        // The first selection argument ends in %, which is stripped to leave a plain prefix; the
        // remaining arguments are media type codes. For example, a prefix of DCIM/ plus the image
        // code keeps only images under DCIM/Camera/.
        val prefix = selectionArgs!![0].removeSuffix("%")
        val types = selectionArgs.drop(1).map { it.toInt() }
        entries.filter { it.path.startsWith(prefix) && mediaType(it) in types }.forEach {
          add(MediaStore.MediaColumns._ID to it.id.toLong(), MediaStore.Files.FileColumns.MEDIA_TYPE to mediaType(it),
            MediaStore.MediaColumns.DATE_MODIFIED to it.time, MediaStore.MediaColumns.DISPLAY_NAME to it.file.name)
        }
      }
      else -> entry(uri)?.let { add(OpenableColumns.DISPLAY_NAME to it.file.name, OpenableColumns.SIZE to it.file.length()) }
    }
    return cursor
  }

  /**
   * Any mime type not starting with video/, text/plain included, counts as an image.
   */
  private fun mediaType(entry: Entry) =
    if (entry.mime.startsWith("video/")) MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO else MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE

  override fun getType(uri: Uri) = entry(uri)?.mime

  /**
   * An unknown id throws through the non-null assertion.
   */
  override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
    ParcelFileDescriptor.open(entry(uri)!!.file, ParcelFileDescriptor.MODE_READ_ONLY)

  /**
   * Inserts return null, and deletes and updates report zero rows.
   */
  override fun insert(uri: Uri, values: ContentValues?): Uri? = null
  override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
  override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}
