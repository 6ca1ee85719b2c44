/*
 * Bean wrapping the list of chat messages returned by the chat GET calls; the list stays null
 * until it is set.
 */
package com.drabenex.gamescommon.chat.datasource.dto;

import java.util.List;

public class MessageListDTO {

	private List<MessageDTO> list;

	public void setList(List<MessageDTO> list) {
		this.list = list;
	}

	public List<MessageDTO> getList() {
		return list;
	}

}
