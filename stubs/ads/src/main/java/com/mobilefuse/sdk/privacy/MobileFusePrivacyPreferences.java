// Stand-in for the MobileFuse ad network SDK (ad service): the privacy settings sent with each request.
package com.mobilefuse.sdk.privacy;

/**
 * No load in this stub reads these fields; only toString shows them, so consent and COPPA settings
 * change nothing that is served.
 */
public class MobileFusePrivacyPreferences {
    private final String iabConsentString;
    private final String usPrivacyConsentString;
    private final boolean subjectToCoppa;

    private MobileFusePrivacyPreferences(String iabConsentString, String usPrivacyConsentString, boolean subjectToCoppa) {
        this.iabConsentString = iabConsentString;
        this.usPrivacyConsentString = usPrivacyConsentString;
        this.subjectToCoppa = subjectToCoppa;
    }

    @Override
    public String toString() {
        return "{iabConsentString=" + iabConsentString + ", usPrivacyConsentString=" + usPrivacyConsentString
                + ", subjectToCoppa=" + subjectToCoppa + "}";
    }

    public static class Builder {
        private String iabConsentString;
        private String usPrivacyConsentString;
        private boolean subjectToCoppa;

        public Builder setIabConsentString(String value) { iabConsentString = value; return this; }

        public Builder setUsPrivacyConsentString(String value) { usPrivacyConsentString = value; return this; }

        public Builder setSubjectToCoppa(boolean value) { subjectToCoppa = value; return this; }

        public MobileFusePrivacyPreferences build() {
            return new MobileFusePrivacyPreferences(iabConsentString, usPrivacyConsentString, subjectToCoppa);
        }
    }
}
