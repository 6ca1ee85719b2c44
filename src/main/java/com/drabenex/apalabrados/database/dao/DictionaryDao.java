/*
 * Stores and looks up dictionary words, one row per word and language. insertAllValid fills a
 * language's dictionary from a single comma-separated string in one batch,
 * deleteDictionaryByLanguage empties it, and findWords checks a set of played words against it.
 * Language codes are upper-cased with an English locale on every read and write so they always
 * match. Each method opens the inherited helper and closes it in a finally block.
 */
package com.drabenex.apalabrados.database.dao;

import android.content.Context;
import android.util.Log;

import com.drabenex.apalabrados.WordUtils;
import com.drabenex.apalabrados.database.ApalabradosDatabaseHelper;
import com.drabenex.apalabrados.database.entity.Dictionary;
import com.drabenex.apalabrados.model.Word;
import com.drabenex.gamescommon.database.dao.AbstractDao;
import com.drabenex.tools.staticconfiguration.StaticConfiguration;
import com.drabenex.utils.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class DictionaryDao extends AbstractDao<Dictionary> {

	public DictionaryDao(Context context) {
		super(context);
	}

	@Override
	protected ApalabradosDatabaseHelper getDbHelper(Context context) {
		return new ApalabradosDatabaseHelper(context);
	}

    /**
     * Synchronized so concurrent callers cannot interleave open and close on the shared helper.
     * For words CASA and MESA with language "es" the query becomes (word = 'CASA' OR word =
     * 'MESA') AND language = 'ES'. Words are compared exactly as getWord returns them, with no
     * case change here. A SQLException yields an empty list, never null.
     */
    public synchronized List<Dictionary> findWords(Word[] words, String language) {
        List<Dictionary> result;
        try {
            super.open();
            final QueryBuilder<Dictionary, ?> dictionaryQb = dbHelper.getDao(Dictionary.class).queryBuilder();
            Where<Dictionary, ?> dictionaryWhere = dictionaryQb.where();
            int numberOfConditions = 0;
            for (Word word : words) {
                dictionaryWhere.eq("word", word.getWord());
                numberOfConditions++;
            }
            // With a single word the lone eq clause is left as it is, because or() needs at least
            // two clauses.
            if (numberOfConditions > 1) {
                dictionaryWhere.or(numberOfConditions);
            }
            dictionaryWhere.eq("language", language.toUpperCase(Locale.ENGLISH));
            // Combines the word clause, or the OR group of word clauses, with the language clause.
            dictionaryWhere.and(2);
            PreparedQuery<Dictionary> query = dictionaryQb.prepare();
            result = dbHelper.getDao(Dictionary.class).query(query);
        } catch (SQLException ex) {
            Log.e("DictionaryDao", "ERROR EN findWords", ex);
            result = new ArrayList<Dictionary>();
        } finally {
            close();
        }
        return result;
    }

	/**
	 * Returns the number of rows removed. Unlike the other methods in this class it lets a
	 * SQLException reach the caller, and the helper is still closed.
	 */
	public int deleteDictionaryByLanguage(String language) throws SQLException {
		try {
			super.open();
			DeleteBuilder<Dictionary, ?> deleteBuilder = dbHelper.getDao(Dictionary.class).deleteBuilder();
			deleteBuilder.where().eq("language", language.toUpperCase(Locale.ENGLISH));
			PreparedDelete<Dictionary> preparedDelete = deleteBuilder.prepare();
			return dbHelper.getDao(Dictionary.class).delete(preparedDelete);
		} finally {
			close();			
		}
	}

	/**
	 * Every token gets the localized upper-case form and the valid flag set to true. An empty or
	 * null string throws before the database is opened.
	 */
	public void insertAllValid(final String language, final String words) throws Exception {
        if (words == null || words.length() == 0) {
            throw new Exception("El diccionario " + language + " esta vacío");
        }
        Logger.i("DictionaryDao", "Inserting all words as valid");
        long startTime = 0;
        // The start time is only taken in debug builds, and the matching log line below is guarded
        // by the same check.
        if (StaticConfiguration.isDebug()) {
        	startTime = System.currentTimeMillis();
        }

        try {
            super.open();
            final Dao<Dictionary, Long> dictionaryDao = dbHelper.getDao(Dictionary.class);
            Callable<Void> procedure = new Callable<Void>() {
                @Override
                public Void call() throws SQLException {
                    int start = 0;
                    int comma;
                    // Tokens are sliced by index instead of split. For "AB,CD": comma is 2, so AB
                    // is taken and start becomes 3. Then no comma is found, end becomes 5, CD is
                    // taken and the loop stops.
                    do {
                        comma = words.indexOf(',', start);
                        int end;
                        if (comma < 0) {
                        	end = words.length();
                        } else {
                        	end = comma;
                        }
                        String currentWord = WordUtils.getLocalizedUpperCaseWord(words.substring(start, end), language);
                        Dictionary dictionary = new Dictionary(currentWord, language.toUpperCase(Locale.ENGLISH), true);
                        dictionaryDao.create(dictionary);                    	
                        start = end + 1;
                    } while (comma >= 0);
                    return null;
                }
            };
            // ORMLite runs all the creates as one batch. An exception from any create propagates
            // out of this call.
            dictionaryDao.callBatchTasks(procedure);
        } finally {
            close();
            if (StaticConfiguration.isDebug()) {
            	Logger.i("DictionaryDao", "Execution time: " + ((System.currentTimeMillis() - startTime) / 1000.) + " seconds");
            }
        }
    }
}
