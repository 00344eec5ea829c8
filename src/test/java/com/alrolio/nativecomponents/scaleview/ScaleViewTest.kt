/*
 * Drives a ScaleView through synthesized touches and checks the image's scale type, the events
 * sent to the context, and the background it ends up with. The view manager is taken from
 * AlrolioPackage, so the view is built as in the app. scaleView() builds, configures and attaches
 * the view with one ReactImageView child, then idles the main looper so setup runs. touch() builds
 * and dispatches one MotionEvent and then advances the looper clock, so gestures have real timing.
 * pinch, doubleTap and flingDown combine touch calls, and finishAnimations advances a full second
 * so running animations settle before assertions.
 */
package com.alrolio.nativecomponents.scaleview

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.alrolio.nativecomponents.AlrolioPackage
import com.alrolio.nativecomponents.scaleview.gestures.scale.types.SaneScaleType
import com.alrolio.nativecomponents.scaleview.utils.ReactHacks
import com.alrolio.testing.RecordingReactContext
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.NativeModule
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsForTests
import com.facebook.react.uimanager.BackgroundStyleApplicator
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.views.image.ReactImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** ScaleView as its view manager creates it, in an activity, with React Native's UIManagerModule. */
@RunWith(RobolectricTestRunner::class)
class ScaleViewTest {
  /**
   * Kotlin runs init blocks and property initializers in declaration order, so the feature flags
   * are set before the activity, contexts and views below are built.
   */
  init {
    ReactNativeFeatureFlagsForTests.setUp()
  }
  private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
  /**
   * UIManagerModule lookups get one lazily created module, so the view manager and the transition
   * test's addRootView share the same instance; every other module falls through to the base
   * lookup.
   */
  private val context = object : RecordingReactContext(RuntimeEnvironment.getApplication(), activity) {
    val uiManager by lazy { UIManagerModule(this, emptyList(), 0) }
    @Suppress("UNCHECKED_CAST")
    override fun <T : NativeModule> getNativeModule(nativeModuleInterface: Class<T>): T? =
      if (nativeModuleInterface == UIManagerModule::class.java) uiManager as T else super.getNativeModule(nativeModuleInterface)
  }
  /**
   * Views are created with this wrapper around the recording context; the dismiss tests read what
   * they send from context.events.
   */
  private val themed = ThemedReactContext(context, activity, null, -1)
  /**
   * Making the root the content view attaches everything added to it, so added views are laid out
   * and attached as on screen.
   */
  private val root = FrameLayout(activity).also { activity.setContentView(it) }

  /**
   * FIT_CENTER is the starting type; the interactive test expects ScaleView to have replaced it
   * with a SaneScaleType by the time scaleView() returns.
   */
  private fun image() = ReactImageView(activity, Mockito.mock(AbstractDraweeControllerBuilder::class.java), null, null).apply {
    hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
  }

  /**
   * The default props carry only the dismiss event id and no fromImageTag, so no source transition
   * runs. View and image both measure 800 by 1600, and idling the looper lets attach-time setup
   * finish before any touch.
   */
  private fun scaleView(props: JavaOnlyMap = JavaOnlyMap.of("dismissEventId", "viewerDismissed")): Pair<ScaleView, ReactImageView> {
    val manager = AlrolioPackage().createViewManagers(context).first { it.name == "ScaleView" } as ScaleViewManager
    val view = manager.createView(1, themed, null, null, null)
    manager.updateProperties(view, ReactStylesDiffMap(props))
    root.addView(view, FrameLayout.LayoutParams(800, 1600))
    val image = image()
    view.addView(image, FrameLayout.LayoutParams(800, 1600))
    ShadowLooper.idleMainLooper()
    return view to image
  }

  private val ReactImageView.actualType get() = hierarchy.actualImageScaleType
  private val ReactImageView.saneType get() = actualType as SaneScaleType

  /**
   * Set on ACTION_DOWN and reused by every later event, so all events of one gesture share the
   * same down time.
   */
  private var downTime = 0L

