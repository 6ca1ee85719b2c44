package com.drabenex.apalabrados.datasource.dto;

import java.util.ArrayList;

/**
 * The board skins offered to the user and the test group the user belongs to
 * (BUY_ONLY_GROUP, FREE_TRIAL_GROUP or CONTROL_GROUP).
 */
public class AvailableSkinsDTO {

    public String group_type;

    public ArrayList<SkinDTO> skins;
}
