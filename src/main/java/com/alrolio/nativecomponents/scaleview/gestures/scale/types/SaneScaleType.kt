/*
 * Wraps a Fresco scale type with the viewer's pinch and pan state, and makes the states the viewer
 * animates to: aligned, initial, zoomed and off screen. Each draw records the view bounds and
 * where the initial type placed the image. The derived states read these, so they are meaningful
 * only after a draw. All are new instances except setDismissing, which moves this one.
 */
package com.alrolio.nativecomponents.scaleview.gestures.scale.types

import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import com.alrolio.nativecomponents.scaleview.utils.ScrollDirection
import com.facebook.drawee.drawable.ScalingUtils

/**
 * The image's initial scale type with the user's scale and translation on top: a point p of the
 * initially placed image is drawn at scale * p + (scrollX, scrollY).
 */
class SaneScaleType(private val initialType: ScalingUtils.ScaleType) : ScalingUtils.ScaleType {
  companion object {
    private const val MIN_SCALE = 1f
    private const val MAX_SCALE = 4f
    private const val ZOOM_SCALE = 2.5f
    private const val EPSILON = 0.001f
  }

  private var scale = 1f
  var scrollX = 0f
    private set
  var scrollY = 0f
    private set
  // What reset() returns to: no zoom for the initial type, the zoom for the zoomed one.
  private var baseScale = 1f
  private var baseScrollX = 0f
  private var baseScrollY = 0f
  private var focusX = 0f
  private var focusY = 0f
  // The bounds and the initially placed image from the last draw.
  private val parentBounds = Rect()
  private val initialImage = RectF()

  override fun getTransform(outTransform: Matrix, parentRect: Rect, childWidth: Int, childHeight: Int, focusX: Float, focusY: Float): Matrix {
    initialType.getTransform(outTransform, parentRect, childWidth, childHeight, focusX, focusY)
    parentBounds.set(parentRect)
    initialImage.set(0f, 0f, childWidth.toFloat(), childHeight.toFloat())
    // Where the initial type alone puts the image, in view coordinates; alignment reads it.
    outTransform.mapRect(initialImage)
    outTransform.postScale(scale, scale)
    outTransform.postTranslate(scrollX, scrollY)
    return outTransform
  }

  /** Scales by scaleFactor, keeping the focus point where it is. */
  fun setScale(scaleFactor: Float, focusX: Float, focusY: Float) {
    // Keeps the point under the focus fixed. With scale 1, scrollX 0, factor 2 and focusX 100,
    // scrollX becomes -100, and the image point at 100 is drawn at 2 * 100 - 100 = 100.
    scale *= scaleFactor
    scrollX = scaleFactor * scrollX + (1 - scaleFactor) * focusX
    scrollY = scaleFactor * scrollY + (1 - scaleFactor) * focusY
  }

  fun translate(dx: Float, dy: Float) {
    scrollX += dx
    scrollY += dy
  }

  fun onScaleBegin(focusX: Float, focusY: Float) {
    this.focusX = focusX
    this.focusY = focusY
  }

  /** A pinch may overshoot; at its end the scale is brought back to the largest allowed. */
  fun onScaleEnd() {
    // For example, scale 5 is multiplied by 4 / 5 about the pinch's starting focus; a scale below
    // MIN_SCALE is not changed here.
    if (scale > MAX_SCALE) setScale(MAX_SCALE / scale, focusX, focusY)
  }

  /**
   * EPSILON absorbs float drift, so a scale of 1.0004 still counts as unscaled.
   */
  val isScaled: Boolean
    get() = scale > MIN_SCALE + EPSILON

  val isScaledDown: Boolean
    get() = scale < MIN_SCALE - EPSILON

  val isNotAligned: Boolean
    get() = alignedScaleType.let { Math.abs(it.scrollX - scrollX) > EPSILON || Math.abs(it.scrollY - scrollY) > EPSILON }

  /**
   * A fresh type with no scale or scroll, sharing only the recorded bounds.
   */
  val initialScaleType: SaneScaleType
    get() = SaneScaleType(initialType).also { it.copyBounds(this) }

  /** The initial type zoomed on the middle of the view. */
  val zoomedScaleType: SaneScaleType
    get() = initialScaleType.apply {
      // Zooms about the view centre: for bounds 0 to 1000 wide, scrollX becomes (1 - 2.5) * 500 =
      // -750. The base values are set so that reset returns to this zoom.
      setScale(ZOOM_SCALE, parentBounds.exactCenterX(), parentBounds.exactCenterY())
      baseScale = scale
      baseScrollX = scrollX
      baseScrollY = scrollY
    }

  /** This type moved so that the scaled image leaves no gap it could fill, and centred where it is smaller than the view. */
  val alignedScaleType: SaneScaleType
    get() = copy().apply {
      scrollX += alignment(initialImage.left * scale + scrollX, initialImage.right * scale + scrollX, parentBounds.left.toFloat(), parentBounds.right.toFloat())
      scrollY += alignment(initialImage.top * scale + scrollY, initialImage.bottom * scale + scrollY, parentBounds.top.toFloat(), parentBounds.bottom.toFloat())
    }

  /**
   * Gives the shift for one axis: an image no longer than the view is centred, and a longer one
   * moves only to close a gap. For a view of 0..1000, an image at 50..850 shifts by 50, one at
   * 100..2100 by -100 and one at -1500..500 by 500.
   */
  private fun alignment(start: Float, end: Float, min: Float, max: Float): Float = when {
    end - start <= max - min -> (min + max) / 2 - (start + end) / 2
    start > min -> min - start
    end < max -> max - end
    else -> 0f
  }

  /**
   * The base values are the identity unless this instance came from zoomedScaleType.
   */
  fun reset() {
    scale = baseScale
    scrollX = baseScrollX
    scrollY = baseScrollY
  }

  /** Moves the image out of the view in the direction of the dismissing fling. */
  fun setDismissing(scrollDirection: ScrollDirection?): SaneScaleType {
    val distance = parentBounds.height().toFloat()
    // Moves by one full view height, and a null direction moves it down.
    scrollY += if (scrollDirection == ScrollDirection.UP) -distance else distance
    return this
  }

  /**
   * Copies every field so the copy can change without touching this one; the bounds come from the
   * last draw.
   */
  fun copy(): SaneScaleType = SaneScaleType(initialType).also {
    it.copyBounds(this)
    it.scale = scale
    it.scrollX = scrollX
    it.scrollY = scrollY
    it.baseScale = baseScale
    it.baseScrollX = baseScrollX
    it.baseScrollY = baseScrollY
    it.focusX = focusX
    it.focusY = focusY
  }

  private fun copyBounds(other: SaneScaleType) {
    parentBounds.set(other.parentBounds)
    initialImage.set(other.initialImage)
  }
}
