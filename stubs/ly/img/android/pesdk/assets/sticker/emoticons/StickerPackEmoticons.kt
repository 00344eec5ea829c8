// Stand-in for the photo editor SDK (ly.img.android), which no registry here serves: only what this app calls.
package ly.img.android.pesdk.assets.sticker.emoticons

/** The emoticon stickers that R.drawable lists. */
object StickerPackEmoticons {
    @JvmStatic
    fun getStickerCategory(): List<Any> = R.drawable::class.java.fields.map { it.getInt(null) }
}
