/*
 * Takes the place of the JavaScript side of a bridge context. getJSModule hands out two recording
 * emitters, so device events land in events and view events in viewEvents, in the order they were
 * sent. An activity passed in is resumed at construction. javaOnlyArguments mocks Arguments
 * statically so maps and arrays can be created without the native library.
 */
package com.alrolio.testing

import android.app.Activity
import android.content.Context
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.uimanager.events.RCTEventEmitter
import org.mockito.MockedStatic
import org.mockito.Mockito

/** The host's part: a ReactApplicationContext that records the events JavaScript would get. */
open class RecordingReactContext(base: Context, activity: Activity? = null) : BridgeReactContext(base) {
  /**
   * Event name and payload, in emit order.
   */
  val events = mutableListOf<Pair<String, Any?>>()
  /** Events sent to views: the view's tag, the event's name and its payload. */
  val viewEvents = mutableListOf<Triple<Int, String, WritableMap?>>()

  private val emitter = object : DeviceEventManagerModule.RCTDeviceEventEmitter {
    override fun emit(eventName: String, data: Any?) { events += eventName to data }
  }

  init {
    // Resuming the host with the activity makes it the context's current activity.
    activity?.let { onHostResume(it) }
  }

  @Suppress("DEPRECATION")
  private val viewEmitter = object : RCTEventEmitter {
    override fun receiveEvent(targetTag: Int, eventName: String, params: WritableMap?) { viewEvents += Triple(targetTag, eventName, params) }
    // Touch batches are ignored.
    override fun receiveTouches(eventName: String, touches: WritableArray, changedIndices: WritableArray) {}
  }

  @Suppress("UNCHECKED_CAST", "DEPRECATION")
  override fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T? = when (jsInterface) {
    DeviceEventManagerModule.RCTDeviceEventEmitter::class.java -> emitter as T
    RCTEventEmitter::class.java -> viewEmitter as T
    else -> super.getJSModule(jsInterface)
  }
}

/** Arguments' maps need React Native's native library; the Java-only ones stand in for them. */
fun javaOnlyArguments(): MockedStatic<Arguments> = Mockito.mockStatic(Arguments::class.java).also {
  it.`when`<WritableMap> { Arguments.createMap() }.thenAnswer { JavaOnlyMap() }
  it.`when`<WritableArray> { Arguments.createArray() }.thenAnswer { JavaOnlyArray() }
}
