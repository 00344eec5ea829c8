// Stand-in for the photo editor SDK (ly.img.android), which no registry here serves: only what this app calls.
package ly.img.android.pesdk.backend.model.state

import android.net.Uri

class LoadSettings {
    var source: Uri? = null
        private set

    fun setSource(uri: Uri) {
        source = uri
    }
}
