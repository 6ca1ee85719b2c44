/*
 * Gives names to integer error codes returned by the API, so handlers can compare an exception's
 * code against them, as MiniNewGameDialog does with ERROR_REJECTED_INVITE. Codes are grouped
 * loosely by area rather than ordered by value, so a new code needs a check against every existing
 * value for clashes.
 */
package com.drabenex.apalabrados.datasource.errorhandler;

public class ApiErrorCodes {
	
	public static final int ERROR_UNKNOWN = 7;

	public static final int ERROR_NO_EMAIL = 303;
	public static final int ERROR_NO_FACEBOOK_ID = 304;
	public static final int ERROR_RANDOM_GAME_CREATED = 412;
	
	/**
	 * The 600 to 609 block covers login, account linking, password and device states.
	 */
	public static final int ERROR_LOGIN = 600;
	public static final int ERROR_ALREADY_LINKED = 601;
	public static final int ERROR_HAS_PASS = 602;
	public static final int ERROR_NO_PASS = 603;
	public static final int ERROR_WRONG_PASS = 604;
	public static final int ERROR_HAS_FORGOT_PASS = 605;
	public static final int ERROR_WRONG_DEVICE = 606;
	public static final int ERROR_WRONG_ACCESS_TOKEN = 607;
	public static final int ERROR_EMAIL_NO_LINK = 608;
	public static final int ERROR_EMAIL_ALREADY_LINK = 609;
	
	public static final int ERROR_BLACKLISTED_USER = 405;
	public static final int ERROR_REJECTED_INVITE = 406;
	
	public static final int ERROR_EXTRA_WORD_NOT_FOUND = 281;
	public static final int ERROR_EXTRA_NOT_ENOUGH_COINS = 2011;
	public static final int ERROR_EXTRA_RESTRICTION = 3100;

}
