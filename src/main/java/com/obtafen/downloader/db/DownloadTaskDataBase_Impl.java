/*
 * Room database for the download task store. createOpenHelper builds the SQLite helper with a
 * delegate that creates, drops, opens and validates the single download_task_table, and
 * createInvalidationTracker registers that table for change tracking. onOpen stores the live
 * handle and starts the tracker before user callbacks run. dao() hands every caller one lazily
 * built DownloadTaskDao_Impl, and clearAllTables empties the table off the main thread.
 */
package com.obtafen.downloader.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Written by hand in the shape room-compiler 2.4.2 generates for DownloadTaskDataBase (the build
 * runs no annotation processor): Room.databaseBuilder loads it by the name DownloadTaskDataBase_Impl.
 * Schema version 1, one table from the DownloadTask entity (Kotlin non-null fields are NOT NULL,
 * resourcePath is the primary key); the identity hash is the MD5 of that CREATE TABLE statement.
 * If DownloadTask's columns change, the SQL and the column map below must change with them.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadTaskDataBase_Impl extends DownloadTaskDataBase {
  // Written once under the lock in dao() and read without it; volatile makes the finished instance
  // visible to other threads.
  private volatile DownloadTaskDao _downloadTaskDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version. A stored database with another version goes through migrations,
    // or through dropAllTables when destructive fallback is allowed.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and NOT NULL flags here must match the map in onValidateSchema, or a
        // freshly created database fails its own check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `download_task_table` (`ownerFlag` TEXT NOT NULL, `name` TEXT NOT NULL, `resourcePath` TEXT NOT NULL, `size` INTEGER NOT NULL, `fileSize` TEXT, `coverUrl` TEXT NOT NULL, `status` INTEGER NOT NULL, `type` INTEGER NOT NULL, `receiveLength` INTEGER NOT NULL, `receiveSize` TEXT, `downloadingSpeed` TEXT NOT NULL, `progress` INTEGER NOT NULL, PRIMARY KEY(`resourcePath`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // room_master_table holds a single row with id 42 that stores the identity hash, and
        // RoomOpenHelper compares it with the hash passed below on each open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '15f70ac16666a5d6507686cb318bf85e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Reached only during destructive migration, and the registered callbacks are told after
        // the table is gone.
        _db.execSQL("DROP TABLE IF EXISTS `download_task_table`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables for a new database file and only forwards to the callbacks.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle and the invalidation tracker are set up before the user callbacks, which may
        // already query through this database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Room's FTS sync triggers are removed before any migration touches the tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column gives the name, SQL type, NOT NULL flag, primary-key position (1 for
        // resourcePath, 0 for the rest) and default value. fileSize and receiveSize are the two
        // nullable columns.
        final HashMap<String, TableInfo.Column> _columnsDownloadTaskTable = new HashMap<String, TableInfo.Column>(12);
        _columnsDownloadTaskTable.put("ownerFlag", new TableInfo.Column("ownerFlag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTaskTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTaskTable.put("resourcePath", new TableInfo.Column("resourcePath", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTaskTable.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTaskTable.put("fileSize", new TableInfo.Column("fileSize", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTaskTable.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTaskTable.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTaskTable.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTaskTable.put("receiveLength", new TableInfo.Column("receiveLength", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTaskTable.put("receiveSize", new TableInfo.Column("receiveSize", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTaskTable.put("downloadingSpeed", new TableInfo.Column("downloadingSpeed", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTaskTable.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadTaskTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadTaskTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadTaskTable = new TableInfo("download_task_table", _columnsDownloadTaskTable, _foreignKeysDownloadTaskTable, _indicesDownloadTaskTable);
        final TableInfo _existingDownloadTaskTable = TableInfo.read(_db, "download_task_table");
        // TableInfo.read reads the live table's shape. Any difference in columns, keys or indices
        // makes the result invalid, and the message lists what was expected against what was
        // found, after which the database fails to open.
        if (! _infoDownloadTaskTable.equals(_existingDownloadTaskTable)) {
          return new RoomOpenHelper.ValidationResult(false, "download_task_table(com.obtafen.downloader.db.DownloadTask).\n"
                  + " Expected:\n" + _infoDownloadTaskTable + "\n"
                  + " Found:\n" + _existingDownloadTaskTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "15f70ac16666a5d6507686cb318bf85e", "15f70ac16666a5d6507686cb318bf85e");
    // The file name comes from the builder configuration, and a null name gives an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The open-helper factory also comes from the builder, so a different SQLite implementation
    // plugs in here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so only download_task_table is watched for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "download_task_table");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed on the builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `download_task_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction ends, a full WAL checkpoint writes the deletion into the main file.
      // VACUUM runs only outside an enclosing transaction because SQLite rejects it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The converter classes that DownloadTaskDao_Impl.getRequiredConverters lists are recorded
    // against DownloadTaskDao.
    _typeConvertersMap.put(DownloadTaskDao.class, DownloadTaskDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto-migrations are declared, so both methods return empty
    // collections.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public DownloadTaskDao dao() {
    // Double-checked locking: the unlocked read quickly returns an already built DAO, and the
    // second null check under the lock stops two threads from each building one.
    if (_downloadTaskDao != null) {
      return _downloadTaskDao;
    } else {
      synchronized(this) {
        if(_downloadTaskDao == null) {
          _downloadTaskDao = new DownloadTaskDao_Impl(this);
        }
        return _downloadTaskDao;
      }
    }
  }
}
