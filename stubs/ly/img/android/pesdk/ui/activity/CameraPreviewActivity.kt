// Stand-in for the photo editor SDK (ly.img.android), which no registry here serves: only what this app calls.
package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.os.Bundle
import androidx.camera.core.CameraSelector
import ly.img.android.acs.CameraView
import ly.img.android.pesdk.backend.model.state.CameraState

/** The camera screen. The device is not rebuilt: startCamera keeps the camera it was asked for. */
open class CameraPreviewActivity : Activity() {
    val cameraState = CameraState()
    lateinit var cameraView: CameraView
        private set
    var startedCamera: CameraSelector? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cameraView = CameraView(this)
        setContentView(cameraView)
    }

    override fun onStart() {
        super.onStart()
        cameraView.post(CameraStartRunnable(cameraView, this))
    }

    fun startCamera(cameraSelector: CameraSelector) {
        startedCamera = cameraSelector
    }
}
