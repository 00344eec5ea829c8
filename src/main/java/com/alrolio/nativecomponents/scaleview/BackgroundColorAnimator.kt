/*
 * Fades a view's background from a fixed start color to fully transparent. The fade is driven
 * either by a fraction given directly or by how far an image has been dragged vertically. The drag
 * distance for a full fade is measured once the view has a height, just before it draws.
 */
package com.alrolio.nativecomponents.scaleview

import android.animation.ArgbEvaluator
import android.graphics.Color
import android.view.View
import com.alrolio.utilities.ViewUtils

class BackgroundColorAnimator(private val view: View, private val startColor: Int) {

  companion object {
    private const val THRESHOLD = 1.0f
  }

  private val evaluator = ArgbEvaluator()
  var currentColor: Int = 0
    private set
  private var endScrollY: Float = 0f

  init {
    getColorEvaluatorEndValue(view)
  }

  private fun getColorEvaluatorEndValue(view: View) {
    ViewUtils.runOnPreDraw(view) {
      endScrollY = view.height * THRESHOLD * 0.5f
    }
  }

  fun onImageDyChanged(dy: Float) {
    // A full fade takes a drag of half the view's height. With a height of 800, endScrollY is 400,
    // so a drag of 200 in either direction gives 0.5, and anything past 400 clamps to THRESHOLD.
    val fraction = Math.min(THRESHOLD, Math.abs(dy) / endScrollY)
    setFraction(fraction)
  }

  fun setFraction(fraction: Float) {
    currentColor = evaluator.evaluate(fraction, startColor, Color.TRANSPARENT) as Int
    view.setBackgroundColor(currentColor)
  }
}
