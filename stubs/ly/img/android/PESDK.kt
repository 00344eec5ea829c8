// Stand-in for the photo editor SDK (ly.img.android), which no registry here serves: only what this app calls.
package ly.img.android

object PESDK {
    /** No licence can be verified here, so every licence is refused. */
    @JvmStatic
    fun initSDKWithLicenseData(license: String) {
        throw SecurityException("The photo editor licence can't be verified")
    }
}
