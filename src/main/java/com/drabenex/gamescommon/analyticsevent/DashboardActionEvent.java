/*
 * Dashboard analytics event whose id is passed as a plain string, usually one of the constants
 * below. The setters store option, type, from, list, action and amount parameters under fixed
 * attribute names. The constants group event ids and values first, then menu options. None of the
 * setters checks its value against these constants.
 */
package com.drabenex.gamescommon.analyticsevent;

public class DashboardActionEvent extends CommonBaseEvent {

    //PARAMS/////////////////
    private static String OPTION_ATTR = "option";
    /**
     * Only the setters below use these attribute names.
     */
    private static String TYPE_ATTR = "type";
    private static String ACTIVE_GAMES_ATTR = "active_games";
    private static String FROM_ATTR = "from";
    private static String LIST_ATTR = "list";
    private static String ACTION_ATTR = "action";
    private static String AMOUNT_ATTR = "amount";
    ///////////////////////

    //Events////////////////
    public static String NEW_GAME_CLICK = "new_game_click";
    /**
     * The constructor accepts any string as id, so these constants are conventions, not a checked
     * list.
     */
    public static String MENU_OPTIONS_CLICK = "menu_options_click";
    public static String GAME_OPTIONS_CLICK = "game_options_click";
    public static String DELETE_GAMES = "delete_games";


    public static String AWAITING_APPROVAL = "awaiting_approval";
    public static String REJECT = "reject";
    public static String REMATCH = "rematch";
    public static String SUGGESTED_BOX = "suggested_box";


    /**
     * The sent strings are short codes that differ from the constant names.
     */
    public static String OTHER_GAME_APAL = "other_game_a2";
    public static String OTHER_GAME_MIX = "other_game_mz";
    public static String OTHER_GAME_FCB = "other_game_fcb";
    public static String OTHER_GAME_BINGO = "other_game_bc";
    public static String OTHER_GAME_PREG = "other_game_p2";



    /**
     * Values shared by sharing and per-game actions.
     */
    public static String SHARE = "share";
    public static String FACEBOOK = "facebook";
    public static String TWITTER = "twitter";

    public static String DASHBOARD = "dashboard";
    public static String POKE = "poke";
    public static String RESIGN = "resign";
    public static String DELETE = "delete";


    /**
     * Ids and values for refresh, coupon, profile and game-list sections.
     */
    public static String DASHBOARD_REFRESH = "dashboard_refresh";
    public static String COUPON = "coupon";

    public static String PROFILE = "profile";
    public static String YOUR_TURN = "your_turn";
    public static String THEIR_TURN = "their_turn";
    public static String ENDED = "ended";
    public static String ACHIEVEMENTS = "achievements";
    ///////////////////////

    //Options///////////////
    public static String USER = "user";
    public static String FACEBOOK_LINK = "facebook_link";
    public static String FACEBOOK_INVITE = "facebook_invite";
    public static String HELP = "help";
    public static String SETTINGS = "settings";
    public static String FIND_OPPONENTS = "find_opponents";
    public static String RANKINGS = "rankings";
    public static String SHOP = "shop";
    public static String BUY_PREMIUM = "buy_premium";
    public static String INBOX = "inbox";
    public static String CHAT = "chat";
    public static String MY_TEAM = "my_team";
    public static String QUESTIONS_FACTORY = "questions_factory";
    public static String SUGGEST_QUESTION = "suggest_question";
    ///////////////////////




    public DashboardActionEvent(String eventId) {
        super();
        // The id is set once here; no setter changes it.
        setEventId(eventId);
    }

    public void setOption(String option) {
        setParameter(OPTION_ATTR, option);
    }

    public void setType(String type) {
        setParameter(TYPE_ATTR, type);
    }

    public void setFrom(String from){
        setParameter(FROM_ATTR, from);
    }

    public void setList(String list){
        setParameter(LIST_ATTR, list);
    }

    public void setAction(String action){
        setParameter(ACTION_ATTR,action);
    }

    public void setAmount(int amount) {
        // Stored as decimal text, e.g. 3 becomes "3".
        setParameter(AMOUNT_ATTR, Integer.toString(amount));
    }

}
