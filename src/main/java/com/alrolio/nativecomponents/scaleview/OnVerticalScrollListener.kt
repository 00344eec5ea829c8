/*
 * Callback that receives a vertical scroll amount as scrollY.
 */
package com.alrolio.nativecomponents.scaleview

interface OnVerticalScrollListener {
  fun onVerticalScroll(scrollY: Float)
}
