package com.drabenex.apalabrados.model;

/**
 * The user data that the old user search hands back: id, Facebook id, e-mail and user name.
 */
public class Session
{
    private long userId;
    private String facebookId;
    private String email;
    private String username;

    public void setUserId( long userId )
    {
        this.userId = userId;
    }

    public void setFacebookId( String facebookId )
    {
        this.facebookId = facebookId;
    }

    public void setEmail( String email )
    {
        this.email = email;
    }

    public void setUsername( String username )
    {
        this.username = username;
    }
}
