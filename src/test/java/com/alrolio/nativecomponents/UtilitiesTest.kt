/*
 * Robolectric tests for the Utilities module, run on an activity whose launch intent carries
 * "source" = "push". call wraps each module method in a RecordingPromise. registerActivityFor adds
 * fake handler activities so intents resolve. For cropToRoundedImage, a local HttpServer serves a
 * generated PNG and a 404. That path is asynchronous, so awaitResolved polls for its result.
 */
package com.alrolio.nativecomponents

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.Settings
import com.alrolio.nativecomponents.utilities.Utilities
import com.alrolio.testing.RecordingPromise
import com.alrolio.testing.RecordingReactContext
import com.facebook.react.bridge.JavaOnlyMap
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.awt.image.BufferedImage
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UtilitiesTest {
  private val app = RuntimeEnvironment.getApplication()
  /**
   * This extra is what the launch-intent test reads back.
   */
  private val activity = Robolectric.buildActivity(Activity::class.java, Intent().putExtra("source", "push")).setup().get()
  private val utilities = AlrolioPackage().createNativeModules(RecordingReactContext(app, activity)).first { it.name == "Utilities" } as Utilities

  /**
   * Returns the promise after the block runs, which fits methods that settle before returning.
   */
  private fun call(block: (RecordingPromise) -> Unit) = RecordingPromise().also(block)

  /**
   * Adds a package-manager entry so the intent resolves to a handler activity.
   */
  private fun registerActivityFor(intent: Intent) {
    val info = ResolveInfo().apply {
      activityInfo = ActivityInfo().apply { packageName = "com.example.handler"; name = "Handler" }
    }
    shadowOf(app.packageManager).addResolveInfoForIntent(intent, info)
  }

  @Test fun constantsAndDisplayName() {
    assertEquals(mapOf("isInternal" to false), utilities.constants)
    // The display name is the app's label.
    assertEquals("Alrolio", call { utilities.appDisplayName(it) }.resolved)
  }

  @Test fun launchAndroidMailAppOpensAChooserOfMailApps() {
    utilities.launchAndroidMailApp("Open with")
    val chooser = shadowOf(activity).nextStartedActivity
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    @Suppress("DEPRECATION")
    val target = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    assertTrue(target.hasCategory(Intent.CATEGORY_APP_EMAIL))
  }

  @Test fun launchIntentStringExtraComesFromTheCurrentActivity() {
    assertEquals("push", call { utilities.getLaunchIntentStringExtra("source", it) }.resolved)
    // Without an activity the module must reject. first() gets Utilities because the package lists
    // it first, as StartTest asserts.
    val noActivity = AlrolioPackage().createNativeModules(RecordingReactContext(app)).first() as Utilities
    assertEquals("NO_ACTIVITY", call { noActivity.getLaunchIntentStringExtra("source", it) }.rejectCode)
  }

  @Test fun sendUrlIntentFallsBackToTheMarketForAMissingApp() {
    // With checkActivities on, starting an intent with no registered handler throws, so the
    // missing app's intent fails and the market fallback is used.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
    val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app"))
    registerActivityFor(market)

    // The intent url names com.example.app, which has no handler, so the fallback is the market
    // page with id=com.example.app.
    val promise = call { utilities.sendUrlIntent("intent://open#Intent;scheme=example;package=com.example.app;end", it) }

    assertEquals(true, promise.resolved)
    assertEquals(market.data, shadowOf(activity).nextStartedActivity.data)
    // A null url rejects with the same code.
    assertEquals("URL_INTENT_ERROR", call { utilities.sendUrlIntent(null, it) }.rejectCode)
  }

  @Test fun isPackageInstalled() {
    assertEquals(true, call { utilities.isPackageInstalled(app.packageName, it) }.resolved)
    assertEquals(false, call { utilities.isPackageInstalled("com.example.missing", it) }.resolved)
  }

  @Test fun openSettingsOpensKnownPagesAndRejectsOthers() {
    registerActivityFor(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
    assertEquals(true, call { utilities.openSettings("bluetooth", it) }.resolved)
    // This page is started from the application, so it is read from the app's shadow rather than
    // the activity's.
    assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(app).nextStartedActivity.action)

    // Neither wifi nor locationSource has a handler registered here, and both calls reject.
    assertEquals("URL_INTENT_ERROR", call { utilities.openSettings("wifi", it) }.rejectCode)
    assertTrue(call { utilities.openSettings("locationSource", it) }.isRejected)
  }

  @Test fun cropToRoundedImageWritesThePngInTheCacheOrResolvesNull() {
    // A 40×30 RGB PNG made with the JVM's ImageIO serves as the avatar.
    val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
    // Port 0 lets the system pick a free port, which is read back through server.address.
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/avatar.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { body -> body.write(png) } }
    // A response length of -1 means a 404 with no body.
    server.createContext("/missing.png") { it.sendResponseHeaders(404, -1); it.close() }
    server.start()
    try {
      val base = "http://127.0.0.1:${server.address.port}"
      // The options name the output file, a green border 2 wide and a target size of 48.
      val options = JavaOnlyMap.of("fileName", "avatar.png", "borderColor", "#FF00FF00", "borderWidth", 2, "targetImageSize", 48)
      val cropped = awaitResolved { utilities.cropToRoundedImage("$base/avatar.png", options, it) }
      // The result is the file uri of fileName inside the cache directory, and the file must not
      // be empty.
      assertEquals(Uri.fromFile(File(app.cacheDir, "avatar.png")).toString(), cropped)
      assertTrue(File(app.cacheDir, "avatar.png").length() > 0)

      // A failed download resolves null instead of rejecting.
      assertNull(awaitResolved { utilities.cropToRoundedImage("$base/missing.png", options, it) })
    } finally {
      // Stops the server with no delay, even when an assertion failed.
      server.stop(0)
    }
  }

  private fun awaitResolved(block: (RecordingPromise) -> Unit): Any? {
    val promise = call(block)
    val deadline = System.currentTimeMillis() + 10_000
    // Polls every 20 ms for up to ten seconds; a timeout then fails on "not resolved".
    while (!promise.isResolved && System.currentTimeMillis() < deadline) Thread.sleep(20)
    assertTrue("not resolved", promise.isResolved)
    return promise.resolved
  }

  @Test fun openUrlInExternalBrowserAsksForABrowser() {
    assertEquals(true, call { utilities.openUrlInExternalBrowser("https://example.com/page", it) }.resolved)
    val started = shadowOf(app).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, started.action)
    assertEquals("https://example.com/page", started.dataString)
    // The selector limits resolution to apps in the browser category, so the url opens in a
    // browser rather than in another app that handles the link.
    assertTrue(started.selector!!.hasCategory(Intent.CATEGORY_APP_BROWSER))
  }
}
