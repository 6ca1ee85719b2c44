/*
 * Holds one promotion entry: its promotion id, the item type it applies to and the time left. It
 * has getters only and no setters or constructor, so the fields can only be filled by
 * reflection-based mapping or deserialization.
 */
package com.drabenex.gamescommon.datasource.dto;

import com.drabenex.gamescommon.promotion.Promotion;
import com.drabenex.gamescommon.shop.dto.ProductDTO;

import java.io.Serializable;

public class PromotionDTO implements Serializable {

    private static final long serialVersionUID = -2686963054644728617L;

    private Promotion id;
    private ProductDTO.AppItemType app_item_type;
    /**
     * Unit is not stated here; the value is passed through unchanged by the getter.
     */
    private long remaining_time;

    public Promotion getId() {
        return id;
    }

    public ProductDTO.AppItemType getAppItemType() {
        return app_item_type;
    }

    public long getRemainingTime() {
        return remaining_time;
    }
}
