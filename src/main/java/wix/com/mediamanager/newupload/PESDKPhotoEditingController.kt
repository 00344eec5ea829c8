/*
 * Opens the photo editor for a single image and reports the outcome to a Listener. Constructing a
 * controller initializes the editor SDK once per process, using license text read from the app's
 * assets. launch() then picks an output file in the cache, builds the editor settings, registers
 * an activity event listener and starts the editor for a result. When that result arrives, the
 * listener passes the editor's own result URI, the pre-chosen output file or a cancellation to the
 * Listener. launch() needs a current activity, and each controller acts on at most one matching
 * result.
 */
package wix.com.mediamanager.newupload

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.ReactApplicationContext
import java.io.File
import java.io.IOException
import ly.img.android.IMGLY
import ly.img.android.PESDK
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.assets.filter.basic.FilterPackBasic
import ly.img.android.pesdk.assets.frame.basic.FramePackBasic
import ly.img.android.pesdk.assets.overlay.basic.OverlayPackBasic
import ly.img.android.pesdk.assets.sticker.emoticons.StickerPackEmoticons
import ly.img.android.pesdk.assets.sticker.shapes.StickerPackShapes
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat
import ly.img.android.pesdk.backend.model.constant.OutputMode
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder
import ly.img.android.pesdk.ui.model.state.UiConfigFilter
import ly.img.android.pesdk.ui.model.state.UiConfigFrame
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.panels.item.FontItem
import ly.img.android.pesdk.ui.panels.item.PersonalStickerAddItem
import wix.com.mediamanager.newupload.edit.CustomPESDKEditorActivity

