/*
 * Starts the app's main activity under Robolectric, then makes a bridge context resumed on that
 * activity. It prints every native module and view manager the app's package creates. For the
 * Utilities module it also calls the display-name method and reads the constants. Everything goes
 * to standard output and nothing is asserted.
 */
package com.alrolio

import com.alrolio.nativecomponents.AlrolioPackage
import com.alrolio.nativecomponents.utilities.Utilities
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsForTests
import com.facebook.soloader.SoLoader
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The README's example: starts the app under Robolectric, with this class in the place of the
 * JavaScript host, and prints what the app's ReactPackage hands out. Not part of the test run:
 * mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {
  @Test fun start() {
    // Native libraries aren't loaded in a JVM test, so SoLoader's test mode and the test feature
    // flags must be set before the activity starts.
    SoLoader.setInTestMode()
    ReactNativeFeatureFlagsForTests.setUp()
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    println("Started ${activity.application.javaClass.simpleName} and ${activity.javaClass.simpleName}")

    // Resuming the host gives modules a current activity to work with.
    val context = BridgeReactContext(activity.application).apply { onHostResume(activity) }
    val reactPackage = AlrolioPackage()
    reactPackage.createNativeModules(context).forEach { module ->
      println("Native module ${module.name}")
      if (module is Utilities) {
        // PromiseImpl passes each side an argument array, and its first element is printed.
        module.appDisplayName(PromiseImpl({ println("  appDisplayName: ${it[0]}") }, { println("  rejected: ${it[0]}") }))
        println("  getConstants: ${module.constants}")
      }
    }
    reactPackage.createViewManagers(context).forEach { println("View manager ${it.name}") }
  }
}
