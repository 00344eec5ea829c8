/*
 * Stores, reads and deletes notification rows in the SQLite table notifications_db through Room,
 * and wraps each DAO call in a Sentry child span when a parent span is active. The constructor
 * builds one insertion adapter and four shared delete statements, which the writing methods reuse.
 * Each writing method acquires its statement, binds the arguments, runs it inside a transaction
 * and releases it in a finally block. The reading methods instead acquire a pooled query, walk the
 * resulting cursor and map each row's 21 columns back into a payload object. Every DAO method runs
 * synchronously on the calling thread and asserts that it is not inside a suspending Room
 * transaction.
 */
package com.alrolio.notifications.storage.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alrolio.notifications.storage.models.WixNotificationPayload;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO implementation over a single RoomDatabase; instances hold only final references, so all
 * per-call state lives in locals, pooled queries and the shared statements acquired and released
 * around each call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WixNotificationsDao_Impl implements WixNotificationsDao {
  // Database all statements and queries run against; it also owns transactions, so every write
  // begins and ends its transaction through this object.
  private final RoomDatabase __db;

  // Adapter that turns one payload into an INSERT; its bind indices must stay aligned with the
  // column list in its SQL string.
  private final EntityInsertionAdapter<WixNotificationPayload> __insertionAdapterOfWixNotificationPayload;

  // Reusable DELETE keyed by notificationId; it must be released after each acquire so later calls
  // can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteNotification;

  // Reusable DELETE that needs both sub-group key and group key, bound in that order.
  private final SharedSQLiteStatement __preparedStmtOfDeleteSubGroup;

  // Reusable DELETE of every row sharing one group key.
  private final SharedSQLiteStatement __preparedStmtOfDeleteGroup;

  // Reusable DELETE with no WHERE clause, emptying the whole table.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Builds the adapter and statements once per DAO; each createQuery only supplies SQL text, and
  // the statement is compiled when it is first acquired or used.
  public WixNotificationsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter whose SQL uses OR ABORT, so a constraint violation aborts the statement and
    // surfaces as an exception instead of replacing or skipping the row.
    this.__insertionAdapterOfWixNotificationPayload = new EntityInsertionAdapter<WixNotificationPayload>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Lists 21 columns with 21 placeholders; adding a column means changing this list, the
        // placeholder count and bind together.
        return "INSERT OR ABORT INTO `notifications_db` (`notificationId`,`pingCorrelationId`,`groupKey`,`groupName`,`subGroupKey`,`subGroupTitle`,`style`,`senderId`,`contentTitle`,`contentText`,`contentTextMany`,`sound`,`icon`,`deeplink`,`groupDeeplink`,`subGroupDeeplink`,`data`,`sentTime`,`channelId`,`type`,`extraMetaData`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies the payload's getters into placeholders 1 to 21 in the same order as the column
      // list; all are strings except sentTime at index 18, which is bound as a long.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final WixNotificationPayload value) {
        statement.bindString(1, value.getNotificationId());
        statement.bindString(2, value.getPingCorrelationId());
        statement.bindString(3, value.getGroupKey());
        statement.bindString(4, value.getGroupName());
        statement.bindString(5, value.getSubGroupKey());
        statement.bindString(6, value.getSubGroupTitle());
        statement.bindString(7, value.getStyle());
        statement.bindString(8, value.getSenderId());
        statement.bindString(9, value.getContentTitle());
        statement.bindString(10, value.getContentText());
        statement.bindString(11, value.getContentTextMany());
        statement.bindString(12, value.getSound());
        statement.bindString(13, value.getIcon());
        statement.bindString(14, value.getDeeplink());
        statement.bindString(15, value.getGroupDeeplink());
        statement.bindString(16, value.getSubGroupDeeplink());
        statement.bindString(17, value.getData());
        statement.bindLong(18, value.getSentTime());
        statement.bindString(19, value.getChannelId());
        statement.bindString(20, value.getType());
        statement.bindString(21, value.getExtraMetaData());
      }
    };
    // Statement used by deleteNotification; its single placeholder is bound to the id at index 1.
    this.__preparedStmtOfDeleteNotification = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "delete from notifications_db where notificationId=?";
        return _query;
      }
    };
    // Statement used by deleteNotificationsSubGroup; placeholder 1 is the sub-group key and
    // placeholder 2 is the group key.
    this.__preparedStmtOfDeleteSubGroup = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "delete from notifications_db where subGroupKey=? and groupKey=?";
        return _query;
      }
    };
    // Statement used by deleteNotificationsGroup; one placeholder for the group key.
    this.__preparedStmtOfDeleteGroup = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "delete from notifications_db where groupKey=?";
        return _query;
      }
    };
    // Statement used by clear; it has no placeholders, so nothing is bound before executing it.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "delete from notifications_db";
        return _query;
      }
    };
  }

  // Inserts one payload inside its own transaction and returns the new SQLite row id from
  // insertAndReturnId; for example, inserting into a table whose largest rowid is 7 typically
  // returns 8. If the insert throws, setTransactionSuccessful is skipped, so endTransaction rolls
  // back and the span finishes without an OK status.
  @Override
  public long addNotification(final WixNotificationPayload notificationPayload) {
    // Child span is started only when Sentry has an active span on this thread; otherwise iSpan
    // stays null and every later span call is skipped.
    ISpan span = Sentry.getSpan();
    ISpan iSpan = null;

    if (span != null) {
      iSpan = span.startChild("db.sql.room", "com.alrolio.notifications.storage.db.WixNotificationsDao");
    }

    // Room throws here if the calling thread is inside a coroutine-based transaction, where a
    // blocking call could deadlock.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfWixNotificationPayload.insertAndReturnId(notificationPayload);
      // Marks the transaction for commit; the commit itself happens in endTransaction in the
      // finally block.
      __db.setTransactionSuccessful();
      if (iSpan != null) {
        iSpan.setStatus(SpanStatus.OK);
      }
      return _result;
    } finally {
      // Commits if marked successful and rolls back otherwise, so this must run on every path,
      // including exceptions from the insert.
      __db.endTransaction();

      if (iSpan != null) {
        iSpan.finish();
      }
    }
  }

  // Deletes the row with the given notificationId and returns how many rows were removed: 0 when
  // no row matches and 1 for a single match.
  @Override
  public int deleteNotification(final String id) {
    ISpan span = Sentry.getSpan();
    ISpan iSpan = null;

    if (span != null) {
      iSpan = span.startChild("db.sql.room", "com.alrolio.notifications.storage.db.WixNotificationsDao");
    }

    __db.assertNotSuspendingTransaction();
    // Acquire hands out the shared compiled statement, so the outer finally must release it even
    // when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNotification.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, id);
    // Two nested try blocks: the inner one ends the transaction and finishes the span, and the
    // outer one releases the statement afterwards, so release always follows endTransaction.
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns the number of rows changed by this DELETE, which becomes the
        // method's result.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (iSpan != null) {
          iSpan.setStatus(SpanStatus.OK);
        }
        return _result;
      } finally {
        __db.endTransaction();

        if (iSpan != null) {
          iSpan.finish();
        }
      }
    } finally {
      __preparedStmtOfDeleteNotification.release(_stmt);
    }
  }

  // Deletes only rows matching both keys, so deleting sub-group s1 of group g1 leaves a row with
  // sub-group s1 in group g2 untouched; returns the number of rows removed.
  @Override
  public int deleteNotificationsSubGroup(final String subGroup, final String group) {
    ISpan span = Sentry.getSpan();
    ISpan iSpan = null;

    if (span != null) {
      iSpan = span.startChild("db.sql.room", "com.alrolio.notifications.storage.db.WixNotificationsDao");
    }

    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSubGroup.acquire();
    int _argIndex = 1;
    // Argument order matters: the first parameter fills subGroupKey and the second fills groupKey,
    // mirroring the SQL text; swapping them would match different rows.
    _stmt.bindString(_argIndex, subGroup);
    _argIndex = 2;
    _stmt.bindString(_argIndex, group);
    try {
      __db.beginTransaction();
      try {
        // The count of deleted rows is returned to the caller, for example 3 when three
        // notifications shared this sub-group and group.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (iSpan != null) {
          iSpan.setStatus(SpanStatus.OK);
        }
        return _result;
      } finally {
        __db.endTransaction();

        if (iSpan != null) {
          iSpan.finish();
        }
      }
    } finally {
      __preparedStmtOfDeleteSubGroup.release(_stmt);
    }
  }

  // Removes every row of one group across all its sub-groups and returns the number of rows
  // deleted; an unknown group yields 0.
  @Override
  public int deleteNotificationsGroup(final String group) {
    ISpan span = Sentry.getSpan();
    ISpan iSpan = null;

    if (span != null) {
      iSpan = span.startChild("db.sql.room", "com.alrolio.notifications.storage.db.WixNotificationsDao");
    }

    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGroup.acquire();
    int _argIndex = 1;
    // Binding happens before the transaction begins, so the statement is ready before any database
    // lock is taken.
    _stmt.bindString(_argIndex, group);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (iSpan != null) {
          iSpan.setStatus(SpanStatus.OK);
        }
        return _result;
      } finally {
        __db.endTransaction();

        if (iSpan != null) {
          iSpan.finish();
        }
      }
    } finally {
      __preparedStmtOfDeleteGroup.release(_stmt);
    }
  }

  // Empties the table in one transaction; the row count from executeUpdateDelete is discarded
  // because this method returns nothing.
  @Override
  public void clear() {
    ISpan span = Sentry.getSpan();
    ISpan iSpan = null;

    if (span != null) {
      iSpan = span.startChild("db.sql.room", "com.alrolio.notifications.storage.db.WixNotificationsDao");
    }

    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    try {
      __db.beginTransaction();
      try {
        // Result ignored on purpose here: callers of clear receive no count, unlike the other
        // delete methods.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (iSpan != null) {
          iSpan.setStatus(SpanStatus.OK);
        }
      } finally {
        __db.endTransaction();

        if (iSpan != null) {
          iSpan.finish();
        }
      }
    } finally {
      __preparedStmtOfClear.release(_stmt);
    }
  }

  // Returns every stored notification ordered oldest first by sentTime, so a row sent at 100
  // precedes one sent at 250; an empty table gives an empty list rather than null. No transaction
  // is opened for this read.
  @Override
  public List<WixNotificationPayload> getAllNotifications() {
    ISpan span = Sentry.getSpan();
    ISpan iSpan = null;

    if (span != null) {
      iSpan = span.startChild("db.sql.room", "com.alrolio.notifications.storage.db.WixNotificationsDao");
    }

    final String _sql = "select * from notifications_db order by sentTime asc";
    // Second argument is the number of bind arguments, zero here; the pooled query must be
    // released in the finally block so it can be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks Room not to copy the cursor, and null means no cancellation signal is attached,
    // so the query runs until complete.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name once before the loop, so SELECT * column order does
      // not matter; a missing column throws here before any row is read.
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
      final int _cursorIndexOfPingCorrelationId = CursorUtil.getColumnIndexOrThrow(_cursor, "pingCorrelationId");
      final int _cursorIndexOfGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "groupKey");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfSubGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "subGroupKey");
      final int _cursorIndexOfSubGroupTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subGroupTitle");
      final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
      final int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
      final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "contentText");
      final int _cursorIndexOfContentTextMany = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTextMany");
      final int _cursorIndexOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "deeplink");
      final int _cursorIndexOfGroupDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "groupDeeplink");
      final int _cursorIndexOfSubGroupDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "subGroupDeeplink");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfSentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sentTime");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfExtraMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "extraMetaData");
      // Capacity comes from the cursor's row count so the list does not need to grow during the
      // loop.
      final List<WixNotificationPayload> _result = new ArrayList<WixNotificationPayload>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WixNotificationPayload _item;
        final String _tmpNotificationId;
        _tmpNotificationId = _cursor.getString(_cursorIndexOfNotificationId);
        final String _tmpPingCorrelationId;
        _tmpPingCorrelationId = _cursor.getString(_cursorIndexOfPingCorrelationId);
        final String _tmpGroupKey;
        _tmpGroupKey = _cursor.getString(_cursorIndexOfGroupKey);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        final String _tmpSubGroupKey;
        _tmpSubGroupKey = _cursor.getString(_cursorIndexOfSubGroupKey);
        final String _tmpSubGroupTitle;
        _tmpSubGroupTitle = _cursor.getString(_cursorIndexOfSubGroupTitle);
        final String _tmpStyle;
        _tmpStyle = _cursor.getString(_cursorIndexOfStyle);
        final String _tmpSenderId;
        _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
        final String _tmpContentTitle;
        _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
        final String _tmpContentText;
        _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
        final String _tmpContentTextMany;
        _tmpContentTextMany = _cursor.getString(_cursorIndexOfContentTextMany);
        final String _tmpSound;
        _tmpSound = _cursor.getString(_cursorIndexOfSound);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final String _tmpDeeplink;
        _tmpDeeplink = _cursor.getString(_cursorIndexOfDeeplink);
        final String _tmpGroupDeeplink;
        _tmpGroupDeeplink = _cursor.getString(_cursorIndexOfGroupDeeplink);
        final String _tmpSubGroupDeeplink;
        _tmpSubGroupDeeplink = _cursor.getString(_cursorIndexOfSubGroupDeeplink);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        final long _tmpSentTime;
        _tmpSentTime = _cursor.getLong(_cursorIndexOfSentTime);
        final String _tmpChannelId;
        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpExtraMetaData;
        _tmpExtraMetaData = _cursor.getString(_cursorIndexOfExtraMetaData);
        // Constructor arguments follow the same 21-column order used by the insert binding;
        // reordering either side would put values into the wrong fields.
        _item = new WixNotificationPayload(_tmpNotificationId,_tmpPingCorrelationId,_tmpGroupKey,_tmpGroupName,_tmpSubGroupKey,_tmpSubGroupTitle,_tmpStyle,_tmpSenderId,_tmpContentTitle,_tmpContentText,_tmpContentTextMany,_tmpSound,_tmpIcon,_tmpDeeplink,_tmpGroupDeeplink,_tmpSubGroupDeeplink,_tmpData,_tmpSentTime,_tmpChannelId,_tmpType,_tmpExtraMetaData);
        _result.add(_item);
      }

      return _result;
    } finally {
      // Cleanup order is cursor first, then span, then pooled query; it runs on both success and
      // exception paths, and the span is finished without an explicit status.
      _cursor.close();

      if (iSpan != null) {
        iSpan.finish();
      }

      _statement.release();
    }
  }

  // Returns the number of rows in the table by reading column 0 of the single row produced by
  // count(*).
  @Override
  public int count() {
    ISpan span = Sentry.getSpan();
    ISpan iSpan = null;

    if (span != null) {
      iSpan = span.startChild("db.sql.room", "com.alrolio.notifications.storage.db.WixNotificationsDao");
    }

    final String _sql = "select count(*) from notifications_db";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always yields one row, but the fallback keeps the result at 0 if the cursor turns
      // out to be empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }

      return _result;
    } finally {
      _cursor.close();

      if (iSpan != null) {
        iSpan.finish();
      }

      _statement.release();
    }
  }

  // Returns each distinct sub-group key present in the given group, with no ORDER BY, so the order
  // follows SQLite's scan; for example three rows with sub-groups a, a and b give a list of two
  // keys.
  @Override
  public List<String> getSubGroupsInGroup(final String group) {
    ISpan span = Sentry.getSpan();
    ISpan iSpan = null;

    if (span != null) {
      iSpan = span.startChild("db.sql.room", "com.alrolio.notifications.storage.db.WixNotificationsDao");
    }

    final String _sql = "select distinct subGroupKey from notifications_db where groupKey=?";
    // One bind argument is declared, matching the single placeholder for groupKey.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, group);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // The query selects a single column, so index 0 is read directly without a name lookup.
        _item = _cursor.getString(0);
        _result.add(_item);
      }

      return _result;
    } finally {
      _cursor.close();

      if (iSpan != null) {
        iSpan.finish();
      }

      _statement.release();
    }
  }

  // Returns rows that match both the sub-group and group keys, oldest first by sentTime; no match
  // gives an empty list.
  @Override
  public List<WixNotificationPayload> getNotificationsBySubGroup(final String subGroup,
      final String group) {
    ISpan span = Sentry.getSpan();
    ISpan iSpan = null;

    if (span != null) {
      iSpan = span.startChild("db.sql.room", "com.alrolio.notifications.storage.db.WixNotificationsDao");
    }

    final String _sql = "select * from notifications_db where subGroupKey=? and groupKey=? order by sentTime asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Placeholder 1 is subGroupKey and placeholder 2 is groupKey, the same order used by the
    // sub-group delete.
    _statement.bindString(_argIndex, subGroup);
    _argIndex = 2;
    _statement.bindString(_argIndex, group);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
      final int _cursorIndexOfPingCorrelationId = CursorUtil.getColumnIndexOrThrow(_cursor, "pingCorrelationId");
      final int _cursorIndexOfGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "groupKey");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfSubGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "subGroupKey");
      final int _cursorIndexOfSubGroupTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subGroupTitle");
      final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
      final int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
      final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "contentText");
      final int _cursorIndexOfContentTextMany = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTextMany");
      final int _cursorIndexOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "deeplink");
      final int _cursorIndexOfGroupDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "groupDeeplink");
      final int _cursorIndexOfSubGroupDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "subGroupDeeplink");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfSentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sentTime");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfExtraMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "extraMetaData");
      // Each row maps to a fresh payload object, so the returned list is independent of the closed
      // cursor.
      final List<WixNotificationPayload> _result = new ArrayList<WixNotificationPayload>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WixNotificationPayload _item;
        final String _tmpNotificationId;
        _tmpNotificationId = _cursor.getString(_cursorIndexOfNotificationId);
        final String _tmpPingCorrelationId;
        _tmpPingCorrelationId = _cursor.getString(_cursorIndexOfPingCorrelationId);
        final String _tmpGroupKey;
        _tmpGroupKey = _cursor.getString(_cursorIndexOfGroupKey);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        final String _tmpSubGroupKey;
        _tmpSubGroupKey = _cursor.getString(_cursorIndexOfSubGroupKey);
        final String _tmpSubGroupTitle;
        _tmpSubGroupTitle = _cursor.getString(_cursorIndexOfSubGroupTitle);
        final String _tmpStyle;
        _tmpStyle = _cursor.getString(_cursorIndexOfStyle);
        final String _tmpSenderId;
        _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
        final String _tmpContentTitle;
        _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
        final String _tmpContentText;
        _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
        final String _tmpContentTextMany;
        _tmpContentTextMany = _cursor.getString(_cursorIndexOfContentTextMany);
        final String _tmpSound;
        _tmpSound = _cursor.getString(_cursorIndexOfSound);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final String _tmpDeeplink;
        _tmpDeeplink = _cursor.getString(_cursorIndexOfDeeplink);
        final String _tmpGroupDeeplink;
        _tmpGroupDeeplink = _cursor.getString(_cursorIndexOfGroupDeeplink);
        final String _tmpSubGroupDeeplink;
        _tmpSubGroupDeeplink = _cursor.getString(_cursorIndexOfSubGroupDeeplink);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        final long _tmpSentTime;
        _tmpSentTime = _cursor.getLong(_cursorIndexOfSentTime);
        final String _tmpChannelId;
        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpExtraMetaData;
        _tmpExtraMetaData = _cursor.getString(_cursorIndexOfExtraMetaData);
        _item = new WixNotificationPayload(_tmpNotificationId,_tmpPingCorrelationId,_tmpGroupKey,_tmpGroupName,_tmpSubGroupKey,_tmpSubGroupTitle,_tmpStyle,_tmpSenderId,_tmpContentTitle,_tmpContentText,_tmpContentTextMany,_tmpSound,_tmpIcon,_tmpDeeplink,_tmpGroupDeeplink,_tmpSubGroupDeeplink,_tmpData,_tmpSentTime,_tmpChannelId,_tmpType,_tmpExtraMetaData);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();

      if (iSpan != null) {
        iSpan.finish();
      }

      _statement.release();
    }
  }

  // Returns all rows of one group, across all of its sub-groups; unlike the other list queries
  // there is no ORDER BY, so row order is whatever SQLite produces.
  @Override
  public List<WixNotificationPayload> getNotificationsByGroup(final String group) {
    ISpan span = Sentry.getSpan();
    ISpan iSpan = null;

    if (span != null) {
      iSpan = span.startChild("db.sql.room", "com.alrolio.notifications.storage.db.WixNotificationsDao");
    }

    final String _sql = "select * from notifications_db where groupKey=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Group key fills the only placeholder; a key with no rows yields an empty list.
    _statement.bindString(_argIndex, group);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
      final int _cursorIndexOfPingCorrelationId = CursorUtil.getColumnIndexOrThrow(_cursor, "pingCorrelationId");
      final int _cursorIndexOfGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "groupKey");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfSubGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "subGroupKey");
      final int _cursorIndexOfSubGroupTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subGroupTitle");
      final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
      final int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
      final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "contentText");
      final int _cursorIndexOfContentTextMany = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTextMany");
      final int _cursorIndexOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "deeplink");
      final int _cursorIndexOfGroupDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "groupDeeplink");
      final int _cursorIndexOfSubGroupDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "subGroupDeeplink");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfSentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sentTime");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfExtraMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "extraMetaData");
      // Same column mapping as the other list queries, repeated here so each query resolves
      // indices against its own cursor.
      final List<WixNotificationPayload> _result = new ArrayList<WixNotificationPayload>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WixNotificationPayload _item;
        final String _tmpNotificationId;
        _tmpNotificationId = _cursor.getString(_cursorIndexOfNotificationId);
        final String _tmpPingCorrelationId;
        _tmpPingCorrelationId = _cursor.getString(_cursorIndexOfPingCorrelationId);
        final String _tmpGroupKey;
        _tmpGroupKey = _cursor.getString(_cursorIndexOfGroupKey);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        final String _tmpSubGroupKey;
        _tmpSubGroupKey = _cursor.getString(_cursorIndexOfSubGroupKey);
        final String _tmpSubGroupTitle;
        _tmpSubGroupTitle = _cursor.getString(_cursorIndexOfSubGroupTitle);
        final String _tmpStyle;
        _tmpStyle = _cursor.getString(_cursorIndexOfStyle);
        final String _tmpSenderId;
        _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
        final String _tmpContentTitle;
        _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
        final String _tmpContentText;
        _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
        final String _tmpContentTextMany;
        _tmpContentTextMany = _cursor.getString(_cursorIndexOfContentTextMany);
        final String _tmpSound;
        _tmpSound = _cursor.getString(_cursorIndexOfSound);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final String _tmpDeeplink;
        _tmpDeeplink = _cursor.getString(_cursorIndexOfDeeplink);
        final String _tmpGroupDeeplink;
        _tmpGroupDeeplink = _cursor.getString(_cursorIndexOfGroupDeeplink);
        final String _tmpSubGroupDeeplink;
        _tmpSubGroupDeeplink = _cursor.getString(_cursorIndexOfSubGroupDeeplink);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        final long _tmpSentTime;
        _tmpSentTime = _cursor.getLong(_cursorIndexOfSentTime);
        final String _tmpChannelId;
        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpExtraMetaData;
        _tmpExtraMetaData = _cursor.getString(_cursorIndexOfExtraMetaData);
        _item = new WixNotificationPayload(_tmpNotificationId,_tmpPingCorrelationId,_tmpGroupKey,_tmpGroupName,_tmpSubGroupKey,_tmpSubGroupTitle,_tmpStyle,_tmpSenderId,_tmpContentTitle,_tmpContentText,_tmpContentTextMany,_tmpSound,_tmpIcon,_tmpDeeplink,_tmpGroupDeeplink,_tmpSubGroupDeeplink,_tmpData,_tmpSentTime,_tmpChannelId,_tmpType,_tmpExtraMetaData);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();

      if (iSpan != null) {
        iSpan.finish();
      }

      _statement.release();
    }
  }

  // Looks up one notification by id and returns it, or null when no row matches; limit 1 stops the
  // scan after the first hit, so if several rows shared an id only one would come back.
  @Override
  public WixNotificationPayload geNotificationById(final String notificationId) {
    ISpan span = Sentry.getSpan();
    ISpan iSpan = null;

    if (span != null) {
      iSpan = span.startChild("db.sql.room", "com.alrolio.notifications.storage.db.WixNotificationsDao");
    }

    final String _sql = "select * from notifications_db where notificationId=? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Id is bound as a string argument rather than spliced into the SQL text.
    _statement.bindString(_argIndex, notificationId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
      final int _cursorIndexOfPingCorrelationId = CursorUtil.getColumnIndexOrThrow(_cursor, "pingCorrelationId");
      final int _cursorIndexOfGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "groupKey");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfSubGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "subGroupKey");
      final int _cursorIndexOfSubGroupTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subGroupTitle");
      final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
      final int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
      final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "contentText");
      final int _cursorIndexOfContentTextMany = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTextMany");
      final int _cursorIndexOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "deeplink");
      final int _cursorIndexOfGroupDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "groupDeeplink");
      final int _cursorIndexOfSubGroupDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "subGroupDeeplink");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfSentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sentTime");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfExtraMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "extraMetaData");
      final WixNotificationPayload _result;
      // moveToFirst is false on an empty result, which sends control to the null branch below
      // instead of the column reads.
      if(_cursor.moveToFirst()) {
        final String _tmpNotificationId;
        _tmpNotificationId = _cursor.getString(_cursorIndexOfNotificationId);
        final String _tmpPingCorrelationId;
        _tmpPingCorrelationId = _cursor.getString(_cursorIndexOfPingCorrelationId);
        final String _tmpGroupKey;
        _tmpGroupKey = _cursor.getString(_cursorIndexOfGroupKey);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        final String _tmpSubGroupKey;
        _tmpSubGroupKey = _cursor.getString(_cursorIndexOfSubGroupKey);
        final String _tmpSubGroupTitle;
        _tmpSubGroupTitle = _cursor.getString(_cursorIndexOfSubGroupTitle);
        final String _tmpStyle;
        _tmpStyle = _cursor.getString(_cursorIndexOfStyle);
        final String _tmpSenderId;
        _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
        final String _tmpContentTitle;
        _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
        final String _tmpContentText;
        _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
        final String _tmpContentTextMany;
        _tmpContentTextMany = _cursor.getString(_cursorIndexOfContentTextMany);
        final String _tmpSound;
        _tmpSound = _cursor.getString(_cursorIndexOfSound);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final String _tmpDeeplink;
        _tmpDeeplink = _cursor.getString(_cursorIndexOfDeeplink);
        final String _tmpGroupDeeplink;
        _tmpGroupDeeplink = _cursor.getString(_cursorIndexOfGroupDeeplink);
        final String _tmpSubGroupDeeplink;
        _tmpSubGroupDeeplink = _cursor.getString(_cursorIndexOfSubGroupDeeplink);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        final long _tmpSentTime;
        _tmpSentTime = _cursor.getLong(_cursorIndexOfSentTime);
        final String _tmpChannelId;
        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpExtraMetaData;
        _tmpExtraMetaData = _cursor.getString(_cursorIndexOfExtraMetaData);
        _result = new WixNotificationPayload(_tmpNotificationId,_tmpPingCorrelationId,_tmpGroupKey,_tmpGroupName,_tmpSubGroupKey,_tmpSubGroupTitle,_tmpStyle,_tmpSenderId,_tmpContentTitle,_tmpContentText,_tmpContentTextMany,_tmpSound,_tmpIcon,_tmpDeeplink,_tmpGroupDeeplink,_tmpSubGroupDeeplink,_tmpData,_tmpSentTime,_tmpChannelId,_tmpType,_tmpExtraMetaData);
      } else {
        // Callers must handle null, since a missing id is reported this way rather than by an
        // exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();

      if (iSpan != null) {
        iSpan.finish();
      }

      // Released last, after the cursor is closed and the span finished, so the pooled query is
      // not reused while its cursor is still open.
      _statement.release();
    }
  }

  // Reports the type converters this DAO depends on; the list is empty because every column is
  // read and written as a plain string or long.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
