/*
 * Implements ChatRecordDao directly on a RoomDatabase. Writes go through three adapters built once
 * in the constructor; each holds its SQL and a bind method that copies a RecordDataBean's fields
 * into statement parameters, and each write runs in its own transaction. Reads acquire a
 * RoomSQLiteQuery, bind their arguments, and run a Callable that maps cursor rows through
 * __readRecord, then closes the cursor and releases the statement. The three single-row reads
 * share __querySingle.
 */
package com.obtafen.customerservice.database;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Long;
import java.lang.Object;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Written by hand in the shape room-compiler 2.4.2 generates for ChatRecordDao (see
 * RecordDatabase_Impl). Every query binds its values as parameters; the suspend functions run
 * through CoroutinesRoom.execute, so they leave the calling thread for Room's executors.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatRecordDao_Impl implements ChatRecordDao {
  // Database that every adapter and query runs against; set once and never replaced.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RecordDataBean> __insertionAdapterOfRecordDataBean;

  private final EntityDeletionOrUpdateAdapter<RecordDataBean> __deletionAdapterOfRecordDataBean;

  private final EntityDeletionOrUpdateAdapter<RecordDataBean> __updateAdapterOfRecordDataBean;

  public ChatRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecordDataBean = new EntityInsertionAdapter<RecordDataBean>(__db) {
      @Override
      public String createQuery() {
        // The id is bound as 0 for a new bean; with AUTOINCREMENT, id 0 asks SQLite for a new key.
        return "INSERT OR ABORT INTO `chat_table` (`id`,`userAccount`,`userType`,`content`,`contentType`,`date`,`status`,`msgId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordDataBean value) {
        // Parameter positions follow the INSERT's column list: 1 id, 2 userAccount, 3 userType, 4
        // content, 5 contentType, 6 date, 7 status, 8 msgId.
        stmt.bindLong(1, value.getId());
        // bindString does not accept null, so each nullable String field is bound as SQL NULL
        // instead.
        if (value.getUserAccount() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserAccount());
        }
        stmt.bindLong(3, value.getUserType());
        if (value.getContent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContent());
        }
        stmt.bindLong(5, value.getContentType());
        if (value.getDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDate());
        }
        stmt.bindLong(7, value.getStatus());
        stmt.bindLong(8, value.getMsgId());
      }
    };
    this.__deletionAdapterOfRecordDataBean = new EntityDeletionOrUpdateAdapter<RecordDataBean>(__db) {
      @Override
      public String createQuery() {
        // Only the bean's id is used, so a bean whose id matches no row deletes nothing.
        return "DELETE FROM `chat_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordDataBean value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfRecordDataBean = new EntityDeletionOrUpdateAdapter<RecordDataBean>(__db) {
      @Override
      public String createQuery() {
        // Sets every column, id included, and finds the row by the same id. With OR ABORT, a
        // constraint violation throws instead of being ignored.
        return "UPDATE OR ABORT `chat_table` SET `id` = ?,`userAccount` = ?,`userType` = ?,`content` = ?,`contentType` = ?,`date` = ?,`status` = ?,`msgId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordDataBean value) {
        stmt.bindLong(1, value.getId());
        if (value.getUserAccount() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserAccount());
        }
        stmt.bindLong(3, value.getUserType());
        if (value.getContent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContent());
        }
        stmt.bindLong(5, value.getContentType());
        if (value.getDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDate());
        }
        stmt.bindLong(7, value.getStatus());
        stmt.bindLong(8, value.getMsgId());
        // Parameter 9 is the WHERE key. The bean's id is both the new value and the key, so an
        // update never moves a row to another id.
        stmt.bindLong(9, value.getId());
      }
    };
  }

  @Override
  public Object insert(final RecordDataBean record, final Continuation<? super Long> continuation) {
    // True marks the work as a transaction, so CoroutinesRoom runs it on Room's transaction
    // executor rather than the query executor.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Gives the rowid of the new row. If the insert throws, setTransactionSuccessful is
          // skipped and endTransaction in finally rolls the transaction back.
          long _result = __insertionAdapterOfRecordDataBean.insertAndReturnId(record);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final RecordDataBean record, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Runs the UPDATE for this bean; a bean whose id matches no row changes nothing and
          // raises no error.
          __updateAdapterOfRecordDataBean.handle(record);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final RecordDataBean record, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Same transaction pattern as insert and update: a throw here skips
          // setTransactionSuccessful, so nothing is committed.
          __deletionAdapterOfRecordDataBean.handle(record);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object queryAllRecord(final String userAccount,
      final Continuation<? super List<RecordDataBean>> continuation) {
    final String _sql = "SELECT * FROM chat_table WHERE userAccount = ? ORDER BY date ASC, id ASC";
    // One argument slot. The pooled statement goes back to the pool through release() in the
    // cursor's finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null account binds NULL, and `userAccount = NULL` is never true in SQL. The result is then
    // an empty list, not the rows whose account is null.
    if (userAccount == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userAccount);
    }
    // Lets Room cancel the running query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RecordDataBean>>() {
      @Override
      public List<RecordDataBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sized from the row count so the list need not grow; zero rows give an empty list,
          // never null.
          final List<RecordDataBean> _result = new ArrayList<RecordDataBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(__readRecord(_cursor));
          }
          return _result;
        } finally {
          // Runs even when reading a row throws, so every call closes the cursor and returns the
          // statement to the pool.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object queryLastRecord(final Continuation<? super RecordDataBean> continuation) {
    final String _sql = "SELECT * FROM chat_table ORDER BY id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __querySingle(_statement, continuation);
  }

  @Override
  public Object isExistInDatabase(final int msgId,
      final Continuation<? super RecordDataBean> continuation) {
    final String _sql = "SELECT * FROM chat_table WHERE msgId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // msgId is a non-null Int in the interface, so it is bound as a long with no null branch.
    _statement.bindLong(_argIndex, msgId);
    return __querySingle(_statement, continuation);
  }

  @Override
  public Object isExistHotQuestion(final Continuation<? super RecordDataBean> continuation) {
    final String _sql = "SELECT * FROM chat_table WHERE contentType = 6 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __querySingle(_statement, continuation);
  }

  /** One row or null, read on Room's query executor. */
  private Object __querySingle(final RoomSQLiteQuery _statement,
      final Continuation<? super RecordDataBean> continuation) {
    // A fresh signal for each call, since each query runs in its own coroutine call.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<RecordDataBean>() {
      @Override
      public RecordDataBean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final RecordDataBean _result;
          // moveToFirst is false for an empty result, so no match gives null; only the first row
          // is ever read.
          if(_cursor.moveToFirst()) {
            _result = __readRecord(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Looks up each column by name on every call, so the column order of SELECT * does not matter,
  // and a missing column throws IllegalArgumentException.
  private RecordDataBean __readRecord(final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfUserAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "userAccount");
    final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
    final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
    // Numeric columns are read with getInt with no null check; only the three String columns map
    // NULL to null.
    final int _tmpId = _cursor.getInt(_cursorIndexOfId);
    final String _tmpUserAccount = _cursor.isNull(_cursorIndexOfUserAccount) ? null : _cursor.getString(_cursorIndexOfUserAccount);
    final int _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
    final String _tmpContent = _cursor.isNull(_cursorIndexOfContent) ? null : _cursor.getString(_cursorIndexOfContent);
    final int _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
    final String _tmpDate = _cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getString(_cursorIndexOfDate);
    final int _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
    final int _tmpMsgId = _cursor.getInt(_cursorIndexOfMsgId);
    // Arguments follow the same field order that the adapters bind.
    return new RecordDataBean(_tmpId, _tmpUserAccount, _tmpUserType, _tmpContent, _tmpContentType, _tmpDate, _tmpStatus, _tmpMsgId);
  }

  // Returns an empty list because every column is bound and read as a plain int or String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
