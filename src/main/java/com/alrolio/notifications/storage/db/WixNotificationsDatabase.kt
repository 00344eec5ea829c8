/*
 * A single Room database that holds notifications_db, reached through getInstance, which uses
 * double-checked locking so every caller shares one instance.
 */
package com.alrolio.notifications.storage.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.alrolio.notifications.storage.models.WixNotificationPayload

@Database(entities = [WixNotificationPayload::class], version = 1, exportSchema = false)
abstract class WixNotificationsDatabase : RoomDatabase() {
    abstract fun notificationsDao(): WixNotificationsDao

    companion object {
        private const val NAME = "wix_notifications.db"
        @Volatile
        private var instance: WixNotificationsDatabase? = null

        // Pushes are stored from the messaging thread and deleted from a receiver on the main
        // thread; the table is small, so main-thread queries are allowed.
        fun getInstance(context: Context): WixNotificationsDatabase =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two racing first callers from each
                // building a database; applicationContext keeps a passed-in activity from being
                // held by the singleton.
                instance ?: Room.databaseBuilder(context.applicationContext, WixNotificationsDatabase::class.java, NAME)
                    .allowMainThreadQueries()
                    .build()
                    .also { instance = it }
            }
    }
}
