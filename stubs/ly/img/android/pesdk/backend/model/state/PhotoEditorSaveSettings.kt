// Stand-in for the photo editor SDK (ly.img.android), which no registry here serves: only what this app calls.
package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat
import ly.img.android.pesdk.backend.model.constant.OutputMode

class PhotoEditorSaveSettings {
    var outputUri: Uri? = null
        private set
    private var outputMode = OutputMode.EXPORT_ALWAYS
    private var exportFormat = ImageExportFormat.JPEG

    fun setOutputToUri(uri: Uri) {
        outputUri = uri
    }

    /**
     * Only stored here; the real SDK exports by these.
     */
    fun setOutputMode(mode: OutputMode) {
        outputMode = mode
    }

    fun setExportFormat(format: ImageExportFormat) {
        exportFormat = format
    }
}
