// Stand-in for the photo editor SDK (ly.img.android), which no registry here serves: only what this app calls.
package ly.img.android.pesdk.ui.model.state

import ly.img.android.pesdk.ui.panels.item.FontItem

class UiConfigText {
    private var fonts: List<FontItem> = emptyList()

    fun setFontList(fonts: List<FontItem>) {
        this.fonts = fonts
    }
}
