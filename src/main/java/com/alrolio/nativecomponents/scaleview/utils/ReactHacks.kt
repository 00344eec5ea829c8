package com.alrolio.nativecomponents.scaleview.utils

import com.facebook.react.uimanager.NativeViewHierarchyManager
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.UIViewOperationQueue

object ReactHacks {
  /** React Native keeps the hierarchy manager private; null where it can't be reached. */
  fun getNativeViewHierarchyManager(uiManager: UIManagerModule): NativeViewHierarchyManager? = try {
    val implementation = uiManager.uiImplementation
    val queueField = implementation.javaClass.getDeclaredFieldInHierarchy("mOperationsQueue")
    val queue = queueField.get(implementation) as UIViewOperationQueue
    val managerField = UIViewOperationQueue::class.java.getDeclaredField("mNativeViewHierarchyManager")
    managerField.isAccessible = true
    managerField.get(queue) as NativeViewHierarchyManager?
  } catch (e: Exception) {
    null
  }

  private fun Class<*>.getDeclaredFieldInHierarchy(name: String): java.lang.reflect.Field {
    var type: Class<*>? = this
    while (type != null) {
      runCatching { type!!.getDeclaredField(name) }.getOrNull()?.let { it.isAccessible = true; return it }
      type = type.superclass
    }
    throw NoSuchFieldException(name)
  }
}
