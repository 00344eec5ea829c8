/*
 * Covers PhotoPickerFragment's single and multiple pickers, and UriCopyHelper's copying and
 * deleting of content URIs that FakeMediaProvider serves. picker() commits the fragment with
 * commitNow, so it is attached before a picker opens. answer() takes the request the fragment
 * started, delivers a result to it through the shadow activity, and returns the request so its
 * extras can be checked.
 */
package wix.com.mediamanager.embeddedMediaPicker

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.fragment.app.FragmentActivity
import com.alrolio.testing.FakeMediaProvider
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import wix.com.mediamanager.newupload.PhotoPickerFragment

@RunWith(RobolectricTestRunner::class)
class MediaPickingTest {
  private val app = RuntimeEnvironment.getApplication()
  private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
  private val picked = listOf(Uri.parse("content://media/picker/1"), Uri.parse("content://media/picker/2"))

  private fun picker(limit: Int?) = PhotoPickerFragment(limit).also {
    activity.supportFragmentManager.beginTransaction().add(it, "picker").commitNow()
  }

  private fun answer(data: Intent?, resultCode: Int = Activity.RESULT_OK): Intent {
    val request = shadowOf(activity).nextStartedActivityForResult.intent
    shadowOf(activity).receiveResult(request, resultCode, data)
    return request
  }

  @Test fun singlePickReachesItsCallback() {
    var result: Uri? = null
    // The result's data URI reaches the callback.
    picker(null).openPicker(PickVisualMedia.ImageOnly) { result = it }
    answer(Intent().setData(picked[0]))
    assertEquals(picked[0], result)
  }

  /**
   * Even with a limit of 1, the request asks for a maximum of 2, and both clip items reach the
   * callback in order. A cancelled pick reports an empty list.
   */
  @Test fun multiplePickRaisesALimitOfOneAndReportsEveryUri() {
    val results = mutableListOf<List<Uri>>()
    val fragment = picker(1)
    fragment.openMultiplePicker(PickVisualMedia.ImageAndVideo) { results += it }
    val clip = ClipData.newRawUri(null, picked[0]).apply { addItem(ClipData.Item(picked[1])) }
    val request = answer(Intent().apply { clipData = clip })
    assertEquals(2, request.getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 0))

    fragment.openMultiplePicker(PickVisualMedia.ImageAndVideo) { results += it }
    answer(null, Activity.RESULT_CANCELED)
    assertEquals(listOf(picked, emptyList()), results)
  }

  @Test fun copiesGoToAppStorageAndCanBeDeleted() {
    val provider = FakeMediaProvider.register("media")
    val source = File(app.cacheDir, "photo").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
    provider.entries += FakeMediaProvider.Entry("9", "image/png", 1, source)
    val item = Uri.parse("content://media/external/images/media/9")

    val copies = UriCopyHelper.copyUrisToPrivateStorage(app, listOf(item, Uri.parse("content://media/external/images/media/404")))

    val copy = File(copies.single().path!!)
    // The copy lands in filesDir/media, takes its extension from the png mime type and keeps the
    // source bytes.
    assertEquals(File(app.filesDir, "media"), copy.parentFile)
    assertTrue(copy.name.endsWith(".png"))
    assertArrayEquals(source.readBytes(), copy.readBytes())
    // Deleting succeeds once and then returns false because the file is gone; a provider URI that
    // is not a copy also returns false.
    assertTrue(UriCopyHelper.deleteFile(app, copies.single()))
    assertFalse(UriCopyHelper.deleteFile(app, copies.single()))
    assertFalse(UriCopyHelper.deleteFile(app, item))
  }
}
