/*
 * Runs the store review and auth modules on a plain Activity. The review request with no store
 * present must start nothing. openAuth must fall back to a Custom Tabs intent and resolve
 * "opened". isAvailable must turn true only when one package both offers the Custom Tabs service
 * and handles http VIEW intents.
 */
package com.alrolio.nativecomponents

import android.app.Activity
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import androidx.browser.customtabs.CustomTabsService
import com.alrolio.nativecomponents.storeReviewManager.StoreReviewModule
import com.alrolio.testing.RecordingPromise
import com.alrolio.testing.RecordingReactContext
import com.alrolio.testing.javaOnlyArguments
import com.facebook.react.bridge.JavaOnlyMap
import com.ixravex.IxraVexModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Modules used from an activity that registered no AuthTab launcher. */
@RunWith(RobolectricTestRunner::class)
class StoreReviewAndAuthFallbackTest {
  private val app = RuntimeEnvironment.getApplication()
  /**
   * A plain Activity registers no launcher, so openAuth has to take its fallback path.
   */
  private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
  private val modules = AlrolioPackage().createNativeModules(RecordingReactContext(app, activity))
  private val auth = modules.first { it.name == "IxraVexManager" } as IxraVexModule

  @Test fun requestReviewWithNoPlayStoreLaunchesNothing() {
    (modules.first { it.name == "StoreReviewManager" } as StoreReviewModule).requestReview()
    // Gives any asynchronous review flow about half a second (20 × 25 ms) of main-looper idling
    // before checking that nothing was launched.
    repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(25) }
    assertNull(shadowOf(activity).nextStartedActivity)
  }

  @Test fun openAuthFallsBackToCustomTabsWithoutTheLauncher() {
    val promise = RecordingPromise()
    javaOnlyArguments().use {
      auth.openAuth("https://login.example.com/auth", "app.example.com", "/callback", JavaOnlyMap(), promise)
    }
    // The promise resolves at launch with a map whose type is "opened".
    assertEquals("opened", (promise.resolved as JavaOnlyMap).getString("type"))
    val started = shadowOf(activity).nextStartedActivity
    assertEquals("https://login.example.com/auth", started.dataString)
    // The session extra marks the started intent as a Custom Tabs intent.
    assertTrue(started.hasExtra("android.support.customtabs.extra.SESSION"))
  }

  @Test fun isAvailableTellsWhetherABrowserOffersCustomTabs() {
    // Before anything is registered, no browser is found.
    assertEquals(false, RecordingPromise().also { auth.isAvailable(it) }.resolved)

    val browser = ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = "com.example.browser"; name = "Tabs" } }
    // Registers a Custom Tabs connection service for the browser package alone.
    shadowOf(app.packageManager).addResolveInfoForIntent(Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage("com.example.browser"), browser)
    val view = Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://"))
    // The same package also has to handle http VIEW intents before isAvailable answers true.
    shadowOf(app.packageManager).addResolveInfoForIntent(view, ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "com.example.browser"; name = "Main" } })
    assertEquals(true, RecordingPromise().also { auth.isAvailable(it) }.resolved)
  }
}
