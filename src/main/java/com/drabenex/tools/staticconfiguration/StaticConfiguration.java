/*
 * Holds process-wide static settings; init stores the debug flag and pushes it to Logger.
 */
package com.drabenex.tools.staticconfiguration;

import com.drabenex.utils.Logger;

public class StaticConfiguration {
	private static boolean isDebug;
	private static String godModePassword;

	public static void init(boolean debug) {
		isDebug = debug;
		Logger.setDebug(isDebug);
	}

	public static boolean isDebug(){
		return isDebug;
	}
	
	public static String getGodModePassword() {
		return godModePassword;
	}

	public static void setGodModePassword(String godModePassword) {
		StaticConfiguration.godModePassword = godModePassword;
	}
	
	/**
	 * True exactly when a non-null password has been set; setting null turns it off.
	 */
	public static boolean isGodModeOn() {
		return godModePassword != null;
	}
	
	
}
