/*
 * Declares an empty class with no fields or methods.
 */
package com.drabenex.chat.ui;

public class ChatConversationBlobView {
}
