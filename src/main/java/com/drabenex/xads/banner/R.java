package com.drabenex.xads.banner;

public final class R {
    private R() { }

    public static final class layout {

        private layout() { }

        public static final int com_drabenex_xads_banner_placeholder = 2131558494;

        public static final int com_drabenex_xads_banner_view = 2131558495;
    }

    public static final class dimen {

        private dimen() { }

        public static final int com_drabenex_xads_banner_placeholder_height = 2131165375;

        public static final int com_drabenex_xads_banner_placeholder_width = 2131165376;
    }

    public static final class drawable {

        private drawable() { }

        public static final int com_drabenex_xads_banner_placeholder = 2131230984;
    }

    public static final class id {

        private id() { }

        public static final int banner_placeholder = 2131362022;
    }
}
