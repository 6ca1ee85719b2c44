package com.drabenex.apalabrados.model;

/**
 * One chat message of a game, as the old chat service returns it.
 */
public class Message
{
    /** Message text */
    private final String message;
    /** Date the message was sent, as the server formats it */
    private final String date;
    /** Id of the user who wrote it */
    private final int userId;

    public Message( String message, String date, int userId )
    {
        this.message = message;
        this.date = date;
        this.userId = userId;
    }
}
