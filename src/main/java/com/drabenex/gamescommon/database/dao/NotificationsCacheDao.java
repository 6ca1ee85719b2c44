package com.drabenex.gamescommon.database.dao;

import android.content.Context;

import com.drabenex.apalabrados.database.ApalabradosDatabaseHelper;
import com.drabenex.gamescommon.database.entity.NotificationsCache;
import com.drabenex.utils.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * NotificationsCache rows, kept in the app's database. Queries by example AND one equality test
 * per non-null field of the criteria; findByNull also requires the null ones to be null.
 */
public class NotificationsCacheDao extends AbstractDao<NotificationsCache> {

    public NotificationsCacheDao(Context context) {
        super(context);
    }

    @Override
    protected ApalabradosDatabaseHelper getDbHelper(Context context) {
        return new ApalabradosDatabaseHelper(context);
    }

    private Dao<NotificationsCache, ?> getDao() throws SQLException {
        return dbHelper.getDao(NotificationsCache.class);
    }

    /**
     * Adds one test per field and returns how many were added. With matchNull a null value adds an
     * IS NULL test; otherwise it adds none.
     */
    private int addConditions(Where<NotificationsCache, ?> where, NotificationsCache criteria, boolean matchNull)
            throws SQLException {
        int conditions = 0;
        conditions += addCondition(where, NotificationsCache.ID, criteria.getId(), false);
        conditions += addCondition(where, NotificationsCache.NOTIFICATION_ID, criteria.getNotificationId(), matchNull);
        conditions += addCondition(where, NotificationsCache.GAME_ID, criteria.getGameId(), matchNull);
        conditions += addCondition(where, NotificationsCache.USER_ID, criteria.getUserId(), matchNull);
        conditions += addCondition(where, NotificationsCache.MESSAGE_ID, criteria.getMessageId(), matchNull);
        if (conditions > 1) {
            where.and(conditions);
        }
        return conditions;
    }

    private int addCondition(Where<NotificationsCache, ?> where, String column, Object value, boolean matchNull)
            throws SQLException {
        if (value != null) {
            // A SelectArg keeps the value out of the SQL text: it is bound as a parameter.
            where.eq(column, new SelectArg(value));
            return 1;
        }
        if (matchNull) {
            where.isNull(column);
            return 1;
        }
        return 0;
    }

    private List<NotificationsCache> query(NotificationsCache criteria, boolean matchNull) {
        List<NotificationsCache> result = null;
        try {
            open();
            QueryBuilder<NotificationsCache, ?> qb = getDao().queryBuilder();
            if (addConditions(qb.where(), criteria, matchNull) > 0) {
                result = getDao().query(qb.prepare());
            } else {
                result = getDao().queryForAll();
            }
        } catch (SQLException ex) {
            Logger.e("NotificationsCacheDao", "ERROR IN query", ex);
        } finally {
            close();
        }
        return result;
    }

    /**
     * The rows whose four ids equal the given ones, a null id matching only a null column.
     * Null after an SQLException.
     */
    public List<NotificationsCache> findByNull(Integer notificationId, Long gameId, Long userId, String messageId) {
        NotificationsCache criteria = new NotificationsCache().setNotificationId(notificationId).setGameId(gameId)
                .setUserId(userId).setMessageId(messageId);
        return query(criteria, true);
    }

    /**
     * The rows matching every non-null id of the criteria. Null after an SQLException.
     */
    public List<NotificationsCache> findByCriteria(NotificationsCache criteria) {
        return query(criteria, false);
    }

    /**
     * Deletes the rows matching every non-null id of the criteria; a criteria with no id set
     * deletes nothing. Returns the number of rows deleted.
     */
    public int deleteByCriteria(NotificationsCache criteria) {
        int result = 0;
        try {
            open();
            DeleteBuilder<NotificationsCache, ?> db = getDao().deleteBuilder();
            if (addConditions(db.where(), criteria, false) > 0) {
                result = db.delete();
            }
        } catch (SQLException ex) {
            Logger.e("NotificationsCacheDao", "ERROR IN deleteByCriteria", ex);
        } finally {
            close();
        }
        return result;
    }
}
