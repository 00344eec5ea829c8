/*
 * Prepares the hosted image for gestures. It installs a transformer for the image in the gesture
 * handler, then replaces the image's scale type with one built by ScaleTypeFactory. Only that
 * replacement marks the initializer ready, so a null child, hierarchy or scale type leaves
 * isInitialized false.
 */
package com.alrolio.nativecomponents.scaleview

import com.facebook.react.views.image.ReactImageView
import com.alrolio.nativecomponents.scaleview.gestures.GestureHandler
import com.alrolio.nativecomponents.scaleview.gestures.scale.types.ScaleTypeFactory
import com.alrolio.nativecomponents.scaleview.gestures.transformers.ReactImageViewTransformer

class ScaleViewInitializer(private val gestureHandler: GestureHandler, private val verticalScrollListener: OnVerticalScrollListener) {

  var isInitialized = false
    private set

  fun init(child: ReactImageView?) {
    // The transformer is installed even when child is null.
    gestureHandler.setViewTransformer(ReactImageViewTransformer(child, verticalScrollListener))
    val hierarchy = child?.hierarchy
    if (hierarchy != null) {
      hierarchy.actualImageScaleType?.let {
        hierarchy.actualImageScaleType = ScaleTypeFactory.create(it)
        isInitialized = true
      }
    }
  }
}
