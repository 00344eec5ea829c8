/*
 * Names the two vertical directions a scroll can take.
 */
package com.alrolio.nativecomponents.scaleview.utils

enum class ScrollDirection {
  /**
   * A `when` that covers both constants needs no `else` branch.
   */
  UP, DOWN
}
