/*
 * Shows a three-column grid of media thumbnails taken from one of two sources: a MediaStore query
 * over DCIM when no folder is saved, or the direct children of a Storage Access Framework tree
 * when savedTreeUri is set. load() picks the source, loadDcim or loadTree gathers SafMediaItem
 * rows, and show() sorts them into items and redraws the adapter. Thumbnails decode on a
 * two-thread pool that every grid shares, and the bitmap is posted back to the main thread. The
 * host wires its callbacks through the setters. openFolderPicker only asks the host to pick a
 * folder, and the result comes back through setSavedTreeUri. reloadFromPrefs reads the saved
 * folder from the same preferences file and key that SafMediaGridViewManager names.
 */
package wix.com.mediamanager.embeddedMediaPicker

import android.content.ContentUris
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Size
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import java.util.concurrent.Executors

/**
 * A grid of the images and videos in DCIM, or in a folder the user picked, newest first. A tap
 * selects or deselects an item; each change is reported with every selected uri.
 */
class SafMediaGridView(context: Context) : FrameLayout(context) {
  /**
   * The pool lives in the companion, so all grids in the process share it and at most two
   * thumbnails decode at the same time.
   */
  companion object {
    private const val COLUMNS = 3
    private const val DCIM_LABEL = "DCIM"
    /**
     * Used as the LIKE prefix "DCIM/%", which matches RELATIVE_PATH for DCIM itself and every
     * folder below it.
     */
    private const val DCIM_PATH = "DCIM/"
    private val thumbnailLoader = Executors.newFixedThreadPool(2)
  }

  /**
   * The callbacks stay null until the host sets them, and every call goes through ?., so events
   * before then are dropped.
   */
  private var onFolderDisplayLabelChange: ((String) -> Unit)? = null
  /**
   * Arguments: the uri that changed (null when all are cleared), a copy of the whole selection,
   * and whether that uri is now selected.
   */
  private var onSelectionChange: ((Uri?, List<Uri>, Boolean) -> Unit)? = null
  private var onRequestFolderPicker: (() -> Unit)? = null
  private var onDetachCleanup: (() -> Unit)? = null

  /**
   * Null means DCIM mode; this value picks the source, the folder label and which empty message
   * applies.
   */
  private var savedTreeUri: Uri? = null
  private var items: List<SafMediaItem> = emptyList()
  /**
   * Kept in tap order, and toggle removes a uri that is already present, so it never holds the
   * same uri twice.
   */
  private val selected = mutableListOf<Uri>()
  private var allowMultipleSelection = true
  /**
   * Null means there is no cap on the number of selected items.
   */
  private var multiSelectLimit: Int? = null
  private var tintColor = Color.BLUE
  /**
   * Null, or any value other than "photo" or "video", lets both images and videos through
   * acceptsMime.
   */
  private var mediaType: String? = null
  private var emptyDcimText = ""
  private var emptyFolderText = ""
  private var selectFolderButtonText = ""
  private var darkThemeColor = Color.BLACK
  private var isDarkTheme = false

  /**
   * Integer division, worked out once at construction: a 1080-pixel-wide screen gives 360-pixel
   * square cells, and the same size is asked of loadThumbnail.
   */
  private val thumbnailSize = resources.displayMetrics.widthPixels / COLUMNS

