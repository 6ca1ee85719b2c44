package com.drabenex.apalabrados2.push_notis;

public final class R
{
    private R()
    {}

    public static final class string
    {
        public static final int FRIENDLY_TEAM_DUEL_INVITATION = 2131886081;
        public static final int GAME_EXPIRED = 2131886087;
        public static final int GAME_EXPIRED_TITLE = 2131886088;
        public static final int GAME_NEARLY_TO_EXPIRE = 2131886089;
        public static final int NEARLY_EXPIRED = 2131886090;
        public static final int NEARLY_EXPIRED_TITLE = 2131886091;
        public static final int NEW_APP = 2131886092;
        public static final int NEW_FAST_GAME = 2131886093;
        public static final int NEW_FAST_GAME_TITLE = 2131886094;
        public static final int NEW_GAME = 2131886095;
        public static final int NEW_GAME_EXPIRED = 2131886096;
        public static final int NEW_GAME_EXPIRED_TITLE = 2131886097;
        public static final int NEW_GAME_TITLE = 2131886098;
        public static final int NEW_MESSAGE = 2131886099;
        public static final int NEW_MESSAGE_V2 = 2131886100;
        public static final int NUDGE = 2131886101;
        public static final int NUDGE_TITLE = 2131886102;
        public static final int TURN_EXPIRED = 2131886103;
        public static final int TURN_EXPIRED_TITLE = 2131886104;
        public static final int USER_INVITE = 2131886105;
        public static final int USER_PASS = 2131886106;
        public static final int USER_PASS_FAST = 2131886107;
        public static final int USER_PASS_FAST_TITLE = 2131886108;
        public static final int USER_PASS_TITLE = 2131886109;
        public static final int USER_PLAYED = 2131886110;
        public static final int USER_PLAYED_FAST = 2131886111;
        public static final int USER_PLAYED_FAST_TITLE = 2131886112;
        public static final int USER_PLAYED_TITLE = 2131886113;
        public static final int USER_REJECT = 2131886114;
        public static final int USER_REJECT_TITLE = 2131886115;
        public static final int USER_RESIGN = 2131886116;
        public static final int USER_RESIGN_TITLE = 2131886117;
        public static final int USER_SWAP = 2131886118;
        public static final int USER_SWAP_FAST = 2131886119;
        public static final int USER_SWAP_FAST_TITLE = 2131886120;
        public static final int USER_SWAP_TITLE = 2131886121;
        public static final int YOU_LOST = 2131886122;
        public static final int YOU_LOST_TITLE = 2131886123;
        public static final int YOU_WIN = 2131886124;
        public static final int YOU_WIN_TITLE = 2131886125;

        private string()
        {}
    }
}
