// Stand-in for the photo editor SDK (ly.img.android), which no registry here serves: only what this app calls.
package ly.img.android.acs.constants

enum class CameraFacing { BACK, FRONT }
