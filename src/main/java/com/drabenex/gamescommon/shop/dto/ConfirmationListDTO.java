package com.drabenex.gamescommon.shop.dto;

import java.util.List;

/**
 * The server's answer to a checked receipt: the products it confirmed.
 */
public class ConfirmationListDTO {

    private List<String> list;

    public List<String> getList() {
        return list;
    }
}
