/*
 * Room's implementation of WixNotificationsDatabase. It creates the notifications_db schema,
 * stores and checks the identity hash, starts the invalidation tracker and hands out the DAO,
 * which it creates lazily. The open helper is built from Room's DatabaseConfiguration, and
 * RoomOpenHelper calls the delegate below to create, drop or open the schema.
 */
package com.alrolio.notifications.storage.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The database behind WixNotificationsDao_Impl, written in the form Room's generator gives, since
 * the DAO's Impl is checked in. Room.databaseBuilder finds this class by its name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WixNotificationsDatabase_Impl extends WixNotificationsDatabase {
  // Written to room_master_table and passed to RoomOpenHelper as both the identity hash and the
  // legacy hash; on open, a database whose stored hash differs is rejected.
  private static final String IDENTITY_HASH = "9b3c4e0a6f1d2b7c8e5a4f3d2c1b0a99";

  // Created on first use in notificationsDao and reused after that; volatile lets the unlocked
  // fast path see the object fully built.
  private volatile WixNotificationsDao _wixNotificationsDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 1 is the schema version, the same as @Database(version = 1).
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The columns mirror WixNotificationPayload's fields, all NOT NULL because none is
        // nullable in Kotlin, with notificationId as the primary key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `notifications_db` (`notificationId` TEXT NOT NULL, `pingCorrelationId` TEXT NOT NULL, `groupKey` TEXT NOT NULL, `groupName` TEXT NOT NULL, `subGroupKey` TEXT NOT NULL, `subGroupTitle` TEXT NOT NULL, `style` TEXT NOT NULL, `senderId` TEXT NOT NULL, `contentTitle` TEXT NOT NULL, `contentText` TEXT NOT NULL, `contentTextMany` TEXT NOT NULL, `sound` TEXT NOT NULL, `icon` TEXT NOT NULL, `deeplink` TEXT NOT NULL, `groupDeeplink` TEXT NOT NULL, `subGroupDeeplink` TEXT NOT NULL, `data` TEXT NOT NULL, `sentTime` INTEGER NOT NULL, `channelId` TEXT NOT NULL, `type` TEXT NOT NULL, `extraMetaData` TEXT NOT NULL, PRIMARY KEY(`notificationId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single identity row that holds the current hash.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only the data table is dropped; room_master_table stays and createAllTables rewrites its
        // row.
        db.execSQL("DROP TABLE IF EXISTS `notifications_db`");
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Keeps the opened database on RoomDatabase, then starts change tracking on it.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // The empty maps mean there are no shadow tables and no views, so only notifications_db is
    // watched.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "notifications_db");
  }

  @Override
  public void clearAllTables() {
    // The delete runs in a transaction, and endTransaction in finally closes it whether or not the
    // delete succeeds; without setTransactionSuccessful the delete is rolled back.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `notifications_db`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the type converters required by each DAO; WixNotificationsDao_Impl supplies its own
    // list.
    _typeConvertersMap.put(WixNotificationsDao.class, WixNotificationsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty, as there are no auto-migrations; getAutoMigrations below also returns none.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public WixNotificationsDao notificationsDao() {
    // Double-checked locking: the unlocked read returns an existing DAO, and the re-check inside
    // the lock stops two threads from each creating one.
    if (_wixNotificationsDao != null) {
      return _wixNotificationsDao;
    } else {
      synchronized(this) {
        if(_wixNotificationsDao == null) {
          _wixNotificationsDao = new WixNotificationsDao_Impl(this);
        }
        return _wixNotificationsDao;
      }
    }
  }
}
