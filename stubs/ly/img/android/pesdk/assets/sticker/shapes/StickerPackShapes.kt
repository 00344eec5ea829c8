// Stand-in for the photo editor SDK (ly.img.android), which no registry here serves: only what this app calls.
package ly.img.android.pesdk.assets.sticker.shapes

/** The shapes pack's assets are not served here: the category is empty. */
object StickerPackShapes {
    @JvmStatic
    fun getStickerCategory(): List<Any> = emptyList()
}
