/*
 * Maps rows of download_task_table to and from DownloadTask objects through Room, with every call
 * running against the single RoomDatabase passed to the constructor. Writes use statement builders
 * created once in the constructor, and each write runs in its own transaction that commits only if
 * the statement finished without throwing. The Opt* partial-update objects each carry a
 * resourcePath plus one column, and the matching row is found by that path. Reads either build a
 * full list of DownloadTask objects from a cursor in one blocking call, or return a Flow of row
 * counts that Room queries again whenever the table changes.
 */
package com.obtafen.downloader.db;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Each write path owns one reusable statement builder made in the constructor, so one instance of
 * this class should live as long as the database it wraps.
 */
@SuppressWarnings("unchecked")
public final class DownloadTaskDao_Impl implements DownloadTaskDao {
  /**
   * Every adapter, shared statement and query in this class runs against this one database, and
   * each of them begins and ends its transactions through it.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole DownloadTask rows, replacing a conflicting row instead of rejecting the new one.
   */
  private final EntityInsertionAdapter<DownloadTask> __insertionAdapterOfDownloadTask;

  /**
   * Deletes using only the resourcePath of a full DownloadTask, and ignores every other field.
   */
  private final EntityDeletionOrUpdateAdapter<DownloadTask> __deletionAdapterOfDownloadTask;

  /**
   * Runs the same DELETE as the DownloadTask adapter, but takes an OptRemove so callers need only
   * the path.
   */
  private final EntityDeletionOrUpdateAdapter<OptRemove> __deletionAdapterOfOptRemove;

  /**
   * This adapter and the five below each rewrite one column of the row whose resourcePath matches;
   * they differ only in the column and in their conflict rule.
   */
  private final EntityDeletionOrUpdateAdapter<OptState> __updateAdapterOfOptState;

  private final EntityDeletionOrUpdateAdapter<OptReceiveLength> __updateAdapterOfOptReceiveLength;

  private final EntityDeletionOrUpdateAdapter<OptReceiveSize> __updateAdapterOfOptReceiveSize;

  private final EntityDeletionOrUpdateAdapter<OptProgress> __updateAdapterOfOptProgress;

  private final EntityDeletionOrUpdateAdapter<OptSize> __updateAdapterOfOptSize;

  private final EntityDeletionOrUpdateAdapter<OptSizeFormat> __updateAdapterOfOptSizeFormat;

