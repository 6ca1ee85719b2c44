package com.drabenex.gamescommon.login.datasource.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A list of users as the server sends it, for example a search result.
 */
public class UserListDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<UserDTO> list;

    private Long total;

    public List<UserDTO> getList() {
        return list;
    }

    public void setList(List<UserDTO> list) {
        this.list = list;
    }

    public void setTotal(Long total) {
        this.total = total;
    }
}
