/*
 * Resolves a React Native view by tag and hands it, or a matching descendant, to a callback once
 * it is ready to draw. The view passed on is either the resolved view, if it is an instance of
 * clazz, or the descendant of that class found by ViewUtils. Each failure reports through the
 * listener's onError and never calls onViewFound: a missing hierarchy manager, no matching child,
 * or an IllegalViewOperationException.
 */
package com.alrolio.nativecomponents.scaleview

import android.view.View
import android.view.ViewGroup
import com.facebook.react.uimanager.IllegalViewOperationException
import com.facebook.react.uimanager.NativeViewHierarchyManager
import com.facebook.react.uimanager.UIManagerModule
import com.alrolio.nativecomponents.scaleview.sharedelement.SharedElementDelegate
import com.alrolio.nativecomponents.scaleview.utils.ReactHacks
import com.alrolio.utilities.ViewUtils

class ReactViewHelper<T : View>(private val uiManager: UIManagerModule) {
  fun performOnView(tag: Int, listener: SharedElementDelegate.TransitionListener, clazz: Class<T>, onViewFound: Task<T>) {
    val nativeViewHierarchyManager: NativeViewHierarchyManager? = ReactHacks.getNativeViewHierarchyManager(uiManager)
    if (nativeViewHierarchyManager == null) {
      listener.onError()
      return
    }
    try {
      var child = nativeViewHierarchyManager.resolveView(tag)
      // A resolved view of another type is cast to ViewGroup, then searched for a descendant of
      // clazz.
      if (!clazz.isAssignableFrom(child.javaClass)) {
        child = ViewUtils.findChildByClass(child as ViewGroup, clazz)
      }
      if (child == null) {
        listener.onError()
        return
      }
      // Cancels any running view animation before the callback starts working with the view.
      child.clearAnimation()
      @Suppress("UNCHECKED_CAST")
      ViewUtils.runOnPreDraw(child) { onViewFound.run(child as T) }
    } catch (e: IllegalViewOperationException) {
      e.printStackTrace()
      listener.onError()
    }

  }
}
