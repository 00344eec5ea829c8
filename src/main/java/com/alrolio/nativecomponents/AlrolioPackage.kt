/*
 * Hands React Native a fresh instance of each native module, built on the given application
 * context, and of each view manager whenever it asks the package. MainApplication lists it next to
 * the main package.
 */
package com.alrolio.nativecomponents

import com.alrolio.nativecomponents.scaleview.ScaleViewManager
import com.alrolio.nativecomponents.smsreceiver.SMSReceiverModule
import com.alrolio.nativecomponents.storeReviewManager.StoreReviewModule
import com.alrolio.nativecomponents.utilities.Utilities
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.ixravex.IxraVexModule
import wix.com.mediamanager.embeddedMediaPicker.SafMediaGridViewManager

/** The app's own native modules and view managers, as JavaScript looks them up. */
class AlrolioPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = listOf(
    Utilities(reactContext),
    SMSReceiverModule(reactContext),
    StoreReviewModule(reactContext),
    IxraVexModule(reactContext),
  )

  /**
   * JavaScript finds each manager by its getName, such as "ScaleView".
   */
  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = listOf(
    SafMediaGridViewManager(),
    ScaleViewManager(),
  )
}
