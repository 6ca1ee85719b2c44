/*
 * Groups the three player lists offered when choosing an opponent: suggested opponents, favorites
 * and recent opponents. Each accessor keeps the underscored field name, and each list is null
 * until its setter runs, so readers must check for null before use.
 */
package com.drabenex.apalabrados.datasource.dto;

/**
 * Represents the complete object when looking for opponents
 */
public class OpponentsListDTO {

	/**
	 * Package-private, so classes in this package can reach these fields without the accessors.
	 */
	GenericPlayerListDTO suggested_opponents;
	GenericPlayerListDTO favorites;
	GenericPlayerListDTO recent_opponents;
	
	public GenericPlayerListDTO getSuggested_opponents() {
		return suggested_opponents;
	}
	public void setSuggested_opponents(GenericPlayerListDTO suggested_opponents) {
		this.suggested_opponents = suggested_opponents;
	}
	
	public GenericPlayerListDTO getFavorites() {
		return favorites;
	}
	
	public void setFavorites(GenericPlayerListDTO favorites) {
		this.favorites = favorites;
	}
	
	public GenericPlayerListDTO getRecent_opponents() {
		return recent_opponents;
	}
	
	public void setRecent_opponents(GenericPlayerListDTO recent_opponents) {
		this.recent_opponents = recent_opponents;
	}
	
}
