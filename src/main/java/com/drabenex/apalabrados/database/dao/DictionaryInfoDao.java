/*
 * Keeps the metadata row that describes each installed dictionary (language, version and a
 * pre-cache size), at most one per language. Every entry point upper-cases the language with an
 * English locale before it reaches the database, so lookups are case-insensitive from the caller's
 * point of view. Each operation opens and closes the inherited helper.
 */
package com.drabenex.apalabrados.database.dao;

import android.content.Context;

import com.drabenex.apalabrados.database.ApalabradosDatabaseHelper;
import com.drabenex.apalabrados.database.entity.DictionaryInfo;
import com.drabenex.gamescommon.database.dao.AbstractDao;
import com.drabenex.utils.Logger;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Locale;

public class DictionaryInfoDao extends AbstractDao<DictionaryInfo> {

    public DictionaryInfoDao(Context context) {
        super(context);
    }

    @Override
    protected ApalabradosDatabaseHelper getDbHelper(Context context) {
        return new ApalabradosDatabaseHelper(context);
    }

    /**
     * Mutates the caller's object, and its language stays upper-cased after the call.
     */
    public void insert(DictionaryInfo dictionaryInfo) {
        // Solo se almacena el identificador del diccionario en mayúsculas
        dictionaryInfo.setLanguage(dictionaryInfo.getLanguage().toUpperCase(Locale.ENGLISH));
        super.insert(DictionaryInfo.class, dictionaryInfo);
    }

    /**
     * Also upper-cases the caller's object before passing it to the inherited delete.
     */
    public void delete(DictionaryInfo dictionaryInfo) {
        dictionaryInfo.setLanguage(dictionaryInfo.getLanguage().toUpperCase(Locale.ENGLISH));
        super.delete(DictionaryInfo.class, dictionaryInfo);
    }

    /**
     * Returns null both when no row exists for the language and when the query throws. Because the
     * language column is unique, queryForFirst can only ever see one row.
     */
    public DictionaryInfo findDictionaryInfoByLanguage(String language) {
        DictionaryInfo dictionaryInfo = null;
        try {
            super.open();
            QueryBuilder<DictionaryInfo, ?> dictionaryInfoQb = dbHelper.getDao(DictionaryInfo.class).queryBuilder();
            dictionaryInfoQb.where().eq("language", language.toUpperCase(Locale.ENGLISH));
            PreparedQuery<DictionaryInfo> query = dictionaryInfoQb.prepare();
            dictionaryInfo = dbHelper.getDao(DictionaryInfo.class).queryForFirst(query);
        } catch (SQLException ex) {
            Logger.e("DictionaryInfoDao", "ERROR EN findDictionaryInfoByLanguage", ex);
        } finally {
            close();
        }
        return dictionaryInfo;
    }

}
