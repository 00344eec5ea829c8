/*
 * Turns an input stream into text, callable statically from Java via @JvmStatic.
 */
package wix.com.mediamanager.newupload

import java.io.InputStream

object Utils {
    /** The whole stream as UTF-8 text. */
    @JvmStatic
    fun readAll(input: InputStream): String = input.bufferedReader().readText()
}
