/*
 * Robolectric tests for PESDKPhotoEditingController and for the camera screen. JUnit makes a new
 * instance for each test, so each test gets a new host activity, a RecordingReactContext around
 * it, a 30×20 PNG source in the cache dir and an empty outcome list. The controller's static
 * initialized flag is set by reflection before a controller is built. launch() then takes the
 * intent the controller started for a result. Results come back through context.onActivityResult
 * with request code 6666, and the listener records them in outcome in the order they arrive.
 */
package wix.com.mediamanager.newupload

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.camera.core.CameraSelector
import com.alrolio.testing.RecordingReactContext
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import ly.img.android.acs.constants.CameraFacing
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.ui.activity.CameraPreviewActivity
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import wix.com.mediamanager.newupload.edit.CustomPESDKEditorActivity

@RunWith(RobolectricTestRunner::class)
class PhotoEditingTest {
  private val app = RuntimeEnvironment.getApplication()
  private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
  private val context = RecordingReactContext(app, activity)
  /**
   * The image can be decoded, so the editor activity can read it and write a non-empty output.
   */
  private val source = File(app.cacheDir, "photo.png").also { ImageIO.write(BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", it) }
  /**
   * An edit adds its Uri and a cancel adds the string "cancelled", so each assertion checks the
   * exact sequence of callbacks.
   */
  private val outcome = mutableListOf<Any>()
  private val listener = object : PESDKPhotoEditingController.Listener {
    override fun onEdited(newUri: Uri) { outcome += newUri }
    override fun onCancelled() { outcome += "cancelled" }
  }

  /** Tests begin behind the licence check, as if it had passed. */
  private fun setLicensed(licensed: Boolean) =
    PESDKPhotoEditingController::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, licensed)

  /**
   * The flag must be true before construction: with it false the constructor throws, as the first
   * test checks.
   */
  private fun licensedController(): PESDKPhotoEditingController {
    setLicensed(true)
    return PESDKPhotoEditingController(context, Uri.fromFile(source), listener)
  }

  private fun launch(): Intent {
    licensedController().launch()
    // Robolectric removes the intent from the shadow's queue, so each launch reads only the
    // activity it has just started.
    return shadowOf(activity).nextStartedActivityForResult.intent
  }

  /**
   * The !! fails the test with a NullPointerException when the controller put no output URI in the
   * intent.
   */
  @Suppress("DEPRECATION")
  private fun Intent.output() = getParcelableExtra<Uri>(PhotoEditorBuilder.EXTRA_OUTPUT_URI)!!

  @Test fun withNoLicenceTheControllerCantBeMade() {
    setLicensed(false)
    assertThrows(RuntimeException::class.java) { PESDKPhotoEditingController(context, Uri.fromFile(source), listener) }
  }

  @Test fun editorResultReachesOnEdited() {
    val editorIntent = launch()
    assertEquals(CustomPESDKEditorActivity::class.java.name, editorIntent.component!!.className)

    // create() is enough, since the editor writes the output and finishes inside onCreate, so its
    // shadow already holds the result code and data.
    val editor = Robolectric.buildActivity(CustomPESDKEditorActivity::class.java, editorIntent).create().get()
    val editorResult = shadowOf(editor)
    assertEquals(Activity.RESULT_OK, editorResult.resultCode)
    context.onActivityResult(activity, 6666, editorResult.resultCode, editorResult.resultIntent)

    assertEquals(listOf(editorIntent.output()), outcome)
    // The 30×20 source was re-encoded at the output path, so the file exists and is not empty.
    assertTrue(File(editorIntent.output().path!!).length() > 0)
  }

  @Test fun resultAtTheSourcePathGivesTheOutputFileOnlyWhenWritten() {
    // Source and result are the same file, so the test expects a cancel while the output file is
    // unwritten and an edit once it holds bytes.
    val unchanged = Intent()
      .putExtra(EditorSDKResult.EXTRA_SOURCE_URI, Uri.fromFile(source))
      .putExtra(EditorSDKResult.EXTRA_RESULT_URI, Uri.fromFile(source))
    launch()
    context.onActivityResult(activity, 6666, Activity.RESULT_OK, unchanged)
    assertEquals(listOf("cancelled"), outcome)

    // A second launch builds a new controller, and its output path gets three bytes before the
    // same result arrives.
    val output = launch().output()
    File(output.path!!).writeBytes(byteArrayOf(1, 2, 3))
    context.onActivityResult(activity, 6666, Activity.RESULT_OK, unchanged)
    assertEquals(listOf("cancelled", output), outcome)
  }

  @Test fun cancelledEditorReachesOnCancelled() {
    launch()
    // The cancel arrives with no data intent, and the listener must still hear it exactly once.
    context.onActivityResult(activity, 6666, Activity.RESULT_CANCELED, null)
    assertEquals(listOf("cancelled"), outcome)
  }

  @Test fun cameraStartsOnceTheViewIsLaidOut() {
    // Each call runs one queued main-looper task; the main looper is paused under Robolectric, so
    // posted runnables wait until they are run here.
    fun runPosted(times: Int) = repeat(times) { shadowOf(Looper.getMainLooper()).runOneTask() }

    val front = Robolectric.buildActivity(CameraPreviewActivity::class.java).create()
    // Facing is set between create and start, because onStart posts the task that will start the
    // camera.
    front.get().cameraState.cameraFacing = CameraFacing.FRONT
    front.start()
    runPosted(3)
    // The activity is started but not yet resumed or visible, so no camera should be started even
    // after the posted tasks run.
    assertNull(front.get().startedCamera)
    // visible() attaches the window, which lets the view be laid out.
    front.resume().visible()
    runPosted(3)
    assertEquals(CameraSelector.DEFAULT_FRONT_CAMERA, front.get().startedCamera)

    // setup() runs create, start, resume and visible in one go, with the default BACK facing.
    val back = Robolectric.buildActivity(CameraPreviewActivity::class.java).setup()
    runPosted(3)
    assertEquals(CameraSelector.DEFAULT_BACK_CAMERA, back.get().startedCamera)
  }
}
