/*
 * Runs the viewer's opening transition: show finds the source image by its React tag and animates
 * the viewer's image from the source's place and scale type to its own. Fresco's
 * InterpolatingScaleType is advanced by an animator on the parent's matrixTransform property.
 * Meanwhile the clip bounds grow from the source rect to the full image, and callers learn the
 * outcome through TransitionListener.
 */
package com.alrolio.nativecomponents.scaleview.sharedelement

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.RectEvaluator
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.alrolio.nativecomponents.scaleview.ReactViewHelper
import com.alrolio.nativecomponents.scaleview.utils.ReactHacks
import com.alrolio.utilities.ViewUtils
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.drawable.ScalingUtils.InterpolatingScaleType
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.views.image.ReactImageView

/**
 * Moves ScaleView's image in from the image whose tag is fromImageTag, through ScaleView's
 * matrixTransform and clipBounds setters. The source image is hidden until the viewer detaches.
 */
class SharedElementDelegate(private val uiManager: UIManagerModule) {
  abstract class TransitionListener {
    abstract fun onComplete()
    abstract fun onError()
  }

  /**
   * A value of -1 means no source image; ScaleViewManager sets it from the fromImageTag prop.
   */
  var fromImageTag = -1

  fun show(image: ReactImageView, listener: TransitionListener) {
    if (fromImageTag < 0) {
      listener.onError()
      return
    }
    ReactViewHelper<ReactImageView>(uiManager).performOnView(fromImageTag, listener, ReactImageView::class.java) { source ->
      animateFrom(source, image, listener)
    }
  }

  private fun animateFrom(source: ReactImageView, image: ReactImageView, listener: TransitionListener) {
    val parent = image.parent as View? ?: return listener.onError()
    val sourceLocation = IntArray(2).also { source.getLocationInWindow(it) }
    val imageLocation = IntArray(2).also { image.getLocationInWindow(it) }
    val left = sourceLocation[0] - imageLocation[0]
    val top = sourceLocation[1] - imageLocation[1]
    // The source's rect in the image's coordinates: a 100 by 100 source at window (40, 300) over
    // an image at (0, 0) gives (40, 300, 140, 400).
    val from = Rect(left, top, left + source.width, top + source.height)
    val to = Rect(0, 0, image.width, image.height)

    val hierarchy = image.hierarchy
    // Checked before the source is hidden, so a failure here leaves the screen as it was.
    val targetType = hierarchy.actualImageScaleType ?: return listener.onError()
    val sourceType = source.hierarchy.actualImageScaleType ?: ScalingUtils.ScaleType.FIT_CENTER
    // The image starts at the source's scale type and rect and ends at its own.
    hierarchy.actualImageScaleType = InterpolatingScaleType(sourceType, targetType, from, to)
    source.visibility = View.INVISIBLE

    // ObjectAnimator calls the parent's setMatrixTransform and setClipBounds by name, so the
    // parent needs both setters.
    AnimatorSet().apply {
      playTogether(
        ObjectAnimator.ofFloat(parent, "matrixTransform", 0f, 1f),
        ObjectAnimator.ofObject(parent, "clipBounds", RectEvaluator(), from, to)
      )
      duration = parent.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
      addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
          // Put back so that later draws no longer depend on the interpolation.
          hierarchy.actualImageScaleType = targetType
          listener.onComplete()
        }
      })
      start()
    }
  }

  /** Shows the source image again. */
  fun onDetachedFromWindow(tag: Int) {
    if (tag < 0) return
    val manager = ReactHacks.getNativeViewHierarchyManager(uiManager) ?: return
    // resolveView throws for an unknown tag, so a missing view ends here.
    val view = runCatching { manager.resolveView(tag) }.getOrNull() ?: return
    // A wrapping ViewGroup is searched for its ReactImageView.
    val source = if (view is ReactImageView || view !is ViewGroup) view else ViewUtils.findChildByClass(view, ReactImageView::class.java)
    source?.visibility = View.VISIBLE
  }
}
