/*
 * Stores tracked events in the SQLite table trackedEvents through a RoomDatabase and offers four
 * operations: insert one event, read up to N rows, delete up to N rows, and delete by a list of
 * ids. Each operation wraps its work in a Callable handed to CoroutinesRoom.execute with the
 * caller's Continuation, and every write runs inside a transaction. The map-typed columns
 * properties and userProperties pass through a single MapTypeConverter in both directions, so the
 * string that save writes is the one query turns back into a map. The insertion adapter and the
 * shared delete-by-amount statement are built once in the constructor and reused by later calls.
 */
package com.drabenex.ads.metrics.infrastructure.room;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrackedEventDao_Impl implements TrackedEventDao {
    private final RoomDatabase db;

    // Fills the INSERT OR ABORT statement from a TrackedEventRoom. With ABORT, a constraint
    // conflict makes the insert throw instead of replacing the existing row.
    private final EntityInsertionAdapter<TrackedEventRoom> __insertionAdapterOfTrackedEventRoom;

    // Reused by delete(int). It must be acquired before each use and released afterwards so its
    // compiled form can be shared.
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    private final MapTypeConverter __mapTypeConverter = new MapTypeConverter();

    public TrackedEventDao_Impl(RoomDatabase __db) {
        this.db = __db;
        this.__insertionAdapterOfTrackedEventRoom = new EntityInsertionAdapter<TrackedEventRoom>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `trackedEvents` (`name`,`properties`,`userProperties`,`id`,`time`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TrackedEventRoom value) {
                // Indexes follow the column list in createQuery: name=1, properties=2,
                // userProperties=3, id=4, time=5. Reordering that list means renumbering every
                // bind call. Null strings are stored as SQL NULL.
                if (value.getName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getName());
                }
                final String _tmp = __mapTypeConverter.mapToString(value.getProperties());
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp);
                }
                final String _tmp_1 = __mapTypeConverter.mapToString(value.getUserProperties());
                if (_tmp_1 == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp_1);
                }
                if (value.getId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getId());
                }
                // time is a primitive long, so it never needs a null branch.
                stmt.bindLong(5, value.getTime());
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The subquery has no ORDER BY, so the first maxAmount ids are taken in SQLite's
                // scan order, not by time. A maxAmount of 0 deletes nothing, and a negative value
                // deletes every row, because SQLite treats a negative LIMIT as no limit.
                final String _query = "DELETE FROM trackedEvents WHERE id IN (SELECT id from trackedEvents LIMIT ?)";
                return _query;
            }
        };
    }

    @Override
    public Object save(final TrackedEventRoom trackedEvent,
            final Continuation<? super Long> continuation) {
        // The true argument tells CoroutinesRoom that the callable runs as a transaction. The
        // returned value is the rowid that insertAndReturnId reports for the new row.
        return CoroutinesRoom.execute(db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                db.beginTransaction();
                try {
                    final Long _result = __insertionAdapterOfTrackedEventRoom.insertAndReturnId(trackedEvent);
                    // Marking success before endTransaction commits the insert. If the insert
                    // throws, the finally block ends the transaction unmarked and it rolls back.
                    db.setTransactionSuccessful();
                    return _result;
                } finally {
                    db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object delete(final int maxAmount, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // maxAmount is bound before the transaction starts. The statement is released in
                // finally, so it goes back to the shared slot even when the delete throws.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
                _stmt.bindLong(1, maxAmount);
                db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    db.endTransaction();
                    __preparedStmtOfDelete.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object query(final int amount, final Continuation<? super List<TrackedEventRoom>> continuation) {
        // This read runs outside a transaction (false) and carries a cancellation signal so a
        // cancelled coroutine can stop it. The query object is acquired here, outside the
        // callable, and released in the callable's finally together with the cursor.
        final String _sql = "SELECT * FROM trackedEvents LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, amount);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<TrackedEventRoom>>() {
            @Override
            public List<TrackedEventRoom> call() throws Exception {
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    // Columns are looked up by name, so the column order of SELECT * does not
                    // matter. A missing column makes getColumnIndexOrThrow throw
                    // IllegalArgumentException.
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
                    final int _cursorIndexOfUserProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "userProperties");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    // The list is presized to the row count. When there are no rows, the result is
                    // an empty list, not null.
                    final List<TrackedEventRoom> _result = new ArrayList<TrackedEventRoom>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final TrackedEventRoom _item;
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final Map<String, String> _tmpProperties;
                        final String _tmp;
                        // A NULL properties column is handed to stringToMap as null. The resulting
                        // map depends on the converter.
                        if (_cursor.isNull(_cursorIndexOfProperties)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfProperties);
                        }
                        _tmpProperties = __mapTypeConverter.stringToMap(_tmp);
                        final Map<String, String> _tmpUserProperties;
                        final String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfUserProperties)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfUserProperties);
                        }
                        _tmpUserProperties = __mapTypeConverter.stringToMap(_tmp_1);
                        final String _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        final long _tmpTime;
                        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                        // Arguments follow the entity's constructor order: name, properties,
                        // userProperties, id, time.
                        _item = new TrackedEventRoom(_tmpName,_tmpProperties,_tmpUserProperties,_tmpId,_tmpTime);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object delete(final List<String> events, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The SQL gets one placeholder per id. For example, three ids give "DELETE FROM
                // trackedEvents WHERE id IN (?,?,?) ". Because the text changes with the list
                // size, the statement is compiled fresh on each call instead of being shared.
                final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("DELETE FROM trackedEvents WHERE id IN (");
                final int _inputSize = events.size();
                StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
                _stringBuilder.append(") ");
                final String _sql = _stringBuilder.toString();
                final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
                int _argIndex = 1;
                // Placeholders are numbered from 1 in list order. A null id binds as NULL, which
                // never equals any id inside IN, so it matches no row.
                for (String _item : events) {
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindString(_argIndex, _item);
                    }
                    _argIndex++;
                }
                db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    db.endTransaction();
                }
            }
        }, continuation);
    }

    // Returns no converter classes for callers to supply, since MapTypeConverter is created
    // directly as a field.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
