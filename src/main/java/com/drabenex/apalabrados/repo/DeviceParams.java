package com.drabenex.apalabrados.repo;

/**
 * What the HTTP headers tell of the device.
 */
public interface DeviceParams {

	boolean isTablet();

	String getAppLang();

	int getSdkInt();

	String getManufacturer();

	String getModel();

	boolean isWifiOn();
}
