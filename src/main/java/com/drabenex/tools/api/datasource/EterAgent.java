/*
 * Collects device and app context and renders it as one pipe-delimited text record. Setters
 * normalise input as they store it: booleans become "1" or "0", and free-text values have pipes
 * escaped via safeString. toString then joins the stored values in a fixed order after a leading
 * 1, and any field never set contributes an empty string.
 */
package com.drabenex.tools.api.datasource;

/**
 * Context information
 */
public class EterAgent {

  public enum PlatformMarket {
    And, BB, Smg, Amzn
  }


  private String platformMarket =""; // Platform and marketplace
  private String device = "";
  private String isTablet = "";
  private String os = "";
  private String isPaid = "";
  private String appVersion = "";
  private String appLang = "";
  private String osLang = "";
  private String osCountry = "";
  private String isWifi = "";

  public void setPlatformMarket(PlatformMarket platformMarket) {
    // The enum constant's name is appended after a fixed "And-" prefix, so Amzn is stored as
    // "And-Amzn"; it bypasses safeString.
    this.platformMarket = "And-"+platformMarket;
  }

  public void setDevice(String device) {
    this.device = safeString(device);
  }

  public void setIsTablet(boolean isTablet) {
    // Unset flags stay empty, so toString shows nothing between their separators rather than "0".
    this.isTablet = isTablet ? "1" : "0";
  }

  public void setOs(String os) {
    this.os = safeString(os);
  }

  public void setIsPaid(boolean paid) {
    isPaid = paid ? "1" : "0";
  }

  public void setAppVersion(String appVersion) {
    this.appVersion = safeString(appVersion);
  }

  public void setAppLang(String appLang) {
    this.appLang = safeString(appLang);
  }

  public void setOsLang(String osLang) {
    this.osLang = safeString(osLang);
  }

  public void setOsCountry(String osCountry) {
    this.osCountry = safeString(osCountry);
  }

  public void setIsWifi(boolean isWifi) {
    this.isWifi = isWifi ? "1" : "0";
  }

  @Override
  public String toString() {
    // Field order here defines the record layout, for example "1|And-Smg|device|0|...".
    String parent = new StringBuffer().append(1)
      .append("|").append(platformMarket)
      .append("|").append(device)
      .append("|").append(isTablet)
      .append("|").append(os)
      .append("|").append(isPaid)
      .append("|").append(appVersion)
      .append("|").append(appLang)
      .append("|").append(osLang)
      .append("|").append(osCountry)
      .append("|").append(isWifi).toString();

    return parent;
  }

  private String safeString(String string) {
    // Each pipe gets a backslash prefix, so "a|b" becomes "a\|b" and is not read as a field break.
    String result = string.replace("|", "\\|");
    return result;
  }
}
