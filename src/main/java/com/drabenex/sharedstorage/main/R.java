package com.drabenex.sharedstorage.main;

public final class R {
    private R() { }

    public static final class drawable {

        private drawable() { }

        public static final int account_icon = 2131230809;
    }

    public static final class string {

        private string() { }

        public static final int account_name = 2131886154;
    }

    public static final class xml {

        private xml() { }

        public static final int account_preferences = 2132082689;

        public static final int authenticator = 2132082691;
    }
}
