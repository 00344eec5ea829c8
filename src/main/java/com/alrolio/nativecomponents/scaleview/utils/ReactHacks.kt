/*
 * Reaches React Native's NativeViewHierarchyManager by reflection, through UIImplementation's
 * operations queue, so views can be looked up by tag. A missing or renamed field, or any access
 * error, yields null.
 */
package com.alrolio.nativecomponents.scaleview.utils

import com.facebook.react.uimanager.NativeViewHierarchyManager
import com.facebook.react.uimanager.UIImplementation
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.UIViewOperationQueue

object ReactHacks {
  /** React Native keeps the hierarchy manager private; null where it can't be reached. */
  fun getNativeViewHierarchyManager(uiManager: UIManagerModule): NativeViewHierarchyManager? = try {
    val queue = privateField(UIImplementation::class.java, "mOperationsQueue").get(uiManager.uiImplementation)
    privateField(UIViewOperationQueue::class.java, "mNativeViewHierarchyManager").get(queue) as NativeViewHierarchyManager?
  } catch (e: Exception) {
    null
  }

  /**
   * Setting isAccessible lets get read a private field.
   */
  private fun privateField(type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }
}
