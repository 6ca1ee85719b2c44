/*
 * Caches an extra stock pile per game and turn in a local database through StockPileCacheDao. The
 * instance works on its current game: isEnabled, getCachedStockPile and enable all build their key
 * from the game id and turns played at call time, so setGame must be called when the game object
 * is replaced. The write and both cleanups run as ManagedAsyncTask background work bound to the
 * activity, while the two reads run on the caller's thread. The static helpers drop rows for games
 * no longer running or clear the whole cache, logging the outcome.
 */
package com.drabenex.apalabrados.model;

import android.support.v4.app.FragmentActivity;

import com.drabenex.apalabrados.database.dao.StockPileCacheDao;
import com.drabenex.apalabrados.database.entity.StockPileCache;
import com.drabenex.apalabrados.datasource.dto.ExtraStockPileDTO;
import com.drabenex.tools.taskv2.ManagedAsyncTask;
import com.drabenex.utils.Logger;

import java.util.List;

public class ExtraStockPile {

    private StockPileCacheDao   mStockPileCacheDao;
    private FragmentActivity    mActivity;
    private Game                mGame;

    public ExtraStockPile(FragmentActivity activity, Game game) {
        mActivity = activity;
        mStockPileCacheDao   = new StockPileCacheDao(activity);

        setGame(game);
    }

    public void setGame(Game game) {
        mGame = game;
    }

    public boolean isEnabled() {
        // A criteria object with a null pile is the query; any non-empty result counts as enabled.
        StockPileCache stockPileCache = new StockPileCache(mGame.getId(), mGame.getTurnsPlayed(), null);
        List<StockPileCache> stockPileCaches = mStockPileCacheDao.findStockPileCacheByCriteria(stockPileCache);
        return stockPileCaches != null && stockPileCaches.size() > 0;
    }

    public void enable(ExtraStockPileDTO extraStockPileDTO) {
        // The key is built now on the caller's thread, so a turn change before the background
        // write runs does not alter it.
        final StockPileCache stockPileCache = new StockPileCache(mGame.getId(), mGame.getTurnsPlayed(), extraStockPileDTO);

        new ManagedAsyncTask<FragmentActivity, Void>() {
            @Override
            public Void doInBackground() throws Exception {
                // Insert or overwrite for this game and turn.
                mStockPileCacheDao.createOrUpdate(stockPileCache);
                return null;
            }
        }.execute(mActivity);
    }

    public ExtraStockPileDTO getCachedStockPile() {
        StockPileCache stockPileCache = new StockPileCache(mGame.getId(), mGame.getTurnsPlayed(), null);
        List<StockPileCache> stockPileCaches = mStockPileCacheDao.findStockPileCacheByCriteria(stockPileCache);

        if (stockPileCaches != null && stockPileCaches.size() > 0) {
            // Only the first match is used.
            return stockPileCaches.get(0).getStockPile();
        } else {
            return null;
        }
    }

    public static void removeOldGamesCache(final FragmentActivity activity, final List<Long> runningGamesIds) {

        // A null or empty list returns without starting a task.
        if (runningGamesIds != null && !runningGamesIds.isEmpty()) {
            final Long[] runningGamesIdsArray = new Long[runningGamesIds.size()];
            // Copied into an array before the task starts, so later changes to the caller's list
            // do not reach the background work.
            runningGamesIds.toArray(runningGamesIdsArray);
            new ManagedAsyncTask<FragmentActivity, Integer>() {
                @Override
                public Integer doInBackground() throws Exception {
                    // A fresh DAO is made in the background from the captured activity; the
                    // returned count is what the success log reports.
                    return new StockPileCacheDao(activity).cleanCache(runningGamesIdsArray);

                }

                @Override
                protected void onException(FragmentActivity activity, Exception e) {
                    // Failures are only logged; the cache is left as it was.
                    Logger.i("ExtraStockPile", "ERROR limpiando stockpile cache.");
                }

                @Override
                protected void onPostExecute(FragmentActivity fragmentActivity, Integer removedCaches) {
                    Logger.i("ExtraStockPile", "Se limpió el cache. Se removieron " + removedCaches + " entradas");
                }
            }.execute(activity);
        }
    }


    public static void removeAllCache(final FragmentActivity activity){
        new ManagedAsyncTask<FragmentActivity, Void>(){
            @Override
            public Void doInBackground() throws Exception {
                // Removes every cached entry whatever the game, unlike removeOldGamesCache.
                new StockPileCacheDao(activity).removeCache();
                return null;
            }


            @Override
            protected void onException(FragmentActivity activity, Exception e) {
                // As with the cleanup above, an error is only logged.
                Logger.i("ExtraStockPile", "ERROR eliminando todo el stockpile cache.");
            }


            @Override
            protected void onPostExecute(FragmentActivity fragmentActivity, Void removedCaches) {
                Logger.i("ExtraStockPile", "Se eliminó todo el stockpile cache.");
            }
        }.execute(activity);
    }
}
