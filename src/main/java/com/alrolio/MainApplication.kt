/*
 * Builds the React Native host with the app's packages, Hermes on, developer support off and the
 * old architecture. At start it sets up WixNotificationManager between timing marks.
 */
package com.alrolio

import android.app.Application
import com.alrolio.nativecomponents.AlrolioPackage
import com.alrolio.nativecomponents.utilities.Utilities
import com.alrolio.notifications.WixNotificationManager
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.shell.MainReactPackage

open class MainApplication : Application(), ReactApplication {
  override val reactNativeHost: ReactNativeHost =
    object : DefaultReactNativeHost(this) {
      override fun getPackages(): List<ReactPackage> = listOf(MainReactPackage(), AlrolioPackage())
      override fun getJSMainModuleName(): String = "index"
      override fun getUseDeveloperSupport(): Boolean = false
      override val isNewArchEnabled: Boolean = false
      override val isHermesEnabled: Boolean = true
    }

  override fun onCreate() {
    Utilities.saveAppStartTime()
    super.onCreate()
    // Application.onCreate runs before any service or receiver starts, so
    // WixNotificationManager.getInstance finds an instance when those call it.
    WixNotificationManager.init(this)
    Utilities.saveAppOnCreateCompletionTime()
  }
}
