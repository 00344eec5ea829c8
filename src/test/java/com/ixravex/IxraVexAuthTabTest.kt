/*
 * Runs IxraVexModule.openAuth against a real MainActivity under Robolectric and settles it in
 * three ways: an activity result, a new intent, or closeAuth. The recording context is built with
 * the activity, so the module finds it as the current activity. openAuth() returns the recording
 * promise together with the intent the activity started, which receiveResult needs in order to
 * deliver an answer.
 */
package com.ixravex

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.alrolio.MainActivity
import com.alrolio.nativecomponents.AlrolioPackage
import com.alrolio.testing.RecordingPromise
import com.alrolio.testing.RecordingReactContext
import com.alrolio.testing.javaOnlyArguments
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsForTests
import com.facebook.soloader.SoLoader
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** openAuth through the AuthTab launcher that MainActivity registers. */
@RunWith(RobolectricTestRunner::class)
class IxraVexAuthTabTest {
  /**
   * Test mode and the feature flags are set before setup() creates and resumes MainActivity.
   */
  private val controller = run {
    SoLoader.setInTestMode()
    ReactNativeFeatureFlagsForTests.setUp()
    Robolectric.buildActivity(MainActivity::class.java).setup()
  }
  private val activity = controller.get()
  private val module = AlrolioPackage().createNativeModules(RecordingReactContext(RuntimeEnvironment.getApplication(), activity))
    .first { it.name == "IxraVexManager" } as IxraVexModule
  /**
   * Opened for each test instance and closed after each test, so the next test can mock Arguments
   * again.
   */
  private val arguments = javaOnlyArguments()

  @After fun closeArguments() = arguments.close()

  private fun openAuth(): Pair<RecordingPromise, Intent> {
    val promise = RecordingPromise()
    module.openAuth("https://login.example.com/auth", "app.example.com", "/callback", JavaOnlyMap(), promise)
    // The launch intent the module started; receiveResult matches its result to this intent.
    return promise to shadowOf(activity).nextStartedActivity
  }

  private fun RecordingPromise.result() = resolved as JavaOnlyMap

  @Test fun authTabResultResolvesWithTheRedirect() {
    val (promise, launched) = openAuth()
    // RESULT_OK with data resolves success, with the returned URI as url.
    shadowOf(activity).receiveResult(launched, Activity.RESULT_OK, Intent().setData(Uri.parse("https://app.example.com/callback?code=42")))
    assertEquals("success", promise.result().getString("type"))
    assertEquals("https://app.example.com/callback?code=42", promise.result().getString("url"))
  }

  /**
   * A cancelled result leaves the promise pending; a link delivered as the activity's new intent
   * then resolves it with that link.
   */
  @Test fun deepLinkAfterACancelledTabResolvesWithTheLink() {
    val (promise, launched) = openAuth()
    shadowOf(activity).receiveResult(launched, Activity.RESULT_CANCELED, null)
    assertFalse(promise.isResolved)
    controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("alrolio://callback?code=7")))
    assertEquals("alrolio://callback?code=7", promise.result().getString("url"))
  }

  /**
   * The cancel resolution waits 300 ms of looper time: it is still pending at 299 ms and resolves
   * with type cancel after one more millisecond.
   */
  @Test fun cancelledTabResolvesAsCancelAfterTheDelay() {
    val (promise, launched) = openAuth()
    shadowOf(activity).receiveResult(launched, Activity.RESULT_CANCELED, null)
    ShadowLooper.idleMainLooper(299, TimeUnit.MILLISECONDS)
    assertFalse(promise.isResolved)
    ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS)
    assertEquals("cancel", promise.result().getString("type"))
  }

  /**
   * closeAuth resolves a pending login as cancel without any activity result.
   */
  @Test fun closeAuthCancelsThePendingLogin() {
    val (promise, _) = openAuth()
    module.closeAuth()
    assertEquals("cancel", promise.result().getString("type"))
  }
}
