package com.drabenex.admob;

public final class R {
    /** This class is non-instantiable. */
    private R() {}

    public static final class id {
        private id() {}

        public static final int close_button = 2131362092;

        public static final int container = com.drabenex.R.id.container;

        public static final int native_body = com.drabenex.R.id.native_body;

        public static final int native_cta = com.drabenex.R.id.native_cta;

        public static final int native_icon_image = com.drabenex.R.id.native_icon_image;

        public static final int native_rating = com.drabenex.R.id.native_rating;

        public static final int native_title = com.drabenex.R.id.native_title;

        public static final int root = 2131362897;
    }
    public static final class layout {
        private layout() {}

        public static final int dfp_medium_interstitial_activity = 2131558540;

        public static final int native_admob_app_install_view = com.drabenex.R.layout.native_admob_app_install_view;

        public static final int native_admob_content_view = com.drabenex.R.layout.native_admob_content_view;
    }
    public static final class color {
        private color() {}

        public static final int star_gray = com.drabenex.R.color.star_gray;

        public static final int star_yellow = com.drabenex.R.color.star_yellow;
    }
    public static final class string {
        private string() {}

        public static final int no = com.drabenex.R.string.no;

        public static final int yes = com.drabenex.R.string.yes;
    }
}
