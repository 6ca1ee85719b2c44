package com.drabenex.chat.data.db;

/**
 * Base of the chat database classes.
 */
public abstract class DataBase {
}
