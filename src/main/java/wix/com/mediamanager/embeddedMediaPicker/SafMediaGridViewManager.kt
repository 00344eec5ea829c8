/*
 * Backs a React Native native view that shows a media grid over a Storage Access Framework folder.
 * createViewInstance wires each view's callbacks: selection and folder-label changes become direct
 * events to JS, and a folder-picker request launches ACTION_OPEN_DOCUMENT_TREE. The activity
 * result listener takes persistable permission, saves the tree URI in shared preferences, hands it
 * to the view that asked (pendingView) and broadcasts a device event. A saved URI is checked again
 * on every read, and one that cannot be parsed or has no persisted read grant is erased. JS
 * commands and props are forwarded to the view.
 */
package wix.com.mediamanager.embeddedMediaPicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter
import wix.com.mediamanager.util.MediaMetadataManager

@ReactModule(name = SafMediaGridViewManager.REACT_CLASS)
class SafMediaGridViewManager : SimpleViewManager<SafMediaGridView>() {

  companion object {
    const val REACT_CLASS = "SafMediaGrid"
    const val EVENT_FOLDER_PICKED = "SafMediaGridFolderPicked"
    const val EVENT_KEY_TREE_URI = "treeUri"

    const val PREFS_NAME = "SafMediaGridPrefs"
    const val KEY_TREE_URI = "saved_tree_uri"
    /**
     * Request code that marks the tree-picker result; onActivityResult ignores results with any
     * other code.
     */
    private const val OPEN_TREE_REQUEST = 9901
    private const val EXTERNAL_STORAGE_PROVIDER_AUTHORITY = "com.android.externalstorage.documents"
    private const val PRIMARY_DCIM_DOCUMENT_ID = "primary:DCIM"
  }

  /**
   * Set just before the picker launches. It is cleared after an OK result has been handled or has
   * failed the permission check. A cancelled picker leaves it set until the next launch overwrites
   * it.
   */
  private var pendingView: SafMediaGridView? = null
  /**
   * Only the listener from the latest createViewInstance stays registered, and it reads the shared
   * pendingView, not the view it was created with.
   */
  private var folderPickerListener: ActivityEventListener? = null

  override fun getName() = REACT_CLASS

  private fun saveTreeUri(context: Context, uri: Uri) {
    context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
      .edit()
      .putString(KEY_TREE_URI, uri.toString())
      .apply()
  }

  private fun clearSavedTreeUri(context: Context) {
    context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
      .edit()
      .remove(KEY_TREE_URI)
      .apply()
  }

  /**
   * URIs are compared as strings, and a grant counts only if it includes read, so write-only
   * grants return false.
   */
  private fun hasPersistedReadPermission(context: Context, uri: Uri): Boolean =
    context.contentResolver.persistedUriPermissions.any {
      it.uri.toString() == uri.toString() && it.isReadPermission
    }

  /**
   * Returns null and removes the stored key when the value is missing, cannot be parsed or has
   * lost its persisted read permission. The next read then starts clean.
   */
  private fun getSavedTreeUri(context: Context): Uri? {
    val uriStr = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
      .getString(KEY_TREE_URI, null) ?: return null
    val uri = runCatching { Uri.parse(uriStr) }.getOrNull()
    if (uri == null) {
      // Stored URI is present but can't be parsed — discard it.
      clearSavedTreeUri(context)
      return null
    }
    if (!hasPersistedReadPermission(context, uri)) {
      // No persisted read permission for the stored URI — discard it.
      clearSavedTreeUri(context)
      return null
    }
    return uri
  }


