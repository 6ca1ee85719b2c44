package com.drabenex.gamescommon.database.dao;

import android.content.Context;

import com.drabenex.apalabrados.database.ApalabradosDatabaseHelper;
import com.drabenex.gamescommon.database.entity.ChatHistory;

/**
 * ChatHistory rows, kept in the app's database; the callers use the AbstractDao operations.
 */
public class ChatHistoryDao extends AbstractDao<ChatHistory> {

    public ChatHistoryDao(Context context) {
        super(context);
    }

    @Override
    protected ApalabradosDatabaseHelper getDbHelper(Context context) {
        return new ApalabradosDatabaseHelper(context);
    }
}
