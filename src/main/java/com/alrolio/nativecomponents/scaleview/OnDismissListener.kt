/*
 * Told of a dismissing drag's progress as a fraction, and of its end.
 */
package com.alrolio.nativecomponents.scaleview

interface OnDismissListener {
  fun onDismissVerticalScroll(fraction: Float)
  fun onDismissed()
}
