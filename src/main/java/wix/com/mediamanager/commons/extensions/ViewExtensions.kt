/*
 * Puts one packed ARGB color into a new color drawable as the view's background.
 */
package wix.com.mediamanager.commons.extensions

import android.graphics.drawable.ColorDrawable
import android.view.View

/** Paints the background with the color, in a drawable of its own. */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun View.setBackgroundColor(color: Int) {
  background = ColorDrawable(color)
}
