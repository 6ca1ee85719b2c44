/*
 * Groups a flat list of games into dashboard sections by each game's section type, wrapping every
 * game in a ListItem tagged with that type. Sections come out in a fixed order (your turn, pending
 * approval, their turn, finished) whatever the input order. Games keep their relative order within
 * a section.
 */
package com.drabenex.gamescommon.dashboard.impl.converter;

import com.drabenex.tools.widget.adapter.IListSectionConverter;
import com.drabenex.tools.widget.adapter.ListItem;
import com.drabenex.tools.widget.adapter.ListSection;

import java.util.ArrayList;
import java.util.List;

/**
 * Converter that can be reused by any list that needs to adapt a group of games to a SectionList
 */
public class GameSectionConverter<T extends IGameSectionConvertable> implements IListSectionConverter<List<T>, T> {

    @Override
    public List<ListSection<T>> convertSections(final List<T> games) {

        final List<ListSection<T>> result = new ArrayList<ListSection<T>>();

        final List<ListItem<T>> yourTurnGamesInfo      = new ArrayList<ListItem<T>>();
        final List<ListItem<T>> pendingApprovalInfo    = new ArrayList<ListItem<T>>();
        final List<ListItem<T>> theirTurnGamesInfo     = new ArrayList<ListItem<T>>();
        final List<ListItem<T>> endedGamesInfo         = new ArrayList<ListItem<T>>();

        // A null list yields an empty result rather than an error.
        if (games != null) {
            for (final T gameItem : games) {

                ListItem<T> listItem;

                // A type outside 0 to 3 matches no case, so that game is left out of every
                // section.
                switch (gameItem.getSectionType()) {

                    case 0: // your turn
                        listItem = new ListItem<T>(gameItem, 0);
                        yourTurnGamesInfo.add(listItem);
                        break;

                    case 1: // pending approval
                        listItem = new ListItem<T>(gameItem, 1);
                        pendingApprovalInfo.add(listItem);
                        break;

                    case 2: // their turn
                        listItem = new ListItem<T>(gameItem, 2);
                        theirTurnGamesInfo.add(listItem);
                        break;

                    case 3: // finished
                        listItem = new ListItem<T>(gameItem, 3);
                        endedGamesInfo.add(listItem);
                        break;

                }
            }
        }

        // An empty bucket produces no section. For example, types [2, 0, 2, 9] give a section 0
        // with one game, then a section 2 with two games, and the 9 is dropped.
        if (yourTurnGamesInfo.size() > 0)       result.add(new ListSection<T>(yourTurnGamesInfo, 0));
        if (pendingApprovalInfo.size() > 0)     result.add(new ListSection<T>(pendingApprovalInfo, 1));
        if (theirTurnGamesInfo.size() > 0)      result.add(new ListSection<T>(theirTurnGamesInfo, 2));
        if (endedGamesInfo.size() > 0)          result.add(new ListSection<T>(endedGamesInfo, 3));

        return result;
    }
}
