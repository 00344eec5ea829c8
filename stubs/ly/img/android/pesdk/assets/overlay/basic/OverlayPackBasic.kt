// Stand-in for the photo editor SDK (ly.img.android), which no registry here serves: only what this app calls.
package ly.img.android.pesdk.assets.overlay.basic

/** The basic overlays that R.drawable lists, without their thumbnails. */
object OverlayPackBasic {
    @JvmStatic
    fun getOverlayPack(): List<Any> = R.drawable::class.java.fields.filter { !it.name.endsWith("_thumb") }.map { it.getInt(null) }
}
