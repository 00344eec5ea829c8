// Stand-in for the photo editor SDK (ly.img.android), which no registry here serves: only what this app calls.
package ly.img.android.pesdk.backend.model.state

import ly.img.android.acs.constants.CameraFacing

class CameraState {
    var cameraFacing = CameraFacing.BACK
}
