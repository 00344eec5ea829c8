// Stand-in for the photo editor SDK (ly.img.android), which no registry here serves: only what this app calls.
package ly.img.android.acs

import android.content.Context
import android.widget.FrameLayout

/** Where the camera preview is shown. */
class CameraView(context: Context) : FrameLayout(context)
