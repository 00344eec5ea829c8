/*
 * Copying a given SaneScaleType keeps two users from sharing one mutable pinch and pan state.
 */
package com.alrolio.nativecomponents.scaleview.gestures.scale.types

import com.facebook.drawee.drawable.ScalingUtils

object ScaleTypeFactory {
  /** A new SaneScaleType: a copy of a SaneScaleType, or one on top of any other type (fit center for null). */
  fun create(type: ScalingUtils.ScaleType?): SaneScaleType = when (type) {
    is SaneScaleType -> type.copy()
    null -> SaneScaleType(ScalingUtils.ScaleType.FIT_CENTER)
    else -> SaneScaleType(type)
  }
}
