/*
 * Registers ScaleView under the React name "ScaleView" and builds each one with the UI manager and
 * an EventEmitter. It passes its two props on to the view.
 */
package com.alrolio.nativecomponents.scaleview

import com.alrolio.nativecomponents.scaleview.react.EventEmitter
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp

class ScaleViewManager : ViewGroupManager<ScaleView>() {
  companion object {
    const val REACT_CLASS = "ScaleView"
  }

  override fun getName() = REACT_CLASS

  override fun createViewInstance(reactContext: ThemedReactContext): ScaleView =
    ScaleView(reactContext, reactContext.getNativeModule(UIManagerModule::class.java)!!, EventEmitter(reactContext))

  /**
   * When the prop is unset or removed, the view gets -1, which SharedElementDelegate treats as no
   * source image.
   */
  @ReactProp(name = "fromImageTag", defaultInt = -1)
  fun setFromImageTag(view: ScaleView, fromImageTag: Int) = view.setFromImageTag(fromImageTag)

  @ReactProp(name = "dismissEventId")
  fun setDismissEventId(view: ScaleView, dismissEventId: String?) = view.setDismissEventId(dismissEventId)
}
