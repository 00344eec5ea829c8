/*
 * Builds a fixed-length 0 to 1 animator on the ScaleView's "transform" property and forwards its
 * progress and completion to the dismiss listener.
 */
package com.alrolio.nativecomponents.scaleview.gestures.transformers.animators

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import com.alrolio.nativecomponents.scaleview.OnDismissListener
import com.alrolio.nativecomponents.scaleview.ScaleView

class DismissAnimatorCreator(private val parent: ScaleView?, private val dismissListener: OnDismissListener?) {
    companion object {
        /**
         * Fixed at 220 ms, independent of the system animation setting.
         */
        private const val DURATION = 220L
    }

    fun create(): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(parent, "transform", 0f, 1f)
                .setDuration(DURATION)

        // The fraction runs from 0 to 1 on each frame.
        animator.addUpdateListener { animation -> dismissListener?.onDismissVerticalScroll(animation.animatedFraction) }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                dismissListener?.onDismissed()
            }
        })

        return animator
    }
}
