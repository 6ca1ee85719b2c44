package com.drabenex.apalabrados.repo;

/**
 * What the HTTP headers tell of the app build.
 */
public interface BuildParams {

	String getPackageName();

	String getVersion();

	boolean isPro();
}