  override fun createViewInstance(reactContext: ThemedReactContext): SafMediaGridView {
    val appContext = reactContext.reactApplicationContext
    val view = SafMediaGridView(reactContext)


    view.setOnFolderDisplayLabelChange { label ->
      emitFolderContextChange(reactContext, view, label)
    }
    // Gives the view a validated URI, or null, right after it is built.
    view.setInitialSavedTreeUri(getSavedTreeUri(appContext))

    view.setOnSelectionChange { changedUri, uris, isSelected ->
      emitSelectionChange(reactContext, view, changedUri, uris, isSelected)
    }

    // pendingView must be set before the launch so the result handler knows which view to update.
    view.setOnRequestFolderPicker {
      pendingView = view
      val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
        addFlags(
          Intent.FLAG_GRANT_READ_URI_PERMISSION or
            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
            Intent.FLAG_GRANT_PREFIX_URI_PERMISSION or
            Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
        // The picker opens at the root document of the view's saved tree. If that is absent or
        // cannot be built, it opens at DCIM on primary storage. If both are null, no initial
        // location is set.
        view.getSavedTreeUri()?.let(::buildDocumentUriFromTree)?.let { initialUri ->
          putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri)
        } ?: buildDcimInitialUri()?.let { initialUri ->
          putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri)
        }
      }
      // With no current activity nothing is launched, yet pendingView stays set.
      appContext.currentActivity?.startActivityForResult(intent, OPEN_TREE_REQUEST)
    }

    // The previous listener is removed so that creating several views does not stack listeners.
    folderPickerListener?.let(appContext::removeActivityEventListener)
    val listener = object : ActivityEventListener {
      override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != OPEN_TREE_REQUEST || resultCode != Activity.RESULT_OK || data == null) return
        val treeUri = data.data ?: return
        val resolver = appContext.contentResolver
        // Keeps only the read/write grant bits returned by the picker; for example, if only READ
        // came back, only READ is persisted.
        val flags = data.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // Short-circuits when a grant is already persisted. If takePersistableUriPermission
        // throws, the result is false instead of a crash.
        val takePersistableGranted = hasPersistedReadPermission(appContext, treeUri) || (flags != 0 && runCatching { resolver.takePersistableUriPermission(treeUri, flags) }.isSuccess)
        // The URI is accepted only with a persisted read grant, whether taken here or already
        // listed.
        val hasPersistableReadPermission = takePersistableGranted || hasPersistedReadPermission(appContext, treeUri)
        if (!hasPersistableReadPermission) {
          pendingView = null
          return
        }
        // Order matters: the URI is saved first so later reads of preferences see it, then the
        // waiting view is updated and released, then JS is notified.
        saveTreeUri(appContext, treeUri)
        pendingView?.setSavedTreeUri(treeUri)
        pendingView = null
        // runCatching keeps a failure to reach the JS emitter from escaping the activity result
        // callback.
        appContext.runCatching {
          getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)?.emit(
            EVENT_FOLDER_PICKED,
            Arguments.createMap().apply { putString(EVENT_KEY_TREE_URI, treeUri.toString()) }
          )
        }
      }
      override fun onNewIntent(intent: Intent?) {}
    }
    folderPickerListener = listener
    appContext.addActivityEventListener(listener)

    // Nothing to release on detach.
    view.setOnDetachCleanup {
    }

    // Posted to the view's queue so the first folder-label event is sent after this method has
    // returned the view.
    view.post {
      view.notifyFolderDisplayLabel()
    }

    return view
  }

  /**
   * Unknown command ids are silently ignored.
   */
  override fun receiveCommand(root: SafMediaGridView, commandId: String, args: ReadableArray?) {
    when (commandId) {
      "clearSelection" -> root.clearSelection()
      "reloadFromPrefs" -> root.reloadFromPrefs()
      "loadDcim" -> {
        // Prefer the saved custom folder over DCIM on every DCIM reload.
        val savedTree = root.getSavedTreeUri()
        if (savedTree != null) root.loadTree(savedTree) else root.loadDcim()
      }
      "loadTree" -> args?.getString(0)?.let { runCatching { Uri.parse(it) }.getOrNull() }?.let { treeUri ->
        root.setSavedTreeUri(treeUri)
        // Nothing happens if the argument is missing or cannot be parsed. No permission check is
        // made before loading.
        root.loadTree(treeUri)
      }
      "openFolderPicker" -> root.openFolderPicker()
    }
  }

  @ReactProp(name = "allowMultipleSelection", defaultBoolean = true)
  fun setAllowMultipleSelection(view: SafMediaGridView, value: Boolean) =
    view.setAllowMultipleSelection(value)

  /**
   * Zero or a negative value, including the default -1, turns into null. The view receives null
   * rather than a number.
   */
  @ReactProp(name = "multiSelectLimit", defaultInt = -1)
  fun setMultiSelectLimit(view: SafMediaGridView, limit: Int) =
    view.setMultiSelectLimit(if (limit > 0) limit else null)

  @ReactProp(name = "tintColor", customType = "Color")
  fun setTintColor(view: SafMediaGridView, color: Int?) =
    view.setTintColor(color)

  @ReactProp(name = "mediaType")
  fun setMediaType(view: SafMediaGridView, mediaType: String?) =
    view.setMediaType(mediaType)

  @ReactProp(name = "emptyDcimText")
  fun setEmptyDcimText(view: SafMediaGridView, text: String?) =
    view.setEmptyDcimText(text ?: "")


  @ReactProp(name = "emptyFolderText")
  fun setEmptyFolderText(view: SafMediaGridView, text: String?) =
    view.setEmptyFolderText(text ?: "")

  @ReactProp(name = "selectFolderButtonText")
  fun setSelectFolderButtonText(view: SafMediaGridView, text: String?) {
    view.setSelectFolderButtonText(text ?: "")
    // Applied right after setting, so a changed label shows without waiting for another update.
    view.applySelectFolderButtonText()
  }

  @ReactProp(name = "showSelectFolderButton", defaultBoolean = true)
  fun setShowSelectFolderButton(view: SafMediaGridView, value: Boolean) =
    view.setShowSelectFolderButton(value)

  @ReactProp(name = "buttonTintColor", customType = "Color")
  fun setButtonTintColor(view: SafMediaGridView, color: Int?) =
    view.setButtonTintColor(color)

  @ReactProp(name = "darkThemeColor", customType = "Color")
  fun setDarkThemeColor(view: SafMediaGridView, color: Int?) =
    view.setDarkThemeColor(color)

  @ReactProp(name = "isDarkTheme")
  fun setIsDarkTheme(view: SafMediaGridView, value: Boolean?) {
    // A null prop leaves the current theme unchanged.
    val v = value ?: return
    view.setDarkTheme(v)
  }

  /**
   * Uses the view's event dispatcher when one is found for the tag. Otherwise it falls back to
   * RCTEventEmitter with the same top-level name, so exactly one path delivers the event.
   */
  private fun emitSelectionChange(
    reactContext: ThemedReactContext,
    view: SafMediaGridView,
    changedUri: Uri?,
    uris: List<Uri>,
    isSelected: Boolean
  ) {
    val appContext = reactContext.reactApplicationContext
    val uriStrings = uris.map(Uri::toString)
    val payload = buildEventPayload(appContext, changedUri?.toString(), uriStrings, isSelected)
    val surfaceId = UIManagerHelper.getSurfaceId(reactContext)
    val viewTag = view.id

    val eventDispatcher = UIManagerHelper.getEventDispatcherForReactTag(reactContext, viewTag)
    if (eventDispatcher != null) {
      eventDispatcher.dispatchEvent(ItemsSelectedEvent(surfaceId, viewTag, payload))
      return
    }

    reactContext.getJSModule(RCTEventEmitter::class.java)
      .receiveEvent(viewTag, "topItemsSelected", payload)
  }

  private fun emitFolderContextChange(
    reactContext: ThemedReactContext,
    view: SafMediaGridView,
    folderLabel: String,
  ) {
    val payload = Arguments.createMap().apply {
      putString("folderLabel", folderLabel)
    }
    val surfaceId = UIManagerHelper.getSurfaceId(reactContext)
    val viewTag = view.id

    val eventDispatcher = UIManagerHelper.getEventDispatcherForReactTag(reactContext, viewTag)
    if (eventDispatcher != null) {
      eventDispatcher.dispatchEvent(FolderContextChangeEvent(surfaceId, viewTag, payload))
      return
    }

    reactContext.getJSModule(RCTEventEmitter::class.java)
      .receiveEvent(viewTag, "topFolderContextChange", payload)
  }

  /**
   * The payload always has uris and isSelected. changedUri and its extracted metadata under
   * changedItem are added only when a changed item is given.
   */
  private fun buildEventPayload(
    appContext: ReactApplicationContext,
    changedUri: String?,
    uris: List<String>,
    isSelected: Boolean
  ): WritableMap = Arguments.createMap().apply {
    val urisArray = Arguments.createArray()
    uris.forEach(urisArray::pushString)

    putArray("uris", urisArray)
    putBoolean("isSelected", isSelected)

    if (changedUri != null) {
      putString("changedUri", changedUri)
      // The string is parsed back into a Uri for metadata extraction, so metadata is read for
      // every selection change that names an item.
      putMap(
        "changedItem",
        MediaMetadataManager.extractMetadata(appContext, Uri.parse(changedUri))
      )
    }
  }

  /**
   * Builds a tree URI for primary:DCIM on the external storage provider, then the document URI of
   * that same id inside it. If building throws, the result is null.
   */
  private fun buildDcimInitialUri(): Uri? =
    runCatching {
      val treeUri = DocumentsContract.buildTreeDocumentUri(
        EXTERNAL_STORAGE_PROVIDER_AUTHORITY,
        PRIMARY_DCIM_DOCUMENT_ID
      )
      DocumentsContract.buildDocumentUriUsingTree(treeUri, PRIMARY_DCIM_DOCUMENT_ID)
    }.getOrNull()

  /**
   * Returns the root document of the given tree. getTreeDocumentId throws for a URI that is not a
   * tree, and that case yields null.
   */
  private fun buildDocumentUriFromTree(treeUri: Uri): Uri? =
    runCatching {
      DocumentsContract.buildDocumentUriUsingTree(
        treeUri,
        DocumentsContract.getTreeDocumentId(treeUri)
      )
    }.getOrNull()

  /**
   * Maps the top-level event names used in both dispatch paths to the JS props onItemsSelected and
   * onFolderContextChange.
   */
  override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> = mapOf(
    "topItemsSelected" to mapOf(
      "registrationName" to "onItemsSelected"
    ),
    "topFolderContextChange" to mapOf(
      "registrationName" to "onFolderContextChange"
    )
  )

  /**
   * Direct event that carries a payload already built by emitSelectionChange.
   */
  private class ItemsSelectedEvent(
    surfaceId: Int,
    viewTag: Int,
    private val payload: WritableMap
  ) : Event<ItemsSelectedEvent>(surfaceId, viewTag) {
    override fun getEventName(): String = "topItemsSelected"
    override fun getEventData(): WritableMap = payload
  }

  /**
   * Direct event that carries the folderLabel payload built by emitFolderContextChange.
   */
  private class FolderContextChangeEvent(
    surfaceId: Int,
    viewTag: Int,
    private val payload: WritableMap,
  ) : Event<FolderContextChangeEvent>(surfaceId, viewTag) {
    override fun getEventName(): String = "topFolderContextChange"
    override fun getEventData(): WritableMap = payload
  }
}
