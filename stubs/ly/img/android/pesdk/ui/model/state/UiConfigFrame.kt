// Stand-in for the photo editor SDK (ly.img.android), which no registry here serves: only what this app calls.
package ly.img.android.pesdk.ui.model.state

class UiConfigFrame {
    private var frames: List<Any> = emptyList()

    fun setFrameList(frames: List<Any>) {
        this.frames = frames
    }
}
