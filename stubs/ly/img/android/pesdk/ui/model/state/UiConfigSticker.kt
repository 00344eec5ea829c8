// Stand-in for the photo editor SDK (ly.img.android), which no registry here serves: only what this app calls.
package ly.img.android.pesdk.ui.model.state

class UiConfigSticker {
    private var stickerLists: List<Any> = emptyList()

    fun setStickerLists(vararg stickerLists: Any) {
        this.stickerLists = stickerLists.toList()
    }
}
