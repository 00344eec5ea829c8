// Stand-in for the photo editor SDK (ly.img.android), which no registry here serves: only what this app calls.
package ly.img.android.pesdk.assets.filter.basic

/** The filter pack's assets are not served here: the pack is empty. */
object FilterPackBasic {
    @JvmStatic
    fun getFilterPack(): List<Any> = emptyList()
}
