/*
 * Wraps a list of UserDTO users in a Serializable object; getList returns the stored reference,
 * which is null until something fills it.
 */
package com.drabenex.gamescommon.datasource.dto;

import com.drabenex.gamescommon.login.datasource.dto.UserDTO;

import java.io.Serializable;
import java.util.List;

public class SuggestedOpponentDTO implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<UserDTO> list;

    public SuggestedOpponentDTO (){

    }

    public List<UserDTO> getList() {
        return list;
    }
}
