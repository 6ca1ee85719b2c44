/*
 * Generic ORMLite data access base class that subclasses bind to a concrete database by supplying
 * getDbHelper. Every public operation calls open, fetches the ORMLite Dao for the given entity
 * class from the shared dbHelper field, runs a single Dao call, and closes the helper in a finally
 * block. The helper therefore lives only for one operation, and open builds a new one once it has
 * been closed. Most methods log a SQLException and report failure through a false or null return.
 * The batch method instead logs and rethrows it.
 */
package com.drabenex.gamescommon.database.dao;

import android.content.Context;

import com.drabenex.utils.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class AbstractDao<T> {

    /**
     * Shared between open, close and every operation; a closed helper is replaced on the next
     * open.
     */
    protected OrmLiteSqliteOpenHelper dbHelper;
    private Context context;

    public AbstractDao(Context context) {
        this.context = context;
    }

    protected abstract OrmLiteSqliteOpenHelper getDbHelper(Context context);

    /**
     * Reuses the current helper while it is still open; if getDbHelper throws, the exception is
     * printed and dbHelper keeps its previous value.
     */
    public void open() {
        if (dbHelper == null || !dbHelper.isOpen()) {
            try {
                dbHelper = getDbHelper(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * ORMLite create returns the number of rows written, so true means exactly one row; on a
     * SQLException result stays 0 and the method returns false.
     */
    public boolean insert(Class<T> entity, T message) {
        int result = 0;
        try {
            open();
            result = dbHelper.getDao(entity).create(message);
        } catch (SQLException e) {
            Logger.e("AbstractDao", "ERROR IN ABSTRACTDAO", e);
        } finally {
            close();
        }
        return result == 1;
    }

    public void update(Class<T> entity, T chatHistoryEntity) {
        try {
            open();
            dbHelper.getDao(entity).update(chatHistoryEntity);
        } catch (SQLException e) {
            Logger.e("AbstractDao", "ERROR IN ABSTRACTDAO", e);
        } finally {
            close();
        }
    }

    /**
     * The status is computed before the finally block closes the helper; null means the call
     * failed.
     */
    public Dao.CreateOrUpdateStatus createOrUpdate(Class<T> entity,
                                                   T chatHistoryEntity) {
        try {
            open();
            return dbHelper.getDao(entity).createOrUpdate(chatHistoryEntity);
        } catch (SQLException e) {
            Logger.e("AbstractDao", "ERROR IN ABSTRACTDAO", e);
        } finally {
            close();
        }
        return null;
    }

    /**
     * callBatchTasks runs the whole loop as one batch; a SQLException is logged and rethrown,
     * while other exceptions from the loop propagate without logging.
     */
    public void createOrUpdateAllinBatchOperation(Class<T> entity, final List<T> entities) throws Exception {

        try {
            open();
            final Dao<T, T> dao = dbHelper.getDao(entity);

            dao.callBatchTasks(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    for (T entity : entities) {
                        dao.createOrUpdate(entity);
                    }
                    return true;
                }
            });

        } catch (SQLException e) {
            Logger.e("AbstractDao", "ERROR IN ABSTRACTDAO", e);
            throw e;
        } finally {
            close();
        }
    }

    public boolean delete(Class<T> entity, T chatHistoryEntity) {
        int result = 0;
        try {
            open();
            result = dbHelper.getDao(entity).delete(chatHistoryEntity);
        } catch (SQLException e) {
            Logger.e("AbstractDao", "ERROR IN ABSTRACTDAO", e);
        } finally {
            close();
        }
        return result == 1;
    }


    /**
     * A delete builder with no where clause removes every row of the table.
     */
    public boolean deleteAll(Class<T> entity) {
        int result = -1;
        boolean returnValue = false;
        try {
            open();
            DeleteBuilder<T, ?> db = dbHelper.getDao(entity).deleteBuilder();

            result = db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }
        // result starts at -1, so any returned count counts as success, including 0 for an already
        // empty table; only an exception gives false.
        if (result >= 0) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Returns null both when no row has this id and when the query fails.
     */
    public T findById(Class<T> entity, Long id) {
        try {
            open();
            return dbHelper.<Dao<T, Long>, T>getDao(entity).queryForId(id);
        } catch (SQLException e) {
            Logger.e("AbstractDao", "ERROR IN ABSTRACTDAO", e);
        } finally {
            close();
        }
        return null;
    }


}
