/*
 * Room access to the stored payloads, keyed in the three ways the delete intents use:
 * notificationId for one notification, groupKey plus subGroupKey for a sub-group, and groupKey for
 * a whole group. The deletes return the number of rows removed, so zero means nothing matched.
 */
package com.alrolio.notifications.storage.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.alrolio.notifications.storage.models.WixNotificationPayload

@Dao
interface WixNotificationsDao {
    @Insert
    fun addNotification(notificationPayload: WixNotificationPayload): Long

    @Query("delete from notifications_db where notificationId=:id")
    fun deleteNotification(id: String): Int

    /**
     * Matching groupKey as well leaves rows with the same subGroupKey in other groups untouched.
     */
    @Query("delete from notifications_db where subGroupKey=:subGroup and groupKey=:group")
    fun deleteNotificationsSubGroup(subGroup: String, group: String): Int

    @Query("delete from notifications_db where groupKey=:group")
    fun deleteNotificationsGroup(group: String): Int

    @Query("delete from notifications_db")
    fun clear()

    @Query("select * from notifications_db order by sentTime asc")
    fun getAllNotifications(): List<WixNotificationPayload>

    @Query("select count(*) from notifications_db")
    fun count(): Int

    @Query("select distinct subGroupKey from notifications_db where groupKey=:group")
    fun getSubGroupsInGroup(group: String): List<String>

    @Query("select * from notifications_db where subGroupKey=:subGroup and groupKey=:group order by sentTime asc")
    fun getNotificationsBySubGroup(subGroup: String, group: String): List<WixNotificationPayload>

    @Query("select * from notifications_db where groupKey=:group")
    fun getNotificationsByGroup(group: String): List<WixNotificationPayload>

    @Query("select * from notifications_db where notificationId=:notificationId limit 1")
    fun geNotificationById(notificationId: String): WixNotificationPayload?
}
