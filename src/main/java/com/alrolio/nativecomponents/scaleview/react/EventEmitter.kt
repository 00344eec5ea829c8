/*
 * Emits through the device event emitter with no payload, so JavaScript listens by the id's
 * string; a null id sends nothing.
 */
package com.alrolio.nativecomponents.scaleview.react

import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.core.DeviceEventManagerModule

/** Sends ScaleView's events to JavaScript; the dismiss event is named by the dismissEventId prop. */
class EventEmitter(private val reactContext: ReactContext) {
  fun emitDismissEvent(dismissEventId: String?) {
    dismissEventId ?: return
    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      .emit(dismissEventId, null)
  }
}
