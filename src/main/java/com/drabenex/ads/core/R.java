package com.drabenex.ads.core;

public final class R {
    /** This class is non-instantiable. */
    private R() {}

    public static final class color {
        private color() {}

        public static final int black = 2131099722;
    }
    public static final class dimen {
        private dimen() {}

        public static final int banner_height = 2131165324;
    }
    public static final class drawable {
        private drawable() {}

        public static final int gray_circle = 2131231230;

        public static final int ic_mask_close = 2131231286;

        public static final int red_banner = 2131231603;
    }
    public static final class id {
        private id() {}

        public static final int buyProView = 2131362067;

        public static final int mask_close_button = 2131362576;

        public static final int mask_root = 2131362577;
    }
    public static final class layout {
        private layout() {}

        public static final int default_ad_layout = 2131558537;

        public static final int layout_mask = 2131558614;
    }
    public static final class string {
        private string() {}

        public static final int buy_premium = 2131886243;

        public static final int tired_ads = 2131887069;
    }
    public static final class style {
        private style() {}

        public static final int TranslucentActivityTheme = 2131952270;
    }
}
