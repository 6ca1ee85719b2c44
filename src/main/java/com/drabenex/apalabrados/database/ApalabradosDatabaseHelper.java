/*
 * Defines the SQLite database that stores the dictionary words, per-language dictionary metadata,
 * cached stock piles, chat history and notification caches. It plugs into ORMLite's open-helper
 * lifecycle: on first open onCreate builds every table, and on a version change onUpgrade throws
 * everything away and calls onCreate again. The DAO classes in this package each build their own
 * instance of this helper and open and close it around every operation.
 */
package com.drabenex.apalabrados.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drabenex.apalabrados.database.entity.Dictionary;
import com.drabenex.apalabrados.database.entity.DictionaryInfo;
import com.drabenex.apalabrados.database.entity.StockPileCache;
import com.drabenex.gamescommon.database.entity.ChatHistory;
import com.drabenex.gamescommon.database.entity.NotificationsCache;
import com.drabenex.utils.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class ApalabradosDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "apalabrados.db";
    /**
     * Raising this number is what triggers onUpgrade on devices that already hold an older
     * database, and that discards all stored rows.
     */
    private static final int DATABASE_VERSION = 2;

    public ApalabradosDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            Logger.i(ApalabradosDatabaseHelper.class.getName(), "onCreate");
            // The same five entity classes must stay listed in both onCreate and onUpgrade, or an
            // upgrade will leave a table behind or fail to rebuild one.
            TableUtils.createTable(connectionSource, DictionaryInfo.class);
            TableUtils.createTable(connectionSource, Dictionary.class);
            TableUtils.createTable(connectionSource, StockPileCache.class);
            TableUtils.createTable(connectionSource, ChatHistory.class);
            TableUtils.createTable(connectionSource, NotificationsCache.class);
            // DaoManager caches the DAO it builds per connection source, so later getDao calls for
            // these three classes can reuse it. No DAO is pre-built for the chat and notification
            // tables.
            DaoManager.createDao(connectionSource, DictionaryInfo.class);
            DaoManager.createDao(connectionSource, Dictionary.class);
            DaoManager.createDao(connectionSource, StockPileCache.class);
            Logger.i("DatabaseHelper", "apalabrados.db created.");
        } catch (SQLException ex) {
            Logger.e("DatabaseHelper", "Error in DatabaseHelper", ex);
            // Wrapping the checked exception makes a failed schema creation abort the database
            // open instead of leaving a partly built database.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Neither version number is consulted. Every upgrade drops all the tables and rebuilds them
     * through onCreate, with no data migration.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldDbVersion, int newDbVersion) {
        try {
            Logger.i("DatabaseHelper", "Upgrading apalabrados.db");
            TableUtils.dropTable(connectionSource, DictionaryInfo.class, true);
            TableUtils.dropTable(connectionSource, Dictionary.class, true);
            TableUtils.dropTable(connectionSource, StockPileCache.class, true);
            TableUtils.dropTable(connectionSource, ChatHistory.class, true);
            TableUtils.dropTable(connectionSource, NotificationsCache.class, true);
            // This runs with the same connection source the framework passed in, so the rebuild
            // happens inside the upgrade callback.
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException ex) {
            Logger.e("DatabaseHelper", "Error in DatabaseHelper", ex);
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void close() {
        super.close();
    }
}
