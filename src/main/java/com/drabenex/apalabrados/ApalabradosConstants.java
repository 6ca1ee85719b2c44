/*
 * Holds string keys shared across the app: persistence keys for the classic and fast game configs,
 * preference keys for game type and fast game trial, a coins key, and Facebook publish action
 * identifiers.
 */
package com.drabenex.apalabrados;

public class ApalabradosConstants {

	public static final String PERSISTANCE_KEY_APP_CLASSIC_GAME_CONFIG = "classicGameConfig";
	public static final String PERSISTANCE_KEY_APP_FAST_GAME_CONFIG = "fastGameConfig";
	public static final String PREFERENCE_GAME_TYPE = "game_type";
	public static final String ALREADY_TRIED_FAST_GAMES = "already_tried_fast_games";
	
	public static final String COINS = "COINS";


	public static final String FACEBOOK_PUBLISH_ACTION_FROM_NEW_GAME = "fb_new_game";
	public static final String FACEBOOK_PUBLISH_ACTION_FROM_SUGGESTED = "fb_suggest_box";
}
