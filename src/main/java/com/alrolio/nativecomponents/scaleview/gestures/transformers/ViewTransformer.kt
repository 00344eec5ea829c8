/*
 * The contract GestureHandler drives: scale begin, change and end, pan and pan end, fling end,
 * double-tap zoom and dismiss. Calls that may animate take an AnimationListener. GestureHandler
 * checks isAnimating before a fling and isScaled before a dismiss.
 */
package com.alrolio.nativecomponents.scaleview.gestures.transformers

import android.view.View
import com.alrolio.nativecomponents.scaleview.AnimationListener
import com.alrolio.nativecomponents.scaleview.OnDismissListener
import com.alrolio.nativecomponents.scaleview.utils.ScrollDirection

interface ViewTransformer {
  val isAnimating: Boolean
  fun onScaleBegin(focusX: Float, focusY: Float)
  fun onScaleChanged(scaleFactor: Float, focusX: Float, focusY: Float)
  fun onScaleEnd(animationListener: AnimationListener)
  fun onScroll(dx: Float, dy: Float): Boolean
  fun onScrollEnd(animationListener: AnimationListener)
  fun onFlingEnd(animationListener: AnimationListener)
  fun dismiss(scrollDirection: ScrollDirection?, onDismissListener: OnDismissListener)
  fun reset(animationListener: AnimationListener)
  fun zoom(animationListener: AnimationListener)
  fun isScaled(): Boolean
  fun getView(): View?
}
