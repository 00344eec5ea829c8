// Stand-in for the photo editor SDK (ly.img.android), which no registry here serves: only what this app calls.
package ly.img.android.pesdk.backend.model.constant

enum class ImageExportFormat { JPEG }
