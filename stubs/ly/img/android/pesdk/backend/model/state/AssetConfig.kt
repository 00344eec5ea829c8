// Stand-in for the photo editor SDK (ly.img.android), which no registry here serves: only what this app calls.
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.config.FontAsset

class AssetConfig {
    private val assets = mutableListOf<FontAsset>()

    fun addAsset(asset: FontAsset) {
        assets += asset
    }
}
