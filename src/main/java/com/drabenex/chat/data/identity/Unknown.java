package com.drabenex.chat.data.identity;

/**
 * Stands for a user that could not be found; it has no id.
 */
public class Unknown extends BaseContact {
    private static final long serialVersionUID = 2774418604924383317L;

    @Override
    public boolean isUnknown() {
        return true;
    }
}
