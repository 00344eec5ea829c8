/*
 * Builds SafMediaGridView through its view manager and checks three things: what the grid shows,
 * the events it sends, and how a folder is picked, saved and loaded. Two FakeMediaProviders stand
 * in, one for the media store and one for a documents provider whose tree points at Pictures/Trip.
 * grid() creates the view with tag 7 and applies the props. It then makes the view the content
 * view and idles the looper, so loading finishes before assertions. The helpers read the GridView
 * adapter's items and the empty-message TextView.
 */
package wix.com.mediamanager.embeddedMediaPicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract
import android.widget.GridView
import android.widget.TextView
import com.alrolio.nativecomponents.AlrolioPackage
import com.alrolio.testing.FakeMediaProvider
import com.alrolio.testing.RecordingReactContext
import com.alrolio.testing.javaOnlyArguments
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SafMediaGridTest {
  private val app = RuntimeEnvironment.getApplication()
  private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
  private val context = RecordingReactContext(app, activity)
  private val themed = ThemedReactContext(context, activity, null, -1)
  private val manager = AlrolioPackage().createViewManagers(context).first { it.name == "SafMediaGrid" } as SafMediaGridViewManager
  private val mediaStore = FakeMediaProvider.register("media")
  private val documents = FakeMediaProvider.register("com.example.docs")
  /**
   * Its folder's last path part, Trip, is the label expected after picking.
   */
  private val treeUri = DocumentsContract.buildTreeDocumentUri("com.example.docs", "primary:Pictures/Trip")
  private val arguments = javaOnlyArguments()

  @After fun closeArguments() = arguments.close()

  /**
   * Defaults to 40 by 30. ImageIO writes PNG bytes whatever the name, so notes.txt and clip.mp4
   * also hold PNG data.
   */
  private fun file(name: String, width: Int = 40, height: Int = 30) = File(app.cacheDir, name).also {
    ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", it)
  }

  private fun grid(props: JavaOnlyMap = JavaOnlyMap()): SafMediaGridView {
    val view = manager.createView(7, themed, null, null, null)
    manager.updateProperties(view, ReactStylesDiffMap(props))
    activity.setContentView(view)
    ShadowLooper.idleMainLooper()
    return view
  }

  /**
   * Child 0 is the grid and child 1 the empty text; shown lists each item's last URI segment,
   * which is the provider entry id, in display order.
   */
  private val SafMediaGridView.shown get() = (getChildAt(0) as GridView).let { grid -> (0 until grid.adapter.count).map { (grid.adapter.getItem(it) as SafMediaItem).uri.lastPathSegment } }
  private val SafMediaGridView.emptyText get() = (getChildAt(1) as TextView).text.toString()
  private fun SafMediaGridView.tap(position: Int) = (getChildAt(0) as GridView).performItemClick(null, position, position.toLong())
  /**
   * Payloads of view events with this name, from any view tag.
   */
  private fun events(name: String) = context.viewEvents.filter { it.second == name }.map { it.third as JavaOnlyMap }
  private fun JavaOnlyMap.uris() = (getArray("uris") as JavaOnlyArray).toArrayList()

  /**
   * Entries 1 to 3 are under DCIM/Camera/ and entry 4 under Pictures/, so 4 never shows. Newest
   * first gives 2 at 300, 3 at 200 and 1 at 100; mediaType photo drops the video, leaving 3 and 1.
   */
  @Test fun dcimLoadsNewestFirstFilteredByMediaType() {
    mediaStore.entries += listOf(
      FakeMediaProvider.Entry("1", "image/png", 100, file("old.png")),
      FakeMediaProvider.Entry("2", "video/mp4", 300, file("clip.mp4")),
      FakeMediaProvider.Entry("3", "image/png", 200, file("new.png")),
      FakeMediaProvider.Entry("4", "image/png", 400, file("other.png"), path = "Pictures/"))
    assertEquals(listOf("2", "3", "1"), grid().shown)
    assertEquals(listOf("3", "1"), grid(JavaOnlyMap.of("mediaType", "photo")).shown)
    assertEquals("DCIM", events("topFolderContextChange").last().getString("folderLabel"))
  }

  @Test fun folderPickerResultIsSavedAnnouncedAndLoaded() {
    documents.entries += listOf(
      FakeMediaProvider.Entry("a.png", "image/png", 1, file("a.png")),
      FakeMediaProvider.Entry("notes.txt", "text/plain", 2, file("notes.txt")))
    val view = grid()
    // Opening the picker starts a document-tree request.
    view.openFolderPicker()
    assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(activity).nextStartedActivityForResult.intent.action)

    // The result arrives through the React context with request code 9901. After it, the tree is
    // saved in preferences, announced once as EVENT_FOLDER_PICKED, labelled Trip and loaded, and
    // only the png entry shows.
    context.onActivityResult(activity, 9901, Activity.RESULT_OK, Intent().setData(treeUri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))

    assertEquals(treeUri, view.getSavedTreeUri())
    assertEquals(treeUri.toString(), app.getSharedPreferences(SafMediaGridViewManager.PREFS_NAME, Context.MODE_PRIVATE).getString(SafMediaGridViewManager.KEY_TREE_URI, null))
    assertEquals(SafMediaGridViewManager.EVENT_FOLDER_PICKED, context.events.single().first)
    assertEquals("Trip", events("topFolderContextChange").last().getString("folderLabel"))
    assertEquals(listOf("a.png"), view.shown)
  }

  @Test fun savedFolderWithoutPermissionFallsBackToDcim() {
    // A saved tree the app holds no permission for is not returned by getSavedTreeUri, so the grid
    // falls back to DCIM, which is empty here and shows the DCIM empty text.
    app.getSharedPreferences(SafMediaGridViewManager.PREFS_NAME, Context.MODE_PRIVATE).edit().putString(SafMediaGridViewManager.KEY_TREE_URI, treeUri.toString()).commit()
    documents.entries += FakeMediaProvider.Entry("a.png", "image/png", 1, file("a.png"))
    val view = grid(JavaOnlyMap.of("emptyDcimText", "No photos yet", "emptyFolderText", "Empty folder"))
    assertNull(view.getSavedTreeUri())
    assertEquals(emptyList<String>(), view.shown)
    assertEquals("No photos yet", view.emptyText)

    // loadTree takes a tree URI string as its argument; after it, the empty message switches to
    // the folder text.
    manager.receiveCommand(view, "loadTree", JavaOnlyArray.of(DocumentsContract.buildTreeDocumentUri("com.example.docs", "primary:Empty").toString()))
    assertEquals("Empty folder", view.emptyText)
  }

  @Test fun selectionReportsChangesWithinItsLimit() {
    // Three 64 by 48 images with times 1 to 3 show newest first as 3, 2, 1. With a limit of 2,
    // taps on positions 0 and 1 pick ids 3 and 2, and the third tap sends no event. uris keeps
    // pick order, and changedItem describes the last pick.
    mediaStore.entries += (1..3).map { FakeMediaProvider.Entry("$it", "image/png", it.toLong(), file("p$it.png", 64, 48)) }
    val view = grid(JavaOnlyMap.of("multiSelectLimit", 2))
    view.tap(0); view.tap(1); view.tap(2)
    val selections = events("topItemsSelected")
    assertEquals(2, selections.size)
    val last = selections.last()
    assertEquals(listOf("content://media/external/images/media/3", "content://media/external/images/media/2"), last.uris())
    val item = last.getMap("changedItem") as WritableMap
    assertEquals(listOf("content://media/external/images/media/2", "image/png", "p2.png"), listOf(item.getString("uri"), item.getString("mimeType"), item.getString("fileName")))
    assertEquals(64, item.getInt("width"))

    // A second tap on position 0 unpicks id 3 and reports isSelected false. clearSelection sends
    // empty uris and no changedUri.
    view.tap(0)
    assertFalse(events("topItemsSelected").last().getBoolean("isSelected"))
    manager.receiveCommand(view, "clearSelection", null)
    val cleared = events("topItemsSelected").last()
    assertEquals(listOf<Any>(), cleared.uris())
    assertFalse(cleared.hasKey("changedUri"))
  }

  @Test fun singleSelectionReplacesTheLastPick() {
    // Newest first puts id 2 at position 0, so the second tap picks id 1, which replaces the
    // earlier pick.
    mediaStore.entries += (1..2).map { FakeMediaProvider.Entry("$it", "image/png", it.toLong(), file("p$it.png")) }
    val view = grid(JavaOnlyMap.of("allowMultipleSelection", false))
    view.tap(0); view.tap(1)
    assertEquals(listOf("content://media/external/images/media/1"), events("topItemsSelected").last().uris())
  }
}
