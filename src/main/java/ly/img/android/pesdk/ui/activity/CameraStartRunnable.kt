package ly.img.android.pesdk.ui.activity

import androidx.camera.core.CameraSelector
import ly.img.android.acs.CameraView
import ly.img.android.acs.constants.CameraFacing

class CameraStartRunnable(private val cameraView: CameraView, private val activity: CameraPreviewActivity) : Runnable {
    override fun run() {
        // Retry until the view has been laid out, then start the camera for the configured facing.
        if (cameraView.width <= 0) {
            // Re-posting this same instance repeats the check on a later pass, with no retry
            // limit.
            cameraView.post(this)
        } else when (activity.cameraState.cameraFacing) {
            // Only BACK picks the back camera; any other facing uses the front one.
            CameraFacing.BACK -> activity.startCamera(CameraSelector.DEFAULT_BACK_CAMERA)
            CameraFacing.FRONT -> activity.startCamera(CameraSelector.DEFAULT_FRONT_CAMERA)
            else -> activity.startCamera(CameraSelector.DEFAULT_FRONT_CAMERA)
        }
    }
}
