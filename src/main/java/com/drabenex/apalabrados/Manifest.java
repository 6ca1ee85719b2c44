package com.drabenex.apalabrados;

/**
 * Container for several permission definitions.
 */
public final class Manifest {
	
	/**
	 * Application permissions to be imported by public components.
	 */
	public static final class permission {

		/** Permission to receive push messages. */
		public static final String C2D_MESSAGE = "com.drabenex.apalabrados.lite.permission.C2D_MESSAGE";
	}
}
