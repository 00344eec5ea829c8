/*
 * A common view of one shown notification, built over a single payload or a sub-group of payloads,
 * so the creators can handle both the same way. The natural order is by createdAt, which
 * NotificationsGroup sorts in descending order to put the newest first.
 */
package com.alrolio.notifications.models

/** What one shown notification is made of; notifications compare by their time. */
abstract class BaseNotification : Comparable<BaseNotification> {
    abstract val notificationId: String
    abstract val channelId: String
    abstract val sound: String
    abstract val createdAt: Long
    abstract val notificationTitle: String
    abstract val contentText: String
    abstract val icon: String
    abstract val groupKey: String
    abstract val groupName: String
    abstract val style: String
    abstract val deeplink: String

    override fun compareTo(other: BaseNotification): Int = createdAt.compareTo(other.createdAt)
}
