// Stand-in for the photo editor SDK (ly.img.android), which no registry here serves: only what this app calls.
package ly.img.android.pesdk.backend.model.config

class FontAsset(val id: String, val fontPath: String)
