package com.drabenex.apalabrados.datasource;

import com.drabenex.apalabrados.datasource.dto.ExtraStockPileDTO;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Reads the stock-pile extra's reply, a JSON object of letter -> tiles left, into an
 * ExtraStockPileDTO. Entries whose value is not a number are skipped.
 */
public class ExtraStockPileDeserializer implements JsonDeserializer<ExtraStockPileDTO> {

	@Override
	public ExtraStockPileDTO deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		ExtraStockPileDTO stockPile = new ExtraStockPileDTO();
		if (json != null && json.isJsonObject()) {
			for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
				JsonElement value = entry.getValue();
				if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
					stockPile.put(entry.getKey(), value.getAsInt());
				}
			}
		}
		return stockPile;
	}
}
