/*
 * Called when a transformer animation starts and when it ends.
 */
package com.alrolio.nativecomponents.scaleview

interface AnimationListener {
  fun onAnimationStart()
  fun onAnimationEnd()
}
