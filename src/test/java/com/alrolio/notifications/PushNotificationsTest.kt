/*
 * Feeds RemoteMessages through WixFirebaseMessagingService under Robolectric and checks three
 * things: the stored rows, the notifications on the shadow NotificationManager, and what the
 * delete intents remove. Before each test the shared database is cleared and a single channel is
 * set through the Utilities native module. receive() builds each message bundle with a default
 * channel and group, and extra pairs can override them.
 */
package com.alrolio.notifications

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.alrolio.MainActivity
import com.alrolio.nativecomponents.AlrolioPackage
import com.alrolio.nativecomponents.utilities.Utilities
import com.alrolio.notifications.storage.db.WixNotificationsDatabase
import com.alrolio.testing.RecordingPromise
import com.alrolio.testing.RecordingReactContext
import com.alrolio.testing.javaOnlyArguments
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PushNotificationsTest {
  private val app = RuntimeEnvironment.getApplication()
  private val utilities = AlrolioPackage().createNativeModules(RecordingReactContext(app)).first { it.name == "Utilities" } as Utilities
  private val dao = WixNotificationsDatabase.getInstance(app).notificationsDao()
  /**
   * A getter, so each read returns the notifications posted so far.
   */
  private val posted get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

  /**
   * The database instance outlives a test, so it is cleared first. Only the messages channel
   * exists, so any other channel id is unknown.
   */
  @Before fun setChannels() {
    dao.clear()
    utilities.setNotificationChannels(JavaOnlyArray.of(JavaOnlyMap.of("id", "messages", "name", "Messages", "sound", "")))
  }

  /**
   * Extra fields are put after the defaults, so a pair with the same key, such as channelId or
   * groupKey, replaces the default.
   */
  private fun receive(id: String, sentTime: Long, vararg fields: Pair<String, String>) {
    val bundle = Bundle().apply {
      putString("google.message_id", id)
      putLong("google.sent_time", sentTime)
      putString("channelId", "messages")
      putString("groupKey", "chat")
      putString("groupName", "Chat")
      fields.forEach { (key, value) -> putString(key, value) }
    }
    // Each message gets a freshly set-up service instance.
    Robolectric.setupService(WixFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(bundle))
  }

  private fun Notification.bigText() = extras.getCharSequence(NotificationCompat.EXTRA_BIG_TEXT).toString()

  /**
   * A first message posts one notification, with the markup in contentText shown as plain text and
   * a content intent that opens MainActivity with the deeplink. A second message in the same group
   * brings the count to three: two messages plus one group summary.
   */
  @Test fun receivedPushIsStoredAndShownAndASecondBringsTheSummary() {
    receive("m1", 1000, "contentTitle" to "Dana", "contentText" to "Hi <b>there</b>", "deeplink" to "alrolio://chat/1", "style" to "BigTextStyle")
    assertEquals(listOf("m1"), dao.getAllNotifications().map { it.notificationId })
    val first = posted.single()
    assertEquals("Hi there", first.bigText())
    assertEquals("messages", first.channelId)
    val click = shadowOf(first.contentIntent).savedIntent
    assertEquals(MainActivity::class.java.name, click.component!!.className)
    assertEquals("alrolio://chat/1", click.dataString)

    receive("m2", 2000, "contentText" to "Again")
    assertEquals(3, posted.size)
    val summary = posted.single { it.flags and Notification.FLAG_GROUP_SUMMARY != 0 }
    assertEquals("chat", summary.group)
  }

  @Test fun pushOnAnUnknownChannelIsStoredButNotShown() {
    // runCatching keeps any throw from failing the test; only the stored row and the absence of a
    // posted notification are checked.
    runCatching { receive("m1", 1000, "channelId" to "promotions") }
    assertEquals(1, dao.count())
    assertTrue(posted.isEmpty())
  }

  /**
   * Two messages with the same subGroupKey show as one notification, whose text is contentTextMany
   * with the count filled in: 2 for %d. Its delete intent removes both rows, and idling the looper
   * lets the intent be handled before counting.
   */
  @Test fun subGroupShowsItsManyTextAndItsDeleteRemovesIt() {
    receive("a", 1000, "subGroupKey" to "dana", "contentTextMany" to "%d new messages", "style" to "BigTextStyle")
    receive("b", 2000, "subGroupKey" to "dana", "contentTextMany" to "%d new messages")
    val subGroup = posted.single()
    assertEquals("2 new messages", subGroup.bigText())

    subGroup.deleteIntent.send()
    ShadowLooper.idleMainLooper()
    assertEquals(0, dao.count())
  }

  /**
   * m1 and m2 are in the chat group and other is in news. The child posted at 1000 removes only
   * m1; the chat summary then removes m2 but leaves the other group.
   */
  @Test fun deleteIntentsRemoveTheNotificationOrTheGroup() {
    receive("m1", 1000)
    receive("m2", 2000)
    receive("other", 3000, "groupKey" to "news")
    posted.single { it.`when` == 1000L && it.flags and Notification.FLAG_GROUP_SUMMARY == 0 }.deleteIntent.send()
    ShadowLooper.idleMainLooper()
    assertEquals(listOf("m2", "other"), dao.getAllNotifications().map { it.notificationId })

    posted.single { it.flags and Notification.FLAG_GROUP_SUMMARY != 0 }.deleteIntent.send()
    ShadowLooper.idleMainLooper()
    assertEquals(listOf("other"), dao.getAllNotifications().map { it.notificationId })
  }

  @Test fun permissionStateAndUserIdThroughUtilities() {
    // Lets the module build its result maps without React Native's native library; use closes the
    // static mock at the end of the block.
    javaOnlyArguments().use {
      val state = RecordingPromise().also { p -> utilities.getDetailedPushPermissionState(p) }.resolved as JavaOnlyMap
      assertTrue(state.getBoolean("notificationsEnabled"))
      assertTrue(state.getMap("channels")!!.getBoolean("messages"))

      // The shadow manager starts with notifications enabled; disabling it must flip
      // notificationsEnabled.
      shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
      val disabled = RecordingPromise().also { p -> utilities.getDetailedPushPermissionState(p) }.resolved as JavaOnlyMap
      assertFalse(disabled.getBoolean("notificationsEnabled"))
    }

    // The id is stored in the WixNotificationManager shared preferences under KEY_USER_ID.
    utilities.setUserIdOnRegister("user-7")
    assertEquals("user-7", app.getSharedPreferences("WixNotificationManager", Context.MODE_PRIVATE).getString(WixNotificationManager.KEY_USER_ID, null))
  }
}
