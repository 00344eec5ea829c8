/*
 * View helpers: one runs code once just before the next draw, when layout sizes are known, and the
 * other searches a view tree for a child of a given class.
 */
package com.alrolio.utilities

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OneShotPreDrawListener

object ViewUtils {
  /** Runs block once, at the view's next pre-draw. */
  fun runOnPreDraw(view: View, block: () -> Unit) {
    OneShotPreDrawListener.add(view, block)
  }

  /** The first descendant of the given class, depth first, or null. */
  fun findChildByClass(root: ViewGroup, clazz: Class<*>): View? {
    for (i in 0 until root.childCount) {
      val child = root.getChildAt(i)
      if (clazz.isInstance(child)) return child
      // The recursion returns a match in a nested group before it checks later siblings, which
      // makes the search depth first; a null from a subtree lets the loop go on.
      if (child is ViewGroup) findChildByClass(child, clazz)?.let { return it }
    }
    return null
  }
}
