/*
 * Decides whether the words of a play are valid, first against a local per-language dictionary
 * cache and otherwise through the remote data source. validateDictionary must run first to turn
 * the cache on: it keeps the stored dictionary when its version matches, or clears it and
 * downloads a fresh word list in the background, setting validCache and cacheDictionaryInfo when
 * that finishes. checkWords reads those two fields, falls back to the server when the cache cannot
 * decide, keeps server requests at least one second apart and writes server answers back into the
 * cache. DAOs are created lazily from the activity and reused.
 */
package com.drabenex.apalabrados.model;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.drabenex.apalabrados.database.dao.DictionaryDao;
import com.drabenex.apalabrados.database.dao.DictionaryInfoDao;
import com.drabenex.apalabrados.database.entity.Dictionary;
import com.drabenex.apalabrados.database.entity.DictionaryInfo;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.apalabrados.datasource.dto.DictionaryDTO;
import com.drabenex.apalabrados.datasource.dto.WordsValidationDTO;
import com.drabenex.tools.taskv2.ManagedAsyncTask;
import com.drabenex.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class WordValidator {

    private ApalabradosDataSource mApalabradosDataSource;

    private FragmentActivity activity;
    private DictionaryInfoDao dictionaryInfoDao;
    private DictionaryDao dictionaryDao;
    /**
     * Set true only together with cacheDictionaryInfo, either in validateDictionary or after a
     * successful download; while false, checkWords skips the cache and always asks the server.
     */
    private boolean validCache = false;
    private DictionaryInfo cacheDictionaryInfo = null;

    /**
     * Time in milliseconds of the last server answer; starting at 0 means the first server request
     * never waits.
     */
    private long lastServerValidation = 0;

    public WordValidator(FragmentActivity activity, ApalabradosDataSource mApalabradosDataSource) {
        this.activity = activity;
        this.mApalabradosDataSource = mApalabradosDataSource;
    }

    /**
     * Returns a CacheWordsValidationDTO when every word was decided locally, or the data source's
     * result otherwise; returns null if interrupted while waiting for the rate limit.
     */
    public WordsValidationDTO checkWords(String language, Word[] words) {
        WordsValidationDTO validation = new CacheWordsValidationDTO();
        boolean validateOnServer = true;

        if (validCache) {
            List<String> okWords = new ArrayList<String>();
            List<String> wrongWords = new ArrayList<String>();
            validateOnServer = false;
            DictionaryDao dDao = getDictionaryDao();
            try {
                Logger.i("WordValidator", "Verificando palabras en cache [" + TextUtils.join(",", words) + "]");
                // Fetches the cached entries for all the words in one query, then matches each
                // word against them case-insensitively; the ok and wrong lists receive the cached
                // spelling, not the caller's.
                List<Dictionary> cachedWords = dDao.findWords(words, language);
                for (Word w : words) {
                    Logger.i("WordValidator", "Verificando en cache, palabra: " + w.getWord());
                    boolean exists = false;
                    for (Dictionary d : cachedWords) {
                        if (w.getWord().equalsIgnoreCase(d.getWord())) {
                            if (d.getValid()) {
                                okWords.add(d.getWord());
                            } else {
                                wrongWords.add(d.getWord());
                            }
                            exists = true;
                            Logger.i("WordValidator", "Palabra '" + w.getWord() + "' en cache. valid = " + d.getValid());
                            break;
                        }
                    }

                    // With a pre-cache size of 5, a missing 'CASAS' (5 letters) goes to
                    // wrongWords, while a missing 'CASITA' (6 letters) stops the loop and sends
                    // the whole list to the server.
                    if (!exists && w.getWord().length() <= cacheDictionaryInfo.getPreCacheLettersSize()) {
                        // No existe la palabra en cache y la longitud es menor
                        // a la longitud cacheada. Es invalida.
                        Logger.i("WordValidator", "Palabra '" + w.getWord()
                                + "' NO está en cache y su longitud es menor o igual a la longitud cacheada ("
                                + cacheDictionaryInfo.getPreCacheLettersSize() + "). valid = false");
                        wrongWords.add(w.getWord());
                    } else if (!exists && w.getWord().length() > cacheDictionaryInfo.getPreCacheLettersSize()) {
                        // No existe la palabra en cache y la longitud es mayor
                        // a la cacheada, hay que validar en el server
                        Logger.i("WordValidator", "Palabra '" + w.getWord()
                                + "' NO está en cache y su longitud es mayor a la longitud cacheada ("
                                + cacheDictionaryInfo.getPreCacheLettersSize() + ").");
                        validateOnServer = true;
                        // Breaking out throws away the partial cache lists: validation is replaced
                        // by the server result below, so one long unknown word sends the whole set
                        // to the server.
                        break;
                    }
                }
                validation.setOk(okWords);
                validation.setWrong(wrongWords);
            } catch (Exception e) {
                Logger.i("WordValidator", "Error verificando palabras en cache", e);
                // Any failure while reading the cache falls back to the server for all words.
                validateOnServer = true;
            }
        }

        if (validateOnServer) {
            long nowMillis = System.currentTimeMillis();
            // Keeps server requests at least 1000 ms apart by sleeping for the remainder on the
            // calling thread; e.g. a last answer at 10000 ms and now at 10300 ms gives a 700 ms
            // sleep.
            if (nowMillis - lastServerValidation < 1000) {
                try {
                    Logger.i("WordValidator", "Esperando " + (1000 - (nowMillis - lastServerValidation))
                            + "ms para el próximo request al sevidor.");
                    Thread.sleep(1000 - (nowMillis - lastServerValidation));
                } catch (InterruptedException e) {
                    return null;
                }
            }

            Logger.i("WordValidator", "Verificando palabras en el servidor");
            validation = mApalabradosDataSource.checkWords(language, words);
            // Stamped after the response arrives, so the one-second gap is measured from the end
            // of the previous request.
            lastServerValidation = System.currentTimeMillis();
            // Answers are cached only when a dictionary is loaded and is for the same language,
            // since the stored rows are tagged with cacheDictionaryInfo's language.
            if (cacheDictionaryInfo != null && TextUtils.equals(language, cacheDictionaryInfo.getLanguage())) {
                saveValidationOnCache(validation);
            }
        }

        return validation;
    }

    /**
     * Stores only words longer than the pre-cache size, because checkWords already decides shorter
     * ones from the pre-cache; e.g. with size 5, 'CASITA' is written and 'CASA' is skipped. Both
     * lists go into one batch create-or-update, and failures are only logged so the validation
     * result is still returned.
     */
    private void saveValidationOnCache(WordsValidationDTO validation) {
        Logger.i("WordValidator", "Guardando nuevas validaciones en el cache");
        try {
            DictionaryDao dDao = getDictionaryDao();
            List<Dictionary> result = new ArrayList<Dictionary>();
            if(validation.getOk() != null && validation.getOk().size() > 0) {
                for (String s : validation.getOk()) {
                    if(s.length() > cacheDictionaryInfo.getPreCacheLettersSize()) {
                        result.add(new Dictionary(s, cacheDictionaryInfo.getLanguage(), true));
                    }
                }
            }
            if(validation.getWrong() != null && validation.getWrong().size() > 0) {
                for (String s : validation.getWrong()) {
                    if(s.length() > cacheDictionaryInfo.getPreCacheLettersSize()) {
                        result.add(new Dictionary(s, cacheDictionaryInfo.getLanguage(), false));
                    }
                }
            }
            dDao.createOrUpdateAllinBatchOperation(Dictionary.class, result);
        } catch (Exception e) {
            Logger.i("WordValidator", "Error guardando nuevas validaciones.", e);
        }
    }

    /**
     * Enables the cache when the stored dictionary for the language has exactly this version; on a
     * different version the info row is deleted and the language is downloaded again, as happens
     * when no info exists.
     */
    public void validateDictionary(String language, String version) {

        Logger.i("WordValidator", "validando diccionario");
        DictionaryInfoDao diDao = getDictionaryInfoDao();
        DictionaryInfo info = diDao.findDictionaryInfoByLanguage(language);
        if (info != null) {
            Logger.i("WordValidator", info.toString());
        } else {
            Logger.i("WordValidator", "No se encontro info de diccionario para " + language);
        }

        if (info != null && !info.getVersion().equals(version)) {
            Logger.i("WordValidator", "Nueva version para " + info);
            Logger.i("WordValidator", "      version: " + version);
            // Only the info row is removed here; the download task deletes the old word rows for
            // the language before inserting the new list.
            diDao.delete(info);
            info = null;
        }

        if (info != null) {
            validCache = true;
            cacheDictionaryInfo = info;
            Logger.i("WordValidator", "Diccionario Válido");
        } else {
            // The download runs asynchronously. checkWords uses the server until
            // onPostExecute runs.
            validCache = false;
            downloadPreCacheWords(language);
        }
    }

    /**
     * Runs on a ManagedAsyncTask bound to the activity; validCache stays false until
     * onPostExecute, and stays false if the download throws.
     */
    private void downloadPreCacheWords(final String language) {
        Logger.i("WordValidator", "Downloading pre cache words");
        new ManagedAsyncTask<FragmentActivity, DictionaryInfo>() {

            @Override
            public DictionaryInfo doInBackground() throws Exception {
                DictionaryInfoDao diDao = getDictionaryInfoDao();
                DictionaryDao dDao = getDictionaryDao();
                // Old rows are cleared first so words dropped from the new version do not linger,
                // and every downloaded word is then inserted as valid.
                dDao.deleteDictionaryByLanguage(language);

                DictionaryDTO dictonary = mApalabradosDataSource.getDictionary(language);
                dDao.insertAllValid(language, dictonary.getWords());

                // The info row is written last, so a failure before this point leaves no info for
                // the language and the next validateDictionary call downloads again.
                DictionaryInfo info = new DictionaryInfo(language, dictonary.getDictionaryVersion(), dictonary.getLettersSize());
                diDao.insert(info);
                return info;
            }

            @Override
            protected void onException(FragmentActivity activity, Exception e) {
                validCache = false;
                Logger.i("WordValidator", "Exception caching the dictionary", e);
            }

            @Override
            protected void onPostExecute(FragmentActivity activity, DictionaryInfo result) {
                validCache = true;
                cacheDictionaryInfo = result;
                Logger.i("WordValidator", "Dictionary cached successfully");
            }
        }.execute(activity);
    }

    /**
     * Created on first use with the activity and reused afterwards; getDictionaryDao follows the
     * same pattern.
     */
    private DictionaryInfoDao getDictionaryInfoDao() {
        if (dictionaryInfoDao == null) {
            dictionaryInfoDao = new DictionaryInfoDao(activity);
        }
        return dictionaryInfoDao;
    }

    private DictionaryDao getDictionaryDao() {
        if (dictionaryDao == null) {
            dictionaryDao = new DictionaryDao(activity);
        }
        return dictionaryDao;
    }

    // Resultado armado desde el cache local
    public class CacheWordsValidationDTO extends WordsValidationDTO {
    }
}
