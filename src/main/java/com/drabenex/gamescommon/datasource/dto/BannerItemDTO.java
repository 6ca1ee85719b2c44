/*
 * Holds one banner entry (id, type, target, display order and action) as a Serializable value with
 * getters only. No setters exist here, so each field keeps its Java default of 0 or null unless
 * something else fills it.
 */
package com.drabenex.gamescommon.datasource.dto;

import com.drabenex.gamescommon.datasource.dto.enums.BannerActionType;

import java.io.Serializable;

public class BannerItemDTO implements Serializable {

    private static final long serialVersionUID = 1L;
    private long id;
    private String type;
    private String target;
    private int order;
    private BannerActionType action;

    public BannerItemDTO() {

    }

    public long getId() {
        return id;
    }

    public BannerActionType getAction() {
        return action;
    }

    public int getOrder() {
        return order;
    }

    public String getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }

 }