class PESDKPhotoEditingController(
    private val reactApplicationContext: ReactApplicationContext,
    private val uri: Uri,
    private val listener: Listener
) {
    interface Listener {
        fun onEdited(newUri: Uri)
        fun onCancelled()
    }

    companion object {
        /**
         * Matches the editor's result among all activity results delivered to the listener.
         */
        private const val REQUEST_CODE = 6666
        /**
         * Volatile lets the unsynchronized first check in initIfNeeded see a write made by another
         * thread.
         */
        @Volatile
        private var initialized = false

        /**
         * Any IOException from opening or reading the asset becomes a RuntimeException, so a
         * missing license file makes the controller's constructor throw.
         */
        private fun loadLicense(context: Context): String {
            try {
                context.assets.open("LICENSE").use { return Utils.readAll(it) }
            } catch (e: IOException) {
                throw RuntimeException(e)
            }
        }

        private fun init(context: Context) {
            IMGLY.initSDK(context)
            PESDK.initSDKWithLicenseData(loadLicense(context))
            IMGLY.authorize()
        }

        /**
         * Double-checked locking: the second check inside the lock stops two threads that both
         * read false from initializing twice. The flag is set only after init returns, so if init
         * throws, a later controller tries again.
         */
        private fun initIfNeeded(context: Context) {
            if (!initialized) {
                synchronized(PESDKPhotoEditingController::class.java) {
                    if (!initialized) {
                        init(context)
                        initialized = true
                    }
                }
            }
        }
    }

    /**
     * Assigned by launch before the editor starts; the result handler uses it as a fallback when
     * the editor's result URI shows no edit.
     */
    private var outputFile: File? = null
    /**
     * Once true, later results with the same request code are ignored, so the Listener is called
     * at most once.
     */
    private var handled = false

    private val activityEventListener = object : ActivityEventListener {
        override fun onActivityResult(
            activity: Activity?,
            requestCode: Int,
            resultCode: Int,
            data: Intent?
        ) {
            if (requestCode == REQUEST_CODE && !handled) {
                handled = true
                // Removing the listener on the first matching result keeps the application context
                // from holding on to this controller.
                reactApplicationContext.removeActivityEventListener(this)

                if (resultCode == Activity.RESULT_OK && data != null) {
                    val result = EditorSDKResult(data)
                    val resultUri = result.resultUri
                    var handledResultUri: Uri? = null

                    // A result path equal to the source path counts as no edit. For example,
                    // source /x/a.jpg and result /x/a.jpg fall through to the output-file check.
                    if (resultUri != null && result.sourceUri?.path != resultUri.path) {
                        // image was edited (different path means real edit happened)
                        handledResultUri = resultUri
                    }

                    if (handledResultUri != null) {
                        listener.onEdited(handledResultUri)
                    } else if (outputFile?.exists() == true && outputFile!!.length() > 0L) {
                        listener.onEdited(Uri.fromFile(outputFile!!))
                    } else {
                        listener.onCancelled()
                    }
                } else {
                    // Reached for any non-OK result code or a missing result Intent.
                    listener.onCancelled()
                }
            }
        }

        override fun onNewIntent(intent: Intent?) {
            // Not used
        }
    }

    init {
        // Initialization runs at construction, so the first controller pays its cost and can throw
        // from loadLicense.
        initIfNeeded(reactApplicationContext)
    }

    fun launch() {
        val outputDir = File(reactApplicationContext.cacheDir, "pesdk_edited")
        outputDir.mkdirs()
        // Each launch gets a new timestamped file name, and earlier files in this folder are not
        // removed here.
        outputFile = File(outputDir, "result_${System.currentTimeMillis()}.jpg")

        val settingsList = PhotoEditorSettingsList(false)
        // Assets.
        settingsList.getSettingsModel(AssetConfig::class.java).apply {
            // These ids are the ones the FontItem entries in the text tool's font list refer to.
            addAsset(FontAsset("helvetica_neue_roman", "Helvetica_Neue_LT_Pro_55_Roman.otf"))
            addAsset(FontAsset("helvetica_neue_medium", "Helvetica_Neue_LT_Pro_65_Medium.otf"))
            addAsset(FontAsset("helvetica_neue_bold", "Helvetica_Neue_LT_Pro_75_Bold.otf"))
        }
        settingsList.getSettingsModel(UiConfigFilter::class.java).setFilterList(
            FilterPackBasic.getFilterPack()
        )
        settingsList.getSettingsModel(UiConfigText::class.java).setFontList(
            listOf(
                FontItem("DEFAULT", "System"),
                FontItem("helvetica_neue_roman", "Helvetica Neue Roman"),
                FontItem("helvetica_neue_medium", "Helvetica Neue Medium"),
                FontItem("helvetica_neue_bold", "Helvetica Neue Bold")
            )
        )
        settingsList.getSettingsModel(UiConfigFrame::class.java).setFrameList(
            FramePackBasic.getFramePack()
        )
        settingsList.getSettingsModel(UiConfigOverlay::class.java).setOverlayList(
            OverlayPackBasic.getOverlayPack()
        )
        settingsList.getSettingsModel(UiConfigSticker::class.java).setStickerLists(
            PersonalStickerAddItem(),
            StickerPackEmoticons.getStickerCategory(),
            StickerPackShapes.getStickerCategory()
        )
        settingsList.getSettingsModel(PhotoEditorSaveSettings::class.java).apply {
            // Exports to the same file that the result handler checks as its fallback.
            setOutputToUri(Uri.fromFile(outputFile!!))
            setOutputMode(OutputMode.EXPORT_ALWAYS)
            setExportFormat(ImageExportFormat.JPEG)
        }
        settingsList.getSettingsModel(LoadSettings::class.java)
            .setSource(uri)

        // Throws if there is no current activity. Because this happens before the listener is
        // added, nothing is left registered.
        val activity = reactApplicationContext.currentActivity!!
        // Registered only once the editor is about to start, so a controller that never starts it
        // leaves no listener behind.
        reactApplicationContext.addActivityEventListener(activityEventListener)
        PhotoEditorBuilder(activity, CustomPESDKEditorActivity::class.java)
            .setSettingsList(settingsList)
            .startActivityForResult(activity, REQUEST_CODE)
    }
}
