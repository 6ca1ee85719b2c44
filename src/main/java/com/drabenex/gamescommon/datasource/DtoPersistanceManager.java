package com.drabenex.gamescommon.datasource;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabenex.tools.utils.AppUtils;
import com.drabenex.utils.Logger;
import com.google.gson.JsonParseException;

import java.util.HashMap;

/**
 * Caches DTOs by preferences file name. Each file holds one JSON string stored under a key equal
 * to the file name.
 */
public class DtoPersistanceManager {

	private static final String LOG_TAG = DtoPersistanceManager.class.getSimpleName();
	Context mContext;

	private HashMap<String, Object> mLoadedDtoMap;

	private static String PREFERENCES_DEFAULT_VALUE = "{ }";

	/**
	 * The cache map exists only after this runs. Any getter called earlier throws
	 * NullPointerException.
	 */
	public void afterInject(){
		mLoadedDtoMap = new HashMap<String, Object>();
	}
	
	/**
	 * @param file, archivo de PREFERENCES donde se encuentra la variable que se de persistir
	 * @param classType, clase a la cual de debe castear el json
	 * @return objeto persistido
	 */
    public <T> T getDto(String file, Class<T> classType){

        // The cached instance is returned as is, so every caller shares and mutates the same
        // object.
        if(mLoadedDtoMap.containsKey(file)) {
            return (T)mLoadedDtoMap.get(file);
        }

		SharedPreferences lDtoPreferences = mContext.getSharedPreferences(file, Context.MODE_PRIVATE);

		// With nothing stored, "{ }" is parsed, so Gson yields an empty instance that is cached
		// like a stored one.
		String jsonString = lDtoPreferences.getString(file, PREFERENCES_DEFAULT_VALUE);

		T result = AppUtils.getGson().fromJson(jsonString, classType);
		//Si el fileName está en el map, no hago el fromJson, para mantener una única referencia
		mLoadedDtoMap.put(file, result);

		return result;

	}

    /**
     * Re-reads storage on every call and replaces the cached entry. If nothing is stored, it
     * returns whatever is cached, possibly null.
     */
    public <T> T getDtoPersisted(String file, Class<T> classType){

        SharedPreferences lDtoPreferences = mContext.getSharedPreferences(file, Context.MODE_PRIVATE);

        String jsonString = lDtoPreferences.getString(file, null);

        if (jsonString != null) {
            T result = AppUtils.getGson().fromJson(jsonString, classType);
            mLoadedDtoMap.put(file, result);
        }

        return (T) mLoadedDtoMap.get(file);

    }
	
	/**
	 * @param file, archivo de PREFERENCES donde se encuentra la variable que se de persistir
	 * @param classType, clase a la cual de debe castear el json
	 * @return objeto persistido
	 */
	public <T> T getDtoIfPresent(String file, Class<T> classType){

		try{
			// Loads only on a cache miss. A parse failure is logged and caches nothing, so null is
			// returned.
			if (!mLoadedDtoMap.containsKey(file)) {
				SharedPreferences lDtoPreferences = mContext.getSharedPreferences(file, Context.MODE_PRIVATE);
				String jsonString = lDtoPreferences.getString(file, null);

				if (jsonString != null) {
					T result = AppUtils.getGson().fromJson(jsonString, classType);
					mLoadedDtoMap.put(file, result);
				}
			}
			
		} catch (JsonParseException e) {
			e.printStackTrace();
			Logger.e(LOG_TAG, "GSON error parseando json de la clase: " + classType.getSimpleName());		}
		
		return (T)mLoadedDtoMap.get(file);

	}

	/**
	 * @param file, archivo de PREFERENCES donde se guardará la variable
	 * @param dto, objeto que se desea persistir
	 */
	public <T>void persistDto(String file, T dto){

		// The cache is updated first. commit() then writes synchronously on the calling thread.
		mLoadedDtoMap.put(file, dto);

		String jsonString = AppUtils.getGson().toJson(dto);

		SharedPreferences lDtoPreferences =  mContext.getSharedPreferences(file, Context.MODE_PRIVATE);

		SharedPreferences.Editor lDtoPreferencesEditor = lDtoPreferences.edit();
		lDtoPreferencesEditor.putString(file, jsonString);
		lDtoPreferencesEditor.commit();
	}
	
	/**
	 * @param file, archivo de PREFERENCES que se desea eliminara
	 */
	public void removeDto(String file){
		// Clears both the cache and the stored string, so a later getDto returns an empty
		// instance.
		mLoadedDtoMap.remove(file);

		SharedPreferences lDtoPreferences =  mContext.getSharedPreferences(file, Context.MODE_PRIVATE);

		SharedPreferences.Editor lDtoPreferencesEditor = lDtoPreferences.edit();
		lDtoPreferencesEditor.remove(file);
		lDtoPreferencesEditor.commit();
	}

}
