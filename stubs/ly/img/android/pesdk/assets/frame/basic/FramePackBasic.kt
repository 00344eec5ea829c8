// Stand-in for the photo editor SDK (ly.img.android), which no registry here serves: only what this app calls.
package ly.img.android.pesdk.assets.frame.basic

/** The basic frames, by the thumbnails that R.drawable lists. */
object FramePackBasic {
    @JvmStatic
    fun getFramePack(): List<Any> = listOf(
        R.drawable.imgly_frame_art_decor_thumb,
        R.drawable.imgly_frame_black_passepartout_thumb,
        R.drawable.imgly_frame_dia_thumb,
        R.drawable.imgly_frame_wood_passepartout_thumb,
    )
}
