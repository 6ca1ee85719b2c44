/*
 * Caches stock-pile snapshots keyed by game and turn. createOrUpdate writes a row,
 * findStockPileCacheByCriteria queries by example, cleanCache removes rows for games outside a
 * given list, and removeCache empties the table. Each method opens the inherited helper and closes
 * it in a finally block.
 */
package com.drabenex.apalabrados.database.dao;

import android.content.Context;

import com.drabenex.apalabrados.database.ApalabradosDatabaseHelper;
import com.drabenex.apalabrados.database.entity.StockPileCache;
import com.drabenex.gamescommon.database.dao.AbstractDao;
import com.drabenex.utils.Logger;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class StockPileCacheDao extends AbstractDao<StockPileCache> {

	public StockPileCacheDao(Context context) {
		super(context);
	}

	@Override
	protected ApalabradosDatabaseHelper getDbHelper(Context context) {
		return new ApalabradosDatabaseHelper(context);
	}

	public void createOrUpdate(StockPileCache stockPileCache) {
		super.createOrUpdate(StockPileCache.class, stockPileCache);
	}

	/**
	 * Query by example: only non-null fields of the probe become conditions, and they are ANDed. A
	 * probe with gameId 7 and gameTurn 3 gives gameId = 7 AND gameTurn = 3. A probe with no
	 * non-null fields runs no query and returns null, and a SQLException also yields null.
	 */
	public List<StockPileCache> findStockPileCacheByCriteria(StockPileCache stockPileCache) {
		List<StockPileCache> result = null;
		try {
			super.open();
			QueryBuilder<StockPileCache, ?> dictionaryQb = dbHelper.getDao(StockPileCache.class).queryBuilder();
			Where<StockPileCache, ?> where = dictionaryQb.where();

			int conditions = 0;
			if (stockPileCache.getId() != null) {
				where.eq("_id", stockPileCache.getId());
				conditions++;
			}
			if (stockPileCache.getGameId() != null) {
				where.eq("gameId", stockPileCache.getGameId());
				conditions++;
			}
			if (stockPileCache.getGameTurn() != null) {
				where.eq("gameTurn", stockPileCache.getGameTurn());
				conditions++;
			}
			if (stockPileCache.getStockPile() != null) {
				where.eq("stockPile", stockPileCache.getStockPile());
				conditions++;
			}

			// and() needs at least two clauses, so a single condition is left on its own.
			if (conditions > 0) {
				if (conditions > 1) {
					where.and(conditions);
				}
				PreparedQuery<StockPileCache> query = dictionaryQb.prepare();
				result = dbHelper.getDao(StockPileCache.class).query(query);
			}
		} catch (SQLException ex) {
			Logger.e("StockPileCacheDao", "ERROR EN findStockPileCacheByLanguage", ex);
		} finally {
			close();
		}
		return result;
	}

	/**
	 * Keeps only the listed games. For ids 4 and 9 it deletes rows where gameId <> 4 AND gameId <>
	 * 9. A null or empty array deletes nothing and returns 0, and a SQLException also returns 0.
	 */
	public int cleanCache(Long[] gameIds) {
		int result = 0;
		if (gameIds != null && gameIds.length != 0) {
			try {
				super.open();
				DeleteBuilder<StockPileCache, ?> deleteBuilder = dbHelper.getDao(StockPileCache.class).deleteBuilder();
				Where<StockPileCache, ?> where = deleteBuilder.where();
				for (Long gameId : gameIds) {
					where.ne("gameId", gameId);
				}
				if (gameIds.length > 1) {
					where.and(gameIds.length);
				}
				PreparedDelete<StockPileCache> preparedDelete = deleteBuilder.prepare();
				result = dbHelper.getDao(StockPileCache.class).delete(preparedDelete);
			} catch (SQLException ex) {
				Logger.e("StockPileCacheDao", "ERROR EN cleanCache", ex);
			} finally {
				close();
			}
		}
		return result;
	}

	/**
	 * Clears every row but keeps the table itself. Errors are logged, not thrown.
	 */
	public void removeCache() {
		try {
			super.open();
			TableUtils.clearTable(dbHelper.getConnectionSource(), StockPileCache.class);
		} catch (SQLException ex) {
			Logger.e("StockPileCacheDao", "ERROR eliminando todo el cache", ex);
		} finally {
			close();
		}
	}

}
