/*
 * Holds one static OpponentsListDTO supplied by setList and returns its suggested, favorite and
 * recent player lists. Each getter throws NullPointerException before setList is called or after
 * resetList.
 */
package com.drabenex.apalabrados;

import com.drabenex.apalabrados.datasource.dto.GenericPlayerListDTO;
import com.drabenex.apalabrados.datasource.dto.OpponentsListDTO;

public class OpponentsHelper {

	private static OpponentsListDTO list;

	public static GenericPlayerListDTO getSuggestedOpponents() {
		return list.getSuggested_opponents();
	}
	public static GenericPlayerListDTO getFavorites() {
		return list.getFavorites();
	}

	public static GenericPlayerListDTO getRecentOpponents() {
		return list.getRecent_opponents();
	}

	public static void setList(OpponentsListDTO list) {
		OpponentsHelper.list = list;	
	}

	public static void resetList() {
		list = null;
	}

}
