/*
 * ORMLite entity caching a game's stock pile for one turn. The pile is kept as a JSON string of a
 * Map from String to Integer. It is written through Gson in the constructor and rebuilt into a new
 * ExtraStockPileDTO each time getStockPile is called.
 */
package com.drabenex.apalabrados.database.entity;

import android.text.TextUtils;

import com.drabenex.apalabrados.datasource.dto.ExtraStockPileDTO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Type;
import java.util.Map;

@DatabaseTable(tableName = "StockPileCache")
public class StockPileCache {

	@DatabaseField(generatedId=true, columnName="_id")
	private Long id;
	
	/**
	 * gameId and gameTurn form a combined unique key, so at most one row exists per game and turn.
	 */
	@DatabaseField(columnName="gameId", canBeNull=false, uniqueCombo = true)
	private Long gameId;
	
	@DatabaseField(columnName="gameTurn", canBeNull=false, uniqueCombo = true)
	private Integer gameTurn;
	
	/**
	 * Holds the JSON text, not the DTO. Only the constructor and getStockPile convert between the
	 * two.
	 */
	@DatabaseField(columnName="stockPile", canBeNull=false)
	private String stockPile;
	
	public StockPileCache() {
		super();
	}

	/**
	 * A null DTO leaves stockPile null, and findStockPileCacheByCriteria then ignores that field
	 * when building its query.
	 */
	public StockPileCache(long gameId, int gameTurn, ExtraStockPileDTO stockPile) {
		this.gameId = gameId;
		this.gameTurn = gameTurn;
		if (stockPile != null) {
			Gson gson = new Gson();
			 // The TypeToken makes Gson write the value using the map type, the same type that
			 // getStockPile reads back.
			 this.stockPile = gson.toJson(stockPile, new TypeToken<Map<String,Integer>>() {}.getType());
		} else {
			this.stockPile = null;
		}
	}
	
	public Long getId() {
		return id;
	}

	public Long getGameId() {
		return gameId;
	}
	
	public Integer getGameTurn() {
		return gameTurn;
	}

	/**
	 * A null or empty string gives null. Otherwise the JSON is parsed again on every call, so each
	 * call returns a distinct DTO.
	 */
	public ExtraStockPileDTO getStockPile() {
		ExtraStockPileDTO result = null;
		if (!TextUtils.isEmpty(stockPile)) {
			Gson gson = new Gson();
			Type type = new TypeToken<Map<String, Integer>>(){}.getType();
			Map<String, Integer> stockPileMap = gson.fromJson(stockPile, type);
			result = new ExtraStockPileDTO(stockPileMap); 
		}
		return result;
	}
	
	@Override
	public String toString() {
		return "StockPileCache [id = " + id + ", gameId = " + gameId + ", gameTurn = " + gameTurn  + ", stockPile = " + stockPile + "]";
	}
	
}