  /**
   * getView reads items and selected directly, so every change to them, or to the tint, has to be
   * followed by notifyDataSetChanged to reach the screen.
   */
  private val adapter = object : BaseAdapter() {
    override fun getCount() = items.size
    override fun getItem(position: Int) = items[position]
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
      val image = convertView as ImageView? ?: ImageView(context).apply {
        layoutParams = AbsListView.LayoutParams(thumbnailSize, thumbnailSize)
        scaleType = ImageView.ScaleType.CENTER_CROP
      }
      val item = items[position]
      // Recycled views change uri, so the tag records which uri this cell now shows; loadThumbnail
      // drops a bitmap whose uri no longer matches.
      image.tag = item.uri
      // Clears the old picture so a reused cell shows nothing, instead of another item, while its
      // own thumbnail loads.
      image.setImageDrawable(null)
      loadThumbnail(image, item.uri)
      // Keeps the tint's RGB and forces alpha to 0x80, so Color.BLUE (0xFF0000FF) becomes the
      // half-transparent 0x800000FF. SRC_ATOP paints it only over the image's own pixels.
      if (item.uri in selected) image.setColorFilter((tintColor and 0x00FFFFFF) or 0x80000000.toInt(), PorterDuff.Mode.SRC_ATOP) else image.clearColorFilter()
      return image
    }
  }

  private val grid = GridView(context).apply {
    numColumns = COLUMNS
    adapter = this@SafMediaGridView.adapter
    // The position is read against the current items list.
    setOnItemClickListener { _, _, position, _ -> toggle(items[position].uri) }
  }
  private val emptyText = TextView(context).apply { gravity = Gravity.CENTER }
  private val selectFolderButton = Button(context).apply { setOnClickListener { openFolderPicker() } }

  /**
   * A FrameLayout draws later children on top, so the empty message and then the button sit over
   * the grid. applyTheme then sets the starting background.
   */
  init {
    addView(grid, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    addView(emptyText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    addView(selectFolderButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
    applyTheme()
  }

  fun setOnFolderDisplayLabelChange(listener: (String) -> Unit) { onFolderDisplayLabelChange = listener }
  fun setOnSelectionChange(listener: (Uri?, List<Uri>, Boolean) -> Unit) { onSelectionChange = listener }
  fun setOnRequestFolderPicker(listener: () -> Unit) { onRequestFolderPicker = listener }
  fun setOnDetachCleanup(listener: () -> Unit) { onDetachCleanup = listener }

  /** The folder kept from an earlier pick, if any, and the first load. */
  fun setInitialSavedTreeUri(uri: Uri?) {
    savedTreeUri = uri
    load()
  }

  fun getSavedTreeUri(): Uri? = savedTreeUri

  /** A newly picked folder is shown at once. */
  fun setSavedTreeUri(uri: Uri) {
    // Worked out before the overwrite. The label is always sent again, but the folder is reloaded
    // only when the uri differs.
    val changed = uri != savedTreeUri
    savedTreeUri = uri
    notifyFolderDisplayLabel()
    if (changed) loadTree(uri)
  }

  /** The picked folder's name, or DCIM's. */
  fun notifyFolderDisplayLabel() {
    // If the name can't be taken from the uri, or comes out empty, the label falls back to DCIM.
    val label = savedTreeUri?.let { folderName(it) } ?: DCIM_LABEL
    onFolderDisplayLabelChange?.invoke(label)
  }

  private fun folderName(treeUri: Uri): String? = runCatching {
    // Takes the last path segment of the tree document id: "primary:DCIM/Camera" becomes
    // "DCIM/Camera", then "Camera". A uri that isn't a tree throws, and runCatching turns that
    // into null.
    DocumentsContract.getTreeDocumentId(treeUri).substringAfterLast(':').trimEnd('/').substringAfterLast('/')
  }.getOrNull()?.ifEmpty { null }

  fun clearSelection() {
    selected.clear()
    adapter.notifyDataSetChanged()
    // Reported as a null uri with an empty list, so listeners can tell a clear apart from a single
    // deselection.
    onSelectionChange?.invoke(null, emptyList(), false)
  }

  fun reloadFromPrefs() {
    // A missing key gives null, which switches the grid back to DCIM. Unlike setSavedTreeUri, this
    // path always reloads.
    savedTreeUri = context.getSharedPreferences(SafMediaGridViewManager.PREFS_NAME, Context.MODE_PRIVATE)
      .getString(SafMediaGridViewManager.KEY_TREE_URI, null)?.let(Uri::parse)
    notifyFolderDisplayLabel()
    load()
  }

  private fun load() {
    savedTreeUri?.let(::loadTree) ?: loadDcim()
  }

  fun loadDcim() {
    // The "external" Files collection holds every kind of file, so the selection below narrows it
    // to DCIM and the wanted media types.
    val collection = MediaStore.Files.getContentUri("external")
    val projection = arrayOf(MediaStore.MediaColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.DISPLAY_NAME)
    // Pairs each MEDIA_TYPE constant with its mime prefix so the same acceptsMime filter applies
    // here. Every mediaType value keeps at least one pair, so the IN list is never empty.
    val mediaTypes = listOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE to "image/", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO to "video/")
      .filter { acceptsMime(it.second) }.map { it.first.toString() }
    // One "?" per kept type, joined with ", ": both types give "IN (?, ?)" and "photo" gives "IN
    // (?)".
    val selection = "${MediaStore.MediaColumns.RELATIVE_PATH} LIKE ? AND ${MediaStore.Files.FileColumns.MEDIA_TYPE} IN (${mediaTypes.joinToString { "?" }})"
    val loaded = mutableListOf<SafMediaItem>()
    runCatching {
      // The arguments follow the placeholder order: the path pattern first, then the type codes.
      // The columns below are read by their index in the projection.
      context.contentResolver.query(collection, projection, selection, arrayOf("$DCIM_PATH%") + mediaTypes, null)?.use { cursor ->
        while (cursor.moveToNext()) {
          val id = cursor.getLong(0)
          // Builds the uri in the type's own collection, by MEDIA_TYPE, rather than the generic
          // Files uri.
          val base = if (cursor.getInt(1) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
          loaded += SafMediaItem(ContentUris.withAppendedId(base, id), cursor.getLong(2), cursor.getString(3))
        }
      }
    }
    // Any failure inside runCatching still falls through to here, showing whatever rows were
    // gathered, possibly none, with the DCIM empty message.
    show(loaded, emptyDcimText)
  }

  fun loadTree(treeUri: Uri) {
    val loaded = mutableListOf<SafMediaItem>()
    runCatching {
      // Lists only the tree root's direct children. Subfolders carry a directory mime type, so the
      // image/video check drops them and nothing deeper is read.
      val children = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri))
      val projection = arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_MIME_TYPE, DocumentsContract.Document.COLUMN_LAST_MODIFIED, DocumentsContract.Document.COLUMN_DISPLAY_NAME)
      context.contentResolver.query(children, projection, null, null, null)?.use { cursor ->
        while (cursor.moveToNext()) {
          // Rows with no mime type are skipped.
          val mime = cursor.getString(1) ?: continue
          if ((mime.startsWith("image/") || mime.startsWith("video/")) && acceptsMime(mime)) {
            // The document uri is built within the tree so it stays covered by that tree's grant.
            loaded += SafMediaItem(DocumentsContract.buildDocumentUriUsingTree(treeUri, cursor.getString(0)), cursor.getLong(2), cursor.getString(3))
          }
        }
      }
    }
    show(loaded, emptyFolderText)
  }

  /** mediaType "photo" shows images, "video" videos, anything else both. */
  private fun acceptsMime(mime: String) = when (mediaType) {
    "photo" -> mime.startsWith("image/")
    "video" -> mime.startsWith("video/")
    else -> true
  }

  private fun show(loaded: List<SafMediaItem>, emptyMessage: String) {
    // A stable sort on sortTimestamp, largest first, so items with equal values keep their cursor
    // order.
    items = loaded.sortedByDescending { it.sortTimestamp }
    // The text is always set, but it is shown only when the list is empty.
    emptyText.text = emptyMessage
    emptyText.visibility = if (items.isEmpty()) VISIBLE else GONE
    adapter.notifyDataSetChanged()
  }

  private fun loadThumbnail(image: ImageView, uri: Uri) {
    thumbnailLoader.execute {
      val bitmap: Bitmap? = runCatching {
        // From Android Q the resolver makes a thumbnail of the cell size. Before that, the whole
        // stream is decoded at a quarter of each side, so 4000×3000 comes out as 1000×750.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          context.contentResolver.loadThumbnail(uri, Size(thumbnailSize, thumbnailSize), null)
        } else {
          context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = 4 }) }
        }
      }.getOrNull()
      // The view may have been reused for another uri while this ran off the main thread, so only
      // a matching tag gets the bitmap.
      image.post { if (image.tag == uri) image.setImageBitmap(bitmap) }
    }
  }

  fun openFolderPicker() {
    onRequestFolderPicker?.invoke()
  }

  /** A tap: deselects a selected item, else selects it, replacing the last pick when only one may be selected. */
  private fun toggle(uri: Uri) {
    val isSelected = if (uri in selected) {
      selected.remove(uri)
      false
    } else {
      // In single-selection mode the earlier pick is dropped before the limit is checked.
      if (!allowMultipleSelection) selected.clear()
      val limit = multiSelectLimit
      // With a limit of 3 and three items selected, tapping a fourth returns here without
      // redrawing or calling back.
      if (limit != null && selected.size >= limit) return
      selected.add(uri)
      true
    }
    adapter.notifyDataSetChanged()
    // toList hands the listener a copy, so later taps don't change a list it kept.
    onSelectionChange?.invoke(uri, selected.toList(), isSelected)
  }

  /**
   * Neither setter changes the current selection; they only shape later taps.
   */
  fun setAllowMultipleSelection(value: Boolean) { allowMultipleSelection = value }
  fun setMultiSelectLimit(limit: Int?) { multiSelectLimit = limit }

  fun setTintColor(color: Int?) {
    // Null falls back to blue. The redraw repaints the overlays of the selected cells.
    tintColor = color ?: Color.BLUE
    adapter.notifyDataSetChanged()
  }

  fun setMediaType(type: String?) {
    // The same type does nothing. A new type reloads whichever source is current.
    if (type == mediaType) return
    mediaType = type
    load()
  }

  fun setEmptyDcimText(text: String) {
    emptyDcimText = text
    // Updates the visible text only in DCIM mode; show() sets the right message again on every
    // load anyway.
    if (savedTreeUri == null) emptyText.text = text
  }

  fun setEmptyFolderText(text: String) {
    emptyFolderText = text
    if (savedTreeUri != null) emptyText.text = text
  }

  /**
   * The text is only stored; it reaches the button when applySelectFolderButtonText is called.
   */
  fun setSelectFolderButtonText(text: String) { selectFolderButtonText = text }
  fun applySelectFolderButtonText() { selectFolderButton.text = selectFolderButtonText }

  fun setShowSelectFolderButton(value: Boolean) {
    selectFolderButton.visibility = if (value) VISIBLE else GONE
  }

  fun setButtonTintColor(color: Int?) {
    // Null clears the tint and leaves the button's default look.
    selectFolderButton.backgroundTintList = color?.let(ColorStateList::valueOf)
  }

  fun setDarkThemeColor(color: Int?) {
    darkThemeColor = color ?: Color.BLACK
    applyTheme()
  }

  fun setDarkTheme(value: Boolean) {
    isDarkTheme = value
    applyTheme()
  }

  private fun applyTheme() {
    // Dark mode uses darkThemeColor behind white text; light mode uses white behind black text.
    setBackgroundColor(if (isDarkTheme) darkThemeColor else Color.WHITE)
    emptyText.setTextColor(if (isDarkTheme) Color.WHITE else Color.BLACK)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // The host's cleanup runs after the view has finished its own detach.
    onDetachCleanup?.invoke()
  }
}
