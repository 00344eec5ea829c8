/*
 * Feeds each touch event to a scale detector and a gesture detector, whose callbacks drive the
 * ViewTransformer given to setViewTransformer. With no transformer set, gestures do nothing.
 * isScrolling and isFlung make lifting a finger end a pan exactly once, through either onFlingEnd
 * or onScrollEnd. It also serves as the transformer's AnimationListener, blocking parent touch
 * interception while an animation runs.
 */
package com.alrolio.nativecomponents.scaleview.gestures

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ViewConfiguration
import com.alrolio.nativecomponents.scaleview.AnimationListener
import com.alrolio.nativecomponents.scaleview.ScaleView
import com.alrolio.nativecomponents.scaleview.gestures.transformers.ViewTransformer
import com.alrolio.nativecomponents.scaleview.utils.ScrollDirection
import kotlin.math.abs

/** Turns ScaleView's touches into pinch, pan, fling, dismiss and double-tap calls on the transformer. */
class GestureHandler(context: Context, private val scaleView: ScaleView) : AnimationListener {
  companion object {
    // A dismissing fling must be this many times faster than the system's minimum fling.
    private const val DISMISS_VELOCITY_FACTOR = 8
  }

  private var transformer: ViewTransformer? = null
  /**
   * Set by an accepted one-finger pan and cleared when the finger lifts.
   */
  private var isScrolling = false
  /**
   * Set by any accepted fling and cleared on the next ACTION_DOWN.
   */
  private var isFlung = false
  /**
   * For example, a minimum fling of 50 px/s gives a dismiss threshold of 400 px/s.
   */
  private val dismissVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity * DISMISS_VELOCITY_FACTOR

  private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
      transformer?.onScaleBegin(detector.focusX, detector.focusY)
      return true
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
      transformer?.onScaleChanged(detector.scaleFactor, detector.focusX, detector.focusY)
      return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
      transformer?.onScaleEnd(this@GestureHandler)
    }
  })

  private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
      // Pans are ignored during a pinch or with more than one finger, so a pinch never also moves
      // the image.
      if (scaleDetector.isInProgress || e2.pointerCount > 1) return false
      isScrolling = true
      // GestureDetector gives the last position minus the current one, so the distances are
      // negated to get the finger's movement.
      return transformer?.onScroll(-distanceX, -distanceY) ?: false
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
      val transformer = transformer?.takeUnless { it.isAnimating } ?: return false
      isFlung = true
      // A fling dismisses only at scale 1 when it is mostly vertical and fast enough. With a 400
      // px/s threshold, velocities (100, -900) dismiss UP, while (900, -900) end as a plain fling.
      if (!transformer.isScaled() && abs(velocityY) > dismissVelocity && abs(velocityY) > abs(velocityX)) {
        transformer.dismiss(if (velocityY < 0) ScrollDirection.UP else ScrollDirection.DOWN, scaleView)
      } else {
        transformer.onFlingEnd(this@GestureHandler)
      }
      return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
      transformer?.zoom(this@GestureHandler)
      return true
    }
  })

  fun setViewTransformer(viewTransformer: ViewTransformer) {
    transformer = viewTransformer
  }

  fun handle(event: MotionEvent) {
    // Reset before the detectors see the event, so a fling from the previous gesture can't
    // suppress this gesture's onScrollEnd.
    if (event.actionMasked == MotionEvent.ACTION_DOWN) isFlung = false
    // The scale detector runs first so that isInProgress is current when the gesture detector's
    // onScroll checks it.
    scaleDetector.onTouchEvent(event)
    gestureDetector.onTouchEvent(event)
    val isLift = event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL
    if (isLift && isScrolling) {
      isScrolling = false
      // A fling has already ended the pan.
      if (!isFlung) transformer?.onScrollEnd(this)
    }
  }

  override fun onAnimationStart() {
    scaleView.requestDisallowInterceptTouchEvent(true)
  }

  override fun onAnimationEnd() {
    scaleView.requestDisallowInterceptTouchEvent(false)
  }
}
