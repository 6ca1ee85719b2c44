package com.drabenex.admob;

public final class R {
    /** This class is non-instantiable. */
    private R() {}

    public static final class id {
        private id() {}

        public static final int close_button = 2131362092;

        public static final int container = com.drabenex.R.id.container;

        public static final int root = 2131362897;
    }
    public static final class layout {
        private layout() {}

        public static final int dfp_medium_interstitial_activity = 2131558540;
    }
    public static final class string {
        private string() {}

        public static final int no = com.drabenex.R.string.no;

        public static final int yes = com.drabenex.R.string.yes;
    }
}
