/*
 * Maps gesture callbacks onto Fresco scale types that are installed on a ReactImageView's drawee
 * hierarchy. The hierarchy's current actual image scale type is the only state. It holds a
 * SaneScaleType while idle and an InterpolatingScaleType while an animation runs, and isAnimating
 * tests exactly that. Each live gesture step builds a new type from the current one, adjusts it
 * and sets it back. Gesture ends choose reset, align or dismiss, which install an interpolating
 * type and start an animator.
 */
package com.alrolio.nativecomponents.scaleview.gestures.transformers

import android.view.View
import com.facebook.drawee.drawable.ScalingUtils.InterpolatingScaleType
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.react.views.image.ReactImageView
import com.alrolio.nativecomponents.scaleview.AnimationListener
import com.alrolio.nativecomponents.scaleview.OnDismissListener
import com.alrolio.nativecomponents.scaleview.OnVerticalScrollListener
import com.alrolio.nativecomponents.scaleview.ScaleView
import com.alrolio.nativecomponents.scaleview.gestures.scale.types.SaneScaleType
import com.alrolio.nativecomponents.scaleview.gestures.scale.types.ScaleTypeFactory
import com.alrolio.nativecomponents.scaleview.gestures.transformers.animators.AnimatorCreator
import com.alrolio.nativecomponents.scaleview.gestures.transformers.animators.DismissAnimatorCreator
import com.alrolio.nativecomponents.scaleview.utils.ScrollDirection

class ReactImageViewTransformer(private val image: ReactImageView?, private val verticalScrollListener: OnVerticalScrollListener) : ViewTransformer {
    /**
     * Resolved once at construction; it is null when image is null or its parent is not a
     * ScaleView.
     */
    private val parent = image?.parent as? ScaleView
    private val hierarchy: GenericDraweeHierarchy? = image?.hierarchy

    override fun onScaleChanged(scaleFactor: Float, focusX: Float, focusY: Float) {
        if (!isAnimating) {
            // The current type is not changed in place; a new one is made from it, scaled about
            // the focus point and set back.
            val type = ScaleTypeFactory.create(scaleType)
            type.setScale(scaleFactor, focusX, focusY)
            hierarchy?.actualImageScaleType = type
        }
    }

    override fun onScroll(dx: Float, dy: Float): Boolean {
        if (isAnimating) return false

        var mutableDX = dx

        // Horizontal movement is only allowed while the image is scaled
        if (scaleType?.isScaled != true) {
            mutableDX = 0f
        }

        val type = ScaleTypeFactory.create(scaleType)
        type.translate(mutableDX, dy)
        hierarchy?.actualImageScaleType = type

        // Vertical scroll is reported only for a purely vertical move of an unscaled image.
        if (mutableDX == 0f && !type.isScaled) {
            verticalScrollListener.onVerticalScroll(type.scrollY)
        }

        return true
    }

    override fun reset(animationListener: AnimationListener) {
        if (!isAnimating) {
            val type = scaleType
            val initial = type?.initialScaleType
            initial?.reset()

            // Installing the InterpolatingScaleType first makes isAnimating true, so further
            // gestures are ignored until AnimatorCreator's end listener sets `initial`.
            if (type != null && initial != null) {
                hierarchy?.setActualImageScaleType(InterpolatingScaleType(type, initial))
                AnimatorCreator(parent, type, initial, verticalScrollListener, animationListener, hierarchy).create().start()
            }
        }
    }

    override fun dismiss(scrollDirection: ScrollDirection?, onDismissListener: OnDismissListener) {
        if (!isAnimating) {
            val type = scaleType
            // dismissType is built even when type is null, but it is used only when type is
            // non-null.
            val dismissType = ScaleTypeFactory.create(type).setDismissing(scrollDirection)
            if (type != null) {
                hierarchy?.setActualImageScaleType(InterpolatingScaleType(type, dismissType))
                // Nothing here replaces the interpolating type afterwards, so isAnimating stays
                // true once the dismissal has run.
                DismissAnimatorCreator(parent, onDismissListener).create().start()
            }
        }
    }

    override fun onScaleBegin(focusX: Float, focusY: Float) {
        if (!isAnimating) {
            scaleType?.onScaleBegin(focusX, focusY)
        }
    }

    override fun onScaleEnd(animationListener: AnimationListener) {
        if (isAnimating) return

        // The type is told the gesture ended before its scaled state is read below.
        scaleType?.onScaleEnd()
        when {
            // isScaledDown is tested before isScaled, so a shrunken image resets rather than
            // aligning.
            scaleType?.isScaledDown == true -> reset(animationListener)
            scaleType?.isScaled == true -> align(animationListener)
            else -> {}
        }
    }

    private fun align(animationListener: AnimationListener) {
        val type = scaleType
        val aligned = type?.alignedScaleType
        if (type != null && aligned != null) {
            hierarchy?.setActualImageScaleType(InterpolatingScaleType(type, aligned))
            AnimatorCreator(parent, type, aligned, verticalScrollListener, animationListener, hierarchy).create().start()
        }
    }

    override fun onScrollEnd(animationListener: AnimationListener) {
        if (isAnimating) return

        when {
            scaleType?.isScaledDown == true -> reset(animationListener)
            // An unscaled image that was dragged vertically animates back to its initial type, and
            // AnimatorCreator eases the reported scroll back to zero.
            scaleType?.isScaled == false -> reset(animationListener)
            scaleType?.isScaled == true -> align(animationListener)
        }
    }

    override fun onFlingEnd(animationListener: AnimationListener) {
        if (!isAnimating) {
            // A null scale type counts as unscaled, so it falls to reset, which then does nothing.
            val isScaled = scaleType?.isScaled ?: false
            if (isScaled && scaleType?.isNotAligned == true) {
                align(animationListener)
            }
            if (!isScaled) {
                reset(animationListener)
            }
        }
    }

    override fun zoom(animationListener: AnimationListener) {
        if (!isAnimating) {
            val type = scaleType
            // Zoom toggles the image: a scaled image returns to its initial type, and an unscaled
            // one goes to its zoomed type.
            val scaleTypeToApply = when {
                type != null && type.isScaled -> type.initialScaleType
                type != null -> type.zoomedScaleType
                else -> null
            }
            scaleTypeToApply?.reset()

            if (type != null && scaleTypeToApply != null) {
                hierarchy?.setActualImageScaleType(InterpolatingScaleType(type, scaleTypeToApply))
                AnimatorCreator(parent, type, scaleTypeToApply, verticalScrollListener, animationListener, hierarchy).create().start()
            }
        }
    }

    override fun isScaled(): Boolean {
        return scaleType?.isScaled ?: false
    }

    override fun getView(): View? {
        return image
    }

    /**
     * The cast assumes a SaneScaleType or null is installed. The gesture handlers test isAnimating
     * first, so they do not read this while an InterpolatingScaleType is set.
     */
    private val scaleType: SaneScaleType?
        get() = hierarchy?.actualImageScaleType as SaneScaleType?
    override val isAnimating: Boolean
        get() = hierarchy?.actualImageScaleType is InterpolatingScaleType
}
