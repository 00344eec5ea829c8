// Stand-in for the photo editor SDK (ly.img.android), which no registry here serves: only what this app calls.
package ly.img.android

import android.content.Context

object IMGLY {
    private var context: Context? = null

    @JvmStatic
    fun initSDK(context: Context) {
        this.context = context.applicationContext
    }

    /** No licence can be verified here, so authorisation always fails. */
    @JvmStatic
    fun authorize() {
        throw SecurityException("The photo editor licence can't be verified")
    }
}
