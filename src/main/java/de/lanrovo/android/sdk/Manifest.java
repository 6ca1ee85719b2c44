/*
 * Holds one permission name as a string constant.
 */
package de.lanrovo.android.sdk;

public final class Manifest {

	public static final class permission {

		public static final String C2D_MESSAGE = "com.drabenex.apalabrados.lite.permission.C2D_MESSAGE";
	}
}
