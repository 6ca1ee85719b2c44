/*
 * Serializable pair of a gift type and a count, read through getters only; the no-argument
 * constructor leaves type null and quantity zero.
 */
package com.drabenex.gamescommon.gifting.dto;

import java.io.Serializable;

/**
 * One item of a gift: what is given and how many.
 */
public class GiftItemDTO implements Serializable {

    /**
     * Changing it breaks reading previously serialized items.
     */
    private static final long serialVersionUID = 1L;

    public enum GiftType {
        TICKET, LIFE
    }

    private GiftType type;
    private int quantity;

    public GiftItemDTO() {
    }

    public GiftItemDTO(GiftType type, int quantity) {
        this.type = type;
        this.quantity = quantity;
    }

    public GiftType getType() {
        return type;
    }

    public int getQuantity() {
        return quantity;
    }
}
