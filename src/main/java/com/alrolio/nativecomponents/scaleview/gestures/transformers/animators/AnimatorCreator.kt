/*
 * Builds an ObjectAnimator that runs the parent ScaleView's "transform" property from 0 to 1 over
 * the system short animation time with ease-in-out timing. The animation listener is notified when
 * the animator is created and when it ends. While it runs, a purely vertical offset is reported
 * shrinking toward zero. At the end, the target scale type is installed, which replaces the
 * caller's InterpolatingScaleType.
 */
package com.alrolio.nativecomponents.scaleview.gestures.transformers.animators

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.alrolio.nativecomponents.scaleview.AnimationListener
import com.alrolio.nativecomponents.scaleview.OnVerticalScrollListener
import com.alrolio.nativecomponents.scaleview.ScaleView
import com.alrolio.nativecomponents.scaleview.gestures.scale.types.SaneScaleType

class AnimatorCreator(
    private val parent: ScaleView?,
    private val from: SaneScaleType?,
    private val to: ScalingUtils.ScaleType?,
    private val verticalScrollListener: OnVerticalScrollListener?,
    private val animationListener: AnimationListener?,
    private val hierarchy: GenericDraweeHierarchy?
) {
    fun create(): ObjectAnimator {
        // Start is reported when create is called, not when the caller later calls start.
        animationListener?.onAnimationStart()

        val animator = ObjectAnimator.ofFloat(parent, "transform", 0f, 1f)
        // The duration falls back to 0 ms when there is no parent or resources.
        val duration = parent?.resources?.getInteger(android.R.integer.config_shortAnimTime)?.toLong() ?: 0L
        animator.setDuration(duration)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                if (isVerticalScroll && from != null && verticalScrollListener != null) {
                    // For example, a scrollY of 300 at fraction 0.25 reports 225 and reaches 0 on
                    // the final frame.
                    verticalScrollListener.onVerticalScroll(from.scrollY * (1 - animation.animatedFraction))
                }
            }

            // This applies only when the starting type has no horizontal offset.
            private val isVerticalScroll: Boolean
                get() = from?.scrollX == 0f
        })
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Setting `to` ends the interpolating state, so the transformer accepts gestures
                // again.
                hierarchy?.actualImageScaleType = to
                animationListener?.onAnimationEnd()
            }
        })

        return animator
    }
}
