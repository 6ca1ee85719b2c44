package com.drabenex.uniqueid;

public final class R {
    private R() { }

    public static final class drawable {

        private drawable() { }

        public static final int ic_stat = 2131231293;
    }
}
