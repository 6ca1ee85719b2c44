/*
 * Holds a list of users beside a count; the list stays null until setList is called.
 */
package com.drabenex.apalabrados.datasource.dto;

import com.drabenex.gamescommon.login.datasource.dto.UserDTO;

import java.util.List;

public class GenericPlayerListDTO{
	/*
	 * GenericPlayerList DTO
	 */
	
	private long count = 0;
	private List<UserDTO> list;
	
	public void setList(List<UserDTO> list) {
		this.list = list;
		
	}
	
	public List<UserDTO> getList () {
		return list;
	}
	
	/*
	 * End of GenericPlayerList DTO
	 */
}
