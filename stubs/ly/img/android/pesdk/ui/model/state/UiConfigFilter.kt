// Stand-in for the photo editor SDK (ly.img.android), which no registry here serves: only what this app calls.
package ly.img.android.pesdk.ui.model.state

class UiConfigFilter {
    private var filters: List<Any> = emptyList()

    fun setFilterList(filters: List<Any>) {
        this.filters = filters
    }
}
