package com.drabenex.gamescommon.analyticsevent;

import com.drabenex.gamescommon.language.Language;

/**
 * A game created against a chosen opponent; the opponent value tells where it was picked.
 */
public class GameCreatedEvent extends CommonBaseEvent {

    public GameCreatedEvent() {
        setEventId("game_created");
    }

    /**
     * Reported as the language's code, e.g. "ES"; no language leaves the parameter unset.
     */
    public void setLang(Language language) {
        if (language != null) {
            setParameter("language", language.name());
        }
    }

    public void setOpponent(String opponent) {
        setParameter("opponent", opponent);
    }
}
