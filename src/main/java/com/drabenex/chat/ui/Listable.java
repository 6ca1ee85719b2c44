package com.drabenex.chat.ui;

/**
 * Marks the objects that a chat list shows as rows.
 */
public interface Listable {
}
