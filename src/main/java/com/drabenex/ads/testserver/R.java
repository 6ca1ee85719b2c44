package com.drabenex.ads.testserver;

public final class R {
    /** This class is non-instantiable. */
    private R() {}

    public static final class id {
        private id() {}

        public static final int close_button = 2131362092;

        public static final int close_silently_button = 2131362094;

        public static final int fail_to_show_button = 2131362350;

        public static final int imageView2 = 2131362502;

        public static final int skip_button = 2131362939;

        public static final int test_banner_view_ad = 2131362995;
    }
    public static final class layout {
        private layout() {}

        public static final int activity_test_fullscreen = 2131558431;

        public static final int test_banner_view = 2131558762;
    }
    public static final class string {
        private string() {}

        public static final int banner_test = 2131886241;
    }
}
