// Stand-in for the Pangle ad network SDK (ad service): it keeps the privacy flags it is given.
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {
    private static int gdprConsent = -1;
    private static int doNotSell = -1;
    private static int childDirected = -1;

    public static void setGDPRConsent(int value) { gdprConsent = value; }

    public static void setDoNotSell(int value) { doNotSell = value; }

    public static void setChildDirected(int value) { childDirected = value; }

    public static class Builder {
        private int gdprConsent = -1;
        private int doNotSell = -1;
        private int childDirected = -1;

        public Builder setGDPRConsent(int value) { gdprConsent = value; return this; }

        public Builder setDoNotSell(int value) { doNotSell = value; return this; }

        public Builder setChildDirected(int value) { childDirected = value; return this; }
    }
}
