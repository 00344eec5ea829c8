package com.alrolio.notifications.storage.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One received push, as stored in notifications_db. */
@Entity(tableName = "notifications_db")
data class WixNotificationPayload(
    @PrimaryKey val notificationId: String,
    val pingCorrelationId: String,
    val groupKey: String,
    val groupName: String,
    val subGroupKey: String,
    val subGroupTitle: String,
    val style: String,
    val senderId: String,
    val contentTitle: String,
    val contentText: String,
    val contentTextMany: String,
    val sound: String,
    val icon: String,
    val deeplink: String,
    val groupDeeplink: String,
    val subGroupDeeplink: String,
    val data: String,
    val sentTime: Long,
    val channelId: String,
    val type: String,
    val extraMetaData: String
)
