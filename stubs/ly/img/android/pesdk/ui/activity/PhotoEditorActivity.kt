// Stand-in for the photo editor SDK (ly.img.android), which no registry here serves: only what this app calls.
package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import ly.img.android.pesdk.backend.model.EditorSDKResult

/**
 * The editor, with no tools: it writes the source image unchanged as a JPEG to the output URI and
 * finishes with both URIs, or cancels when the source can't be read.
 */
open class PhotoEditorActivity : Activity() {
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val source = intent.getParcelableExtra<Uri>(EditorSDKResult.EXTRA_SOURCE_URI)
        val output = intent.getParcelableExtra<Uri>(PhotoEditorBuilder.EXTRA_OUTPUT_URI)
        val bitmap = runCatching { contentResolver.openInputStream(source!!)!!.use { BitmapFactory.decodeStream(it) } }.getOrNull()
        val written = bitmap != null && output != null && runCatching {
            contentResolver.openOutputStream(output)!!.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        }.getOrDefault(false)
        if (written) {
            setResult(RESULT_OK, Intent()
                .putExtra(EditorSDKResult.EXTRA_SOURCE_URI, source)
                .putExtra(EditorSDKResult.EXTRA_RESULT_URI, output))
        } else {
            setResult(RESULT_CANCELED)
        }
        // Finishes inside onCreate without showing any screen, unlike the real editor, which stays
        // open until the user exports or cancels.
        finish()
    }
}
