/*
 * Robolectric tests that start MainActivity and check the app's package through its native
 * modules. They cover the three recorded start times, the AuthTab launcher registered by the
 * activity, and the JavaScript names of the modules and view managers. RecordingReactContext and
 * RecordingPromise take the JavaScript side's place and keep what each call resolves or rejects.
 */
package com.alrolio

import android.content.Intent
import com.alrolio.nativecomponents.AlrolioPackage
import com.alrolio.testing.RecordingPromise
import com.alrolio.testing.RecordingReactContext
import com.alrolio.testing.javaOnlyArguments
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsForTests
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.soloader.SoLoader
import com.ixravex.IxraVexModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
  /**
   * The cast fails if the test application is not MainApplication.
   */
  private val app get() = RuntimeEnvironment.getApplication() as MainApplication

  private fun startActivity(): MainActivity {
    SoLoader.setInTestMode()
    ReactNativeFeatureFlagsForTests.setUp()
    // SoLoader and the feature flags are set up first. The activity is then driven to resumed, so
    // the start-time hooks have run.
    return Robolectric.buildActivity(MainActivity::class.java).create().start().resume().get()
  }

  @Test fun mainApplicationAndActivitySaveTheStartTimes() {
    val activity = startActivity()
    val modules = AlrolioPackage().createNativeModules(RecordingReactContext(app, activity))
    val utilities = modules.first { it.name == "Utilities" } as com.alrolio.nativecomponents.utilities.Utilities
    // Each getter gets its own promise and resolves a Double.
    val times = listOf(utilities::getAppStartTime, utilities::getAppOnCreateCompletionTime, utilities::getActivityStartTime).map { get ->
      RecordingPromise().also { get(it) }.resolved as Double
    }
    // App start must be positive and no later than onCreate completion, which must be no later
    // than activity start. On failure the message shows all three times.
    assertTrue(times.toString(), times[0] > 0 && times[0] <= times[1] && times[1] <= times[2])
  }

  @Test fun mainActivityRegistersTheAuthTabLauncher() {
    val activity = startActivity()
    val module = AlrolioPackage().createNativeModules(RecordingReactContext(app, activity)).first { it.name == "IxraVexManager" } as IxraVexModule
    javaOnlyArguments().use {
      module.openAuth("https://login.example.com/auth", "app.example.com", "/callback", JavaOnlyMap(), RecordingPromise())
    }
    // The auth url has to reach a started activity, and the AuthTab launch extra shows it went
    // through the activity's registered launcher.
    val started: Intent = shadowOf(activity).nextStartedActivity
    assertEquals("https://login.example.com/auth", started.dataString)
    // On failure the message lists the extras' keys.
    assertTrue(started.extras!!.keySet().toString(), started.hasExtra("androidx.browser.auth.extra.LAUNCH_AUTH_TAB"))
  }

  @Test fun packageHandsOutModulesAndViewManagersByTheirJavaScriptNames() {
    val context = RecordingReactContext(app)
    val reactPackage = AlrolioPackage()
    // assertEquals on lists checks order as well as names.
    assertEquals(listOf("Utilities", "SMSReceiver", "StoreReviewManager", "IxraVexManager"), reactPackage.createNativeModules(context).map { it.name })
    assertEquals(listOf("SafMediaGrid", "ScaleView"), reactPackage.createViewManagers(context).map { it.name })
  }
}
