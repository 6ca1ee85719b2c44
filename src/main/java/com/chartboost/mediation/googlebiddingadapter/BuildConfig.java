package com.chartboost.mediation.googlebiddingadapter;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.chartboost.mediation.googlebiddingadapter";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "remote";
  public static final String CHARTBOOST_MEDIATION_GOOGLE_BIDDING_ADAPTER_VERSION = "4.23.2.0.0";
}
