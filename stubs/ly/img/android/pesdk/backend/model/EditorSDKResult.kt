// Stand-in for the photo editor SDK (ly.img.android), which no registry here serves: only what this app calls.
package ly.img.android.pesdk.backend.model

import android.content.Intent
import android.net.Uri

/** The editor's result: the image it was given and the one it wrote. */
class EditorSDKResult(private val intent: Intent) {
    companion object {
        const val EXTRA_SOURCE_URI = "ly.img.android.SOURCE_URI"
        const val EXTRA_RESULT_URI = "ly.img.android.RESULT_URI"
    }

    @Suppress("DEPRECATION")
    val sourceUri: Uri? get() = intent.getParcelableExtra(EXTRA_SOURCE_URI)

    @Suppress("DEPRECATION")
    val resultUri: Uri? get() = intent.getParcelableExtra(EXTRA_RESULT_URI)
}
