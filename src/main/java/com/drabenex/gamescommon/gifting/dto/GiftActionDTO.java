/*
 * Carries one gift request for Gson: the action, a second action under the key accept_action, the
 * receiving users and the items; data only, with no checks.
 */
package com.drabenex.gamescommon.gifting.dto;

import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.google.gson.annotations.SerializedName;

public class GiftActionDTO
{
    public enum Action
    {
        SEND, ASK, ACCEPT;
    }

    private Action action;

    @SerializedName("accept_action")
    private Action acceptAction;

    /**
     * Setters keep the caller's array, so later edits to it show through the getters.
     */
    private UserDTO[] receivers;
    private GiftItemDTO[] items;

    public Action getAction()
    {
        return action;
    }

    public void setAction(Action action)
    {
        this.action = action;
    }

    public Action getAcceptAction()
    {
        return acceptAction;
    }

    public void setAcceptAction(Action acceptAction)
    {
        this.acceptAction = acceptAction;
    }

    public UserDTO[] getReceivers()
    {
        return receivers;
    }

    public void setReceivers(UserDTO[] receivers)
    {
        this.receivers = receivers;
    }

    public GiftItemDTO[] getItems()
    {
        return items;
    }

    public void setItems(GiftItemDTO[] items)
    {
        this.items = items;
    }
}
