/*
 * Fades a view's background to transparent during dismissal, starting from whatever color was last
 * recorded. Callers store that color with setStartValues, and each later setValue blends from it
 * toward transparent by the given fraction.
 */
package com.alrolio.nativecomponents.scaleview

import android.animation.ArgbEvaluator
import android.graphics.Color
import android.view.View
import com.alrolio.utilities.ViewUtils

class DismissColorAnimator(private val view: View) {

  private val evaluator = ArgbEvaluator()
  private var startColor: Int = 0
  private var dy: Float = 0f
  private var endScrollY: Float = 0f

  init {
    getColorEvaluatorEndValue(view)
  }

  private fun getColorEvaluatorEndValue(view: View) {
    ViewUtils.runOnPreDraw(view) {
      val parent = view.parent as View
      // This is half the spare vertical room in the parent: a parent of 1000 and a view of 600
      // give 200. The cast requires the parent to be a View.
      endScrollY = (parent.height - view.height) * 0.5f
    }
  }

  fun setStartValues(dy: Float, color: Int) {
    this.dy = dy
    startColor = color
  }

  fun setValue(fraction: Float) {
    val intValue = evaluator.evaluate(fraction, startColor, Color.TRANSPARENT) as Int
    view.setBackgroundColor(intValue)
  }
}
