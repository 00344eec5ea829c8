/*
 * A React Native view group that hosts a ReactImageView and lets the user zoom and drag it over a
 * backdrop that starts black and fades as the image moves. When an image is added, a
 * shared-element entry transition runs first. Success or failure both lead to painting the
 * backdrop black and initializing gestures, and touches reach the gesture handler only after that.
 * Vertical-scroll callbacks feed both color animators, and the scroll animator's current color
 * becomes the dismiss animator's start color. Dismissal emits an event carrying the stored id.
 */
package com.alrolio.nativecomponents.scaleview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import androidx.annotation.Keep
import com.facebook.drawee.drawable.ScalingUtils.InterpolatingScaleType
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.views.image.ReactImageView
import com.facebook.react.views.view.ReactViewGroup
import com.alrolio.nativecomponents.scaleview.gestures.GestureHandler
import com.alrolio.nativecomponents.scaleview.react.EventEmitter
import com.alrolio.nativecomponents.scaleview.sharedelement.SharedElementDelegate
import wix.com.mediamanager.commons.extensions.setBackgroundColor as setBackgroundColorExt

@SuppressLint("ViewConstructor")
class ScaleView(context: Context, uiManagerModule: UIManagerModule, private val eventEmitter: EventEmitter) : ReactViewGroup(context), OnVerticalScrollListener, OnDismissListener {
  private val gestureHandler: GestureHandler = GestureHandler(context, this)
  internal val initializer: ScaleViewInitializer = ScaleViewInitializer(gestureHandler, this)
  private val backgroundAnimator = BackgroundColorAnimator(this, Color.BLACK)
  private val dismissColorAnimator = DismissColorAnimator(this)

  private val delegate = SharedElementDelegate(uiManagerModule)

  /**
   * Sent as is, possibly null, with the dismiss event.
   */
  private var dismissEventId: String? = null
  private var fromImageTag = -1
  private var child: ReactImageView? = null

  /**
   * Normal dispatch still runs afterwards, so children receive every touch while the gesture
   * handler also sees them.
   */
  override fun dispatchTouchEvent(event: MotionEvent): Boolean {
    if (initializer.isInitialized) {
      gestureHandler.handle(event)
    }
    return super.dispatchTouchEvent(event)
  }

  override fun onViewAdded(view: View) {
    super.onViewAdded(view)
    // This check runs after super.onViewAdded, so a rejected view is already added when the
    // exception is thrown.
    if (view !is ReactImageView) {
      throw RuntimeException("Only ReactImageView is supported as a direct child of ScaleView")
    }
    onReactImageViewAdded(view)
  }

  private fun onReactImageViewAdded(image: ReactImageView) {
    child = image
    // Deferred to a later main-thread message, so the transition starts only after the current
    // view addition returns.
    post {
      delegate.show(image, object : SharedElementDelegate.TransitionListener() {
        override fun onComplete() {
          showImmediate()
        }

        override fun onError() {
          showImmediate()
        }
      })
    }
  }

  /**
   * Both transition outcomes lead here, so gestures get set up even when the shared-element
   * animation fails.
   */
  internal fun showImmediate() {
    this.setBackgroundColorExt(Color.BLACK)
    initializer.init(child)
  }

  @Keep
  fun setMatrixTransform(value: Float) {
    val type = child?.hierarchy?.actualImageScaleType
    if (type is InterpolatingScaleType) {
      type.setValue(value)
      child?.invalidate()

      // The backdrop runs opposite to the scale value. A value of 1 gives fraction 0, which is
      // solid black, and a value of 0 gives fraction 1, which is transparent.
      val inverseValue = 1 - value
      backgroundAnimator.setFraction(inverseValue)
    }
  }

  @Keep
  override fun setClipBounds(clipBounds: Rect) {
    child?.clipBounds = clipBounds
  }

  override fun onVerticalScroll(scrollY: Float) {
    backgroundAnimator.onImageDyChanged(scrollY)
    // This must follow the line above, because it copies the color just computed for this scroll
    // as the dismiss fade's starting color.
    dismissColorAnimator.setStartValues(scrollY, backgroundAnimator.currentColor)
  }

  override fun onDismissVerticalScroll(fraction: Float) {
    dismissColorAnimator.setValue(fraction)
  }

  override fun onDismissed() {
    eventEmitter.emitDismissEvent(dismissEventId)
  }

  /**
   * This works like setMatrixTransform but leaves the background color untouched.
   */
  @Keep
  fun setTransform(fraction: Float) {
    val type = child?.hierarchy?.actualImageScaleType
    if (type is InterpolatingScaleType) {
      type.setValue(fraction)
      child?.invalidate()
    }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    delegate.onDetachedFromWindow(fromImageTag)
  }

  fun setDismissEventId(dismissEventId: String?) {
    this.dismissEventId = dismissEventId
  }

  fun setFromImageTag(fromImageTag: Int) {
    // The tag is kept here for onDetachedFromWindow and is also handed to the delegate.
    this.fromImageTag = fromImageTag
    delegate.fromImageTag = fromImageTag
  }
}