  /** One touch event; points are the fingers down, in order. */
  private fun touch(view: View, action: Int, vararg points: Pair<Float, Float>, dt: Long = 10) {
    val time = SystemClock.uptimeMillis()
    if (action == MotionEvent.ACTION_DOWN) downTime = time
    // Pointer ids follow argument order, so the second finger is id 1, matching the pointer index
    // 1 that pinch puts into POINTER_DOWN and POINTER_UP.
    val properties = points.indices.map { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }.toTypedArray()
    val coords = points.map { (x, y) -> MotionEvent.PointerCoords().apply { this.x = x; this.y = y; pressure = 1f; size = 1f } }.toTypedArray()
    val event = MotionEvent.obtain(downTime, time, action, points.size, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
    view.dispatchTouchEvent(event)
    // Advancing the clock by dt after each event spaces events in time, which fling velocity and
    // double-tap timing depend on; the default is 10 ms.
    ShadowLooper.idleMainLooper(dt, TimeUnit.MILLISECONDS)
  }

  /**
   * Both fingers sit at y 800, mirrored about x 400, and the half span moves in five equal steps.
   * For 150 to 300 the steps are 180, 210, 240, 270 and 300. beforeRelease runs while both fingers
   * are still down.
   */
  private fun pinch(view: View, fromHalfSpan: Float, toHalfSpan: Float, beforeRelease: () -> Unit = {}) {
    val center = 400f
    fun fingers(half: Float) = arrayOf(center - half to 800f, center + half to 800f)
    touch(view, MotionEvent.ACTION_DOWN, center - fromHalfSpan to 800f)
    // Pointer index 1, shifted into the action, marks the second finger as the one going down or
    // up.
    touch(view, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), *fingers(fromHalfSpan))
    for (step in 1..5) touch(view, MotionEvent.ACTION_MOVE, *fingers(fromHalfSpan + (toHalfSpan - fromHalfSpan) * step / 5))
    beforeRelease()
    touch(view, MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), *fingers(toHalfSpan))
    touch(view, MotionEvent.ACTION_UP, center - toHalfSpan to 800f)
  }

  /**
   * Each tap is held 20 ms, then 100 ms pass, so the second down comes 120 ms after the first.
   */
  private fun doubleTap(view: View) {
    repeat(2) {
      touch(view, MotionEvent.ACTION_DOWN, 400f to 800f, dt = 20)
      touch(view, MotionEvent.ACTION_UP, 400f to 800f, dt = 100)
    }
  }

  private fun finishAnimations() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

  /**
   * The first pinch doubles the span, from 300 to 600, and stays scaled after release. The second
   * shrinks it to 240, so the image is scaled down while held and then animates back to a type
   * that is neither scaled nor scaled down.
   */
  @Test fun pinchScalesAndAScaledDownImageAnimatesBackToItsInitialType() {
    val (view, image) = scaleView()
    pinch(view, 150f, 300f, beforeRelease = { assertTrue(image.saneType.isScaled) })
    finishAnimations()
    assertTrue(image.saneType.isScaled)

    pinch(view, 300f, 120f, beforeRelease = { assertTrue(image.saneType.isScaledDown) })
    finishAnimations()
    assertFalse(image.saneType.isScaled || image.saneType.isScaledDown)
  }

  /**
   * Moves 300 px down within 25 ms of looper time: 10 ms after the down, then 5 ms steps.
   */
  private fun flingDown(view: View) {
    touch(view, MotionEvent.ACTION_DOWN, 400f to 800f)
    for (y in listOf(850f, 950f, 1050f)) touch(view, MotionEvent.ACTION_MOVE, 400f to y, dt = 5)
    touch(view, MotionEvent.ACTION_UP, 400f to 1100f, dt = 5)
  }

  @Test fun verticalFlingOnAnUnscaledImageDismissesIt() {
    val (view, _) = scaleView()
    flingDown(view)
    finishAnimations()
    assertEquals(listOf("viewerDismissed" to null), context.events)
  }

  /**
   * After a dismiss the image keeps a type that is not a SaneScaleType. A second fling must leave
   * that same instance in place and add no second event.
   */
  @Test fun aFlingWhileTheImageAnimatesIsIgnored() {
    val (view, image) = scaleView()
    flingDown(view)
    finishAnimations()
    // The dismissed image keeps its animating type until JavaScript removes the viewer.
    val animatingType = image.actualType
    assertFalse(animatingType is SaneScaleType)
    flingDown(view)
    finishAnimations()
    assertSame(animatingType, image.actualType)
    assertEquals(listOf("viewerDismissed" to null), context.events)
  }

  @Test fun doubleTapZoomsAndASecondReturns() {
    val (view, image) = scaleView()
    doubleTap(view)
    finishAnimations()
    assertTrue(image.saneType.isScaled)
    doubleTap(view)
    finishAnimations()
    assertFalse(image.saneType.isScaled)
  }

  /**
   * The finger is still down after a 200 px drag. An alpha strictly between 0 and 255 means the
   * background is partly faded, neither opaque nor gone.
   */
  @Test fun verticalDragFadesTheBackground() {
    val (view, _) = scaleView()
    touch(view, MotionEvent.ACTION_DOWN, 400f to 800f)
    touch(view, MotionEvent.ACTION_MOVE, 400f to 900f, dt = 100)
    touch(view, MotionEvent.ACTION_MOVE, 400f to 1000f, dt = 100)
    val alpha = Color.alpha(BackgroundStyleApplicator.getBackgroundColor(view)!!)
    assertTrue("alpha $alpha", alpha in 1..254)
  }

  @Test fun transitionFromTheSourceHidesItUntilTheViewerLeaves() {
    val source = image()
    val sourceFrame = FrameLayout(activity).apply { addView(source, FrameLayout.LayoutParams(200, 200)) }
    root.addView(sourceFrame, FrameLayout.LayoutParams(400, 400))
    // Registering sourceFrame as a root with tag 100 lets the view resolve fromImageTag 100 to the
    // source image inside it.
    ReactHacks.getNativeViewHierarchyManager(context.uiManager)!!.addRootView(100, sourceFrame)

    val (view, _) = scaleView(JavaOnlyMap.of("fromImageTag", 100, "dismissEventId", "viewerDismissed"))
    // The next frame.
    root.requestLayout()
    finishAnimations()
    assertTrue(view.initializer.isInitialized)
    assertEquals(View.INVISIBLE, source.visibility)

    // Removing the viewer from the window must make the source visible again.
    root.removeView(view)
    assertEquals(View.VISIBLE, source.visibility)
  }

  /**
   * With no fromImageTag, initialization already completes during scaleView's idle, and the
   * background is opaque black.
   */
  @Test fun withNoSourceViewTheImageStillBecomesInteractive() {
    val (view, image) = scaleView()
    assertTrue(view.initializer.isInitialized)
    assertTrue(image.actualType is SaneScaleType)
    assertEquals(Color.BLACK, (view.background as ColorDrawable).color)
  }
}
