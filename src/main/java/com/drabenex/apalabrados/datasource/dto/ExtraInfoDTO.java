/*
 * Describes one in-game extra by name, cost and its used and free flags, and provides a name
 * lookup over a list that never returns null.
 */
package com.drabenex.apalabrados.datasource.dto;

import java.io.Serializable;
import java.util.List;

public class ExtraInfoDTO implements Serializable {

    private static final long serialVersionUID = 718494394618258037L;

    private String name;
    private int cost;
    private boolean used;
    private boolean free = false;

    public ExtraInfoDTO() {
    }

    public ExtraInfoDTO(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getCost() {
        return cost;
    }

    public boolean isUsed() {
        return used;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    /**
     * This is a linear search by exact name. A null list or no match yields a fresh placeholder
     * named NOT_AVAILABLE, with cost 0 and both flags false, which isDisabled reports as true.
     */
    public static ExtraInfoDTO getExtraByKey(String key, List<ExtraInfoDTO> extras) {
        if(extras != null) {
            for(ExtraInfoDTO extra : extras) {
                if(extra.getName().equals(key)) {
                    return extra;
                }
            }
        }
        return new ExtraInfoDTO("NOT_AVAILABLE");
    }

    public boolean isDisabled() {
        return this.name.equals("NOT_AVAILABLE");
    }
}