  /**
   * Reused statement that overwrites status on every row; its single argument is bound again on
   * each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAllState;

  /**
   * Reused statement that empties the table and takes no arguments.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearDBTasksData;

  public DownloadTaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadTask = new EntityInsertionAdapter<DownloadTask>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, SQLite deletes an old row that clashes on a uniqueness
        // constraint and writes this one in its place. Re-inserting a known task therefore resets
        // all twelve columns, progress included, to the new object's values. The column order here
        // fixes the bind indexes used below.
        return "INSERT OR REPLACE INTO `download_task_table` (`ownerFlag`,`name`,`resourcePath`,`size`,`fileSize`,`coverUrl`,`status`,`type`,`receiveLength`,`receiveSize`,`downloadingSpeed`,`progress`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadTask value) {
        // Bind indexes follow the column list above, from 1 for ownerFlag to 12 for progress. A
        // null text field binds SQL NULL, while size, status, type, receiveLength and progress are
        // always bound as integers.
        if (value.getOwnerFlag() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOwnerFlag());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getResourcePath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getResourcePath());
        }
        stmt.bindLong(4, value.getSize());
        if (value.getFileSize() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFileSize());
        }
        if (value.getCoverUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCoverUrl());
        }
        stmt.bindLong(7, value.getStatus());
        stmt.bindLong(8, value.getType());
        stmt.bindLong(9, value.getReceiveLength());
        if (value.getReceiveSize() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getReceiveSize());
        }
        if (value.getDownloadingSpeed() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDownloadingSpeed());
        }
        stmt.bindLong(12, value.getProgress());
      }
    };
    this.__deletionAdapterOfDownloadTask = new EntityDeletionOrUpdateAdapter<DownloadTask>(__db) {
      @Override
      public String createQuery() {
        // A null path binds NULL, and resourcePath = NULL is never true in SQL, so a task with no
        // path deletes nothing and raises no error.
        return "DELETE FROM `download_task_table` WHERE `resourcePath` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadTask value) {
        if (value.getResourcePath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getResourcePath());
        }
      }
    };
    this.__deletionAdapterOfOptRemove = new EntityDeletionOrUpdateAdapter<OptRemove>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `download_task_table` WHERE `resourcePath` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OptRemove value) {
        if (value.getResourcePath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getResourcePath());
        }
      }
    };
    this.__updateAdapterOfOptState = new EntityDeletionOrUpdateAdapter<OptState>(__db) {
      @Override
      public String createQuery() {
        // With UPDATE OR ABORT, a constraint violation stops this statement and reaches the caller
        // as an exception. That skips setTransactionSuccessful, so the transaction is rolled back.
        return "UPDATE OR ABORT `download_task_table` SET `resourcePath` = ?,`status` = ? WHERE `resourcePath` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OptState value) {
        // The same getter fills index 1 (SET) and index 3 (WHERE), so the path is written back
        // unchanged. For example, path "a" with status 2 runs SET resourcePath='a', status=2 WHERE
        // resourcePath='a'.
        if (value.getResourcePath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getResourcePath());
        }
        stmt.bindLong(2, value.getStatus());
        if (value.getResourcePath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getResourcePath());
        }
      }
    };
    this.__updateAdapterOfOptReceiveLength = new EntityDeletionOrUpdateAdapter<OptReceiveLength>(__db) {
      @Override
      public String createQuery() {
        // Same shape as the status update; the long receiveLength goes to index 2.
        return "UPDATE OR ABORT `download_task_table` SET `resourcePath` = ?,`receiveLength` = ? WHERE `resourcePath` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OptReceiveLength value) {
        if (value.getResourcePath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getResourcePath());
        }
        stmt.bindLong(2, value.getReceiveLength());
        if (value.getResourcePath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getResourcePath());
        }
      }
    };
    this.__updateAdapterOfOptReceiveSize = new EntityDeletionOrUpdateAdapter<OptReceiveSize>(__db) {
      @Override
      public String createQuery() {
        // receiveSize is a text column, so a null value stores NULL in the row instead of leaving
        // the old text in place.
        return "UPDATE OR ABORT `download_task_table` SET `resourcePath` = ?,`receiveSize` = ? WHERE `resourcePath` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OptReceiveSize value) {
        if (value.getResourcePath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getResourcePath());
        }
        if (value.getReceiveSize() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getReceiveSize());
        }
        if (value.getResourcePath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getResourcePath());
        }
      }
    };
    this.__updateAdapterOfOptProgress = new EntityDeletionOrUpdateAdapter<OptProgress>(__db) {
      @Override
      public String createQuery() {
        // The int progress is bound as a long at index 2, between the two copies of the path.
        return "UPDATE OR ABORT `download_task_table` SET `resourcePath` = ?,`progress` = ? WHERE `resourcePath` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OptProgress value) {
        if (value.getResourcePath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getResourcePath());
        }
        stmt.bindLong(2, value.getProgress());
        if (value.getResourcePath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getResourcePath());
        }
      }
    };
    this.__updateAdapterOfOptSize = new EntityDeletionOrUpdateAdapter<OptSize>(__db) {
      @Override
      public String createQuery() {
        // Unlike the three updates above, UPDATE OR IGNORE leaves a row unchanged when its update
        // would break a constraint, and no exception reaches the caller.
        return "UPDATE OR IGNORE `download_task_table` SET `resourcePath` = ?,`size` = ? WHERE `resourcePath` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OptSize value) {
        if (value.getResourcePath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getResourcePath());
        }
        stmt.bindLong(2, value.getSize());
        if (value.getResourcePath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getResourcePath());
        }
      }
    };
    this.__updateAdapterOfOptSizeFormat = new EntityDeletionOrUpdateAdapter<OptSizeFormat>(__db) {
      @Override
      public String createQuery() {
        // Uses the same ignore-on-conflict rule, but writes the fileSize text column, which is
        // separate from the numeric size column written above.
        return "UPDATE OR IGNORE `download_task_table` SET `resourcePath` = ?,`fileSize` = ? WHERE `resourcePath` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OptSizeFormat value) {
        if (value.getResourcePath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getResourcePath());
        }
        if (value.getFileSize() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFileSize());
        }
        if (value.getResourcePath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getResourcePath());
        }
      }
    };
    this.__preparedStmtOfUpdateAllState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row in the table gets the same status.
        final String _query = "UPDATE download_task_table SET status = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearDBTasksData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row but keeps the table, so the count Flows below can run again and emit
        // 0.
        final String _query = "DELETE FROM download_task_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DownloadTask task) {
    // Room's guard against making this blocking call while a suspending transaction is active.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in the
      // finally block rolls the insert back.
      __insertionAdapterOfDownloadTask.insert(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<DownloadTask> tasks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so one failing row rolls back every row of the
      // batch; an empty list writes nothing and commits.
      __insertionAdapterOfDownloadTask.insert(tasks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void remove(final DownloadTask task) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of deleted rows, which is dropped here, so removing a task that
      // is not stored is not an error.
      __deletionAdapterOfDownloadTask.handle(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void remove(final OptRemove remotePath) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the same delete as remove(DownloadTask), keyed only by the path in the OptRemove.
      __deletionAdapterOfOptRemove.handle(remotePath);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateState(final OptState state) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Zero matched rows is not an error, and the count from handle is discarded, so callers
      // cannot tell whether any row changed.
      __updateAdapterOfOptState.handle(state);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateReceiveLength(final OptReceiveLength receiveLength) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The abort-on-conflict rule from the adapter applies, so a failure here throws and rolls
      // back.
      __updateAdapterOfOptReceiveLength.handle(receiveLength);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateReceiveSize(final OptReceiveSize receiveSize) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A null receiveSize in the argument clears the stored text to NULL.
      __updateAdapterOfOptReceiveSize.handle(receiveSize);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateProgress(final OptProgress progress) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Like the other updates, this is a no-op when no row has the given path.
      __updateAdapterOfOptProgress.handle(progress);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSize(final OptSize size) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Conflicts are ignored by the adapter, so this call returns normally even if the row was
      // left unchanged.
      __updateAdapterOfOptSize.handle(size);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFileSize(final OptSizeFormat fileSize) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Writes only the fileSize text; the numeric size column is left as it is.
      __updateAdapterOfOptSizeFormat.handle(fileSize);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAllState(final int state) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before the transaction starts. The finally block
    // must release it, or later calls would build a fresh statement instead of reusing this one.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllState.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, state);
    __db.beginTransaction();
    try {
      // Returns the number of changed rows, which is unused; an empty table simply changes
      // nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after endTransaction, so it stays held until the transaction has
      // closed.
      __preparedStmtOfUpdateAllState.release(_stmt);
    }
  }

  @Override
  public void clearDBTasksData() {
    __db.assertNotSuspendingTransaction();
    // Nothing is bound here because the DELETE has no parameters.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearDBTasksData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearDBTasksData.release(_stmt);
    }
  }

  @Override
  public List<DownloadTask> getDownloadTasks() {
    // Reads every row with no ORDER BY, so the list comes back in whatever order SQLite returns
    // the rows.
    final String _sql = "SELECT * from download_task_table";
    // Pooled query object with zero arguments; the finally block below must release it back to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread; false skips copying the cursor, and null means the
    // query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query, and a missing column throws before
      // any row is read.
      final int _cursorIndexOfOwnerFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerFlag");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfResourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "resourcePath");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfReceiveLength = CursorUtil.getColumnIndexOrThrow(_cursor, "receiveLength");
      final int _cursorIndexOfReceiveSize = CursorUtil.getColumnIndexOrThrow(_cursor, "receiveSize");
      final int _cursorIndexOfDownloadingSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadingSpeed");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      // The list is sized to the row count, so an empty table gives an empty list, never null.
      final List<DownloadTask> _result = new ArrayList<DownloadTask>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadTask _item;
        final String _tmpOwnerFlag;
        // Nullable text columns are checked first so that SQL NULL stays Java null in the
        // DownloadTask.
        if (_cursor.isNull(_cursorIndexOfOwnerFlag)) {
          _tmpOwnerFlag = null;
        } else {
          _tmpOwnerFlag = _cursor.getString(_cursorIndexOfOwnerFlag);
        }
        _item = new DownloadTask();
        _item.setOwnerFlag(_tmpOwnerFlag);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpResourcePath;
        if (_cursor.isNull(_cursorIndexOfResourcePath)) {
          _tmpResourcePath = null;
        } else {
          _tmpResourcePath = _cursor.getString(_cursorIndexOfResourcePath);
        }
        _item.setResourcePath(_tmpResourcePath);
        // Numeric columns are read with no null check; Android's cursor returns 0 for NULL, so
        // such a field comes back as 0.
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item.setSize(_tmpSize);
        final String _tmpFileSize;
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _tmpFileSize = null;
        } else {
          _tmpFileSize = _cursor.getString(_cursorIndexOfFileSize);
        }
        _item.setFileSize(_tmpFileSize);
        final String _tmpCoverUrl;
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _tmpCoverUrl = null;
        } else {
          _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        _item.setCoverUrl(_tmpCoverUrl);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final long _tmpReceiveLength;
        _tmpReceiveLength = _cursor.getLong(_cursorIndexOfReceiveLength);
        _item.setReceiveLength(_tmpReceiveLength);
        final String _tmpReceiveSize;
        if (_cursor.isNull(_cursorIndexOfReceiveSize)) {
          _tmpReceiveSize = null;
        } else {
          _tmpReceiveSize = _cursor.getString(_cursorIndexOfReceiveSize);
        }
        _item.setReceiveSize(_tmpReceiveSize);
        final String _tmpDownloadingSpeed;
        if (_cursor.isNull(_cursorIndexOfDownloadingSpeed)) {
          _tmpDownloadingSpeed = null;
        } else {
          _tmpDownloadingSpeed = _cursor.getString(_cursorIndexOfDownloadingSpeed);
        }
        _item.setDownloadingSpeed(_tmpDownloadingSpeed);
        final int _tmpProgress;
        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        _item.setProgress(_tmpProgress);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, and both happen even if mapping a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DownloadTask> getDownloadTasks(final String owner) {
    final String _sql = "SELECT * from download_task_table WHERE ownerFlag = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null owner binds NULL, and ownerFlag = NULL matches no row, so this call returns an empty
    // list.
    if (owner == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, owner);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOwnerFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerFlag");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfResourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "resourcePath");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfReceiveLength = CursorUtil.getColumnIndexOrThrow(_cursor, "receiveLength");
      final int _cursorIndexOfReceiveSize = CursorUtil.getColumnIndexOrThrow(_cursor, "receiveSize");
      final int _cursorIndexOfDownloadingSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadingSpeed");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final List<DownloadTask> _result = new ArrayList<DownloadTask>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadTask _item;
        final String _tmpOwnerFlag;
        if (_cursor.isNull(_cursorIndexOfOwnerFlag)) {
          _tmpOwnerFlag = null;
        } else {
          _tmpOwnerFlag = _cursor.getString(_cursorIndexOfOwnerFlag);
        }
        _item = new DownloadTask();
        _item.setOwnerFlag(_tmpOwnerFlag);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpResourcePath;
        if (_cursor.isNull(_cursorIndexOfResourcePath)) {
          _tmpResourcePath = null;
        } else {
          _tmpResourcePath = _cursor.getString(_cursorIndexOfResourcePath);
        }
        _item.setResourcePath(_tmpResourcePath);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item.setSize(_tmpSize);
        final String _tmpFileSize;
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _tmpFileSize = null;
        } else {
          _tmpFileSize = _cursor.getString(_cursorIndexOfFileSize);
        }
        _item.setFileSize(_tmpFileSize);
        final String _tmpCoverUrl;
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _tmpCoverUrl = null;
        } else {
          _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        _item.setCoverUrl(_tmpCoverUrl);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final long _tmpReceiveLength;
        _tmpReceiveLength = _cursor.getLong(_cursorIndexOfReceiveLength);
        _item.setReceiveLength(_tmpReceiveLength);
        final String _tmpReceiveSize;
        if (_cursor.isNull(_cursorIndexOfReceiveSize)) {
          _tmpReceiveSize = null;
        } else {
          _tmpReceiveSize = _cursor.getString(_cursorIndexOfReceiveSize);
        }
        _item.setReceiveSize(_tmpReceiveSize);
        final String _tmpDownloadingSpeed;
        if (_cursor.isNull(_cursorIndexOfDownloadingSpeed)) {
          _tmpDownloadingSpeed = null;
        } else {
          _tmpDownloadingSpeed = _cursor.getString(_cursorIndexOfDownloadingSpeed);
        }
        _item.setDownloadingSpeed(_tmpDownloadingSpeed);
        final int _tmpProgress;
        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        _item.setProgress(_tmpProgress);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flow<Integer> getSize() {
    final String _sql = "SELECT COUNT(*) FROM download_task_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room runs the Callable again after each committed change to download_task_table; false means
    // each run is not wrapped in a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"download_task_table"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) always yields exactly one non-null row, so for this SQL the null branches are
          // not reached. For example, three stored tasks emit 3.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed on each run, because the statement must stay open for the
          // next query.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is released only when this Callable is garbage-collected, after the
        // Flow is no longer referenced.
        _statement.release();
      }
    });
  }

  @Override
  public Flow<Integer> getUnCompleteSize(final int status) {
    // Counts rows whose status differs from the argument; with stored statuses 3, 1, 3 and status
    // 3, the result is 1.
    final String _sql = "SELECT COUNT(*)  FROM download_task_table WHERE status != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The status is bound once here, so every emission of this Flow counts against it; a different
    // status needs a new call.
    _statement.bindLong(_argIndex, status);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"download_task_table"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<DownloadTask> getNotDownloadCompleteTasks(final int status) {
    final String _sql = "SELECT * from download_task_table WHERE status != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, status);
    // Uses the same guard and calling-thread query as the other list reads.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOwnerFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerFlag");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfResourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "resourcePath");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfReceiveLength = CursorUtil.getColumnIndexOrThrow(_cursor, "receiveLength");
      final int _cursorIndexOfReceiveSize = CursorUtil.getColumnIndexOrThrow(_cursor, "receiveSize");
      final int _cursorIndexOfDownloadingSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadingSpeed");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final List<DownloadTask> _result = new ArrayList<DownloadTask>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadTask _item;
        final String _tmpOwnerFlag;
        if (_cursor.isNull(_cursorIndexOfOwnerFlag)) {
          _tmpOwnerFlag = null;
        } else {
          _tmpOwnerFlag = _cursor.getString(_cursorIndexOfOwnerFlag);
        }
        _item = new DownloadTask();
        _item.setOwnerFlag(_tmpOwnerFlag);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpResourcePath;
        if (_cursor.isNull(_cursorIndexOfResourcePath)) {
          _tmpResourcePath = null;
        } else {
          _tmpResourcePath = _cursor.getString(_cursorIndexOfResourcePath);
        }
        _item.setResourcePath(_tmpResourcePath);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item.setSize(_tmpSize);
        final String _tmpFileSize;
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _tmpFileSize = null;
        } else {
          _tmpFileSize = _cursor.getString(_cursorIndexOfFileSize);
        }
        _item.setFileSize(_tmpFileSize);
        final String _tmpCoverUrl;
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _tmpCoverUrl = null;
        } else {
          _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        _item.setCoverUrl(_tmpCoverUrl);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final long _tmpReceiveLength;
        _tmpReceiveLength = _cursor.getLong(_cursorIndexOfReceiveLength);
        _item.setReceiveLength(_tmpReceiveLength);
        final String _tmpReceiveSize;
        if (_cursor.isNull(_cursorIndexOfReceiveSize)) {
          _tmpReceiveSize = null;
        } else {
          _tmpReceiveSize = _cursor.getString(_cursorIndexOfReceiveSize);
        }
        _item.setReceiveSize(_tmpReceiveSize);
        final String _tmpDownloadingSpeed;
        if (_cursor.isNull(_cursorIndexOfDownloadingSpeed)) {
          _tmpDownloadingSpeed = null;
        } else {
          _tmpDownloadingSpeed = _cursor.getString(_cursorIndexOfDownloadingSpeed);
        }
        _item.setDownloadingSpeed(_tmpDownloadingSpeed);
        final int _tmpProgress;
        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        _item.setProgress(_tmpProgress);
        _result.add(_item);
      }
      // Holds one DownloadTask per matched row; the list is empty when every row has the given
      // status.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because every mapped column is a String, long or int that binds and
   * reads directly, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
