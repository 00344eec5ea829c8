/*
 * Checks the notifications DAO's ordering, lookups, uniqueness and delete counts against the
 * shared WixNotificationsDatabase. The database is cleared whenever a test instance is built.
 * payload() fills every WixNotificationPayload field with fixed filler and varies only the id,
 * sent time, group and subgroup. So equal arguments give equal payloads, which can be compared
 * with what the DAO returns.
 */
package com.alrolio.notifications.storage

import android.database.sqlite.SQLiteConstraintException
import com.alrolio.notifications.storage.db.WixNotificationsDatabase
import com.alrolio.notifications.storage.models.WixNotificationPayload
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WixNotificationsDaoTest {
  /**
   * JUnit builds a new instance for every test method, so this clear runs before each test.
   */
  private val dao = WixNotificationsDatabase.getInstance(RuntimeEnvironment.getApplication()).notificationsDao().also { it.clear() }

  private fun payload(id: String, sentTime: Long, group: String, subGroup: String = "") = WixNotificationPayload(
    id, "ping-$id", group, "Group $group", subGroup, "", "", "sender", "Title $id", "Text $id", "", "", "", "", "", "", "{}", sentTime, "messages", "chat", ""
  )

  /**
   * Rows are inserted out of order, and getAllNotifications returns them by sent time. Subgroup
   * queries match subgroup and group together: middle has subgroup s but group h, so only early
   * comes back. Inserting a second row with an existing id throws a constraint exception.
   */
  @Test fun queriesOrderBySentTimeAndFindById() {
    dao.addNotification(payload("late", 300, "g"))
    dao.addNotification(payload("early", 100, "g", "s"))
    dao.addNotification(payload("middle", 200, "h", "s"))

    assertEquals(listOf("early", "middle", "late"), dao.getAllNotifications().map { it.notificationId })
    assertEquals(3, dao.count())
    assertEquals(listOf("early"), dao.getNotificationsBySubGroup("s", "g").map { it.notificationId })
    assertEquals(setOf("", "s"), dao.getSubGroupsInGroup("g").toSet())
    assertEquals(payload("middle", 200, "h", "s"), dao.geNotificationById("middle"))
    assertNull(dao.geNotificationById("none"))
    assertThrows(SQLiteConstraintException::class.java) { dao.addNotification(payload("late", 400, "g")) }
  }

  /**
   * Each delete returns the number of rows it removed; deleting an id that is already gone returns
   * 0.
   */
  @Test fun deletesTouchOnlyWhatTheyName() {
    dao.addNotification(payload("a", 1, "g", "s"))
    dao.addNotification(payload("b", 2, "g", "s"))
    dao.addNotification(payload("c", 3, "h", "s"))
    dao.addNotification(payload("d", 4, "g"))

    assertEquals(2, dao.deleteNotificationsSubGroup("s", "g"))
    assertEquals(listOf("c", "d"), dao.getAllNotifications().map { it.notificationId })
    assertEquals(1, dao.deleteNotificationsGroup("h"))
    assertEquals(1, dao.deleteNotification("d"))
    assertEquals(0, dao.deleteNotification("d"))
    assertEquals(0, dao.count())
  }
}
