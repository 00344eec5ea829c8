// Stand-in for the photo editor SDK (ly.img.android), which no registry here serves: only what this app calls.
package ly.img.android.pesdk.ui.model.state

class UiConfigOverlay {
    private var overlays: List<Any> = emptyList()

    fun setOverlayList(overlays: List<Any>) {
        this.overlays = overlays
    }
}
