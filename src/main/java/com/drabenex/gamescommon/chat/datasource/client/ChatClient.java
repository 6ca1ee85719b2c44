/*
 * Declares the chat REST calls, keyed by user id and game id, plus setters for the RestTemplate
 * and root URL that ChatDataSource calls after injection. ChatClient_ implements it.
 */
package com.drabenex.gamescommon.chat.datasource.client;

import com.drabenex.gamescommon.chat.datasource.dto.MessageDTO;
import com.drabenex.gamescommon.chat.datasource.dto.MessageListDTO;
import com.googlecode.androidannotations.annotations.rest.Rest;

import org.springframework.web.client.RestTemplate;

@Rest(converters = {})
public interface ChatClient {
	public MessageListDTO getChatMessages(Long userId, Long gameId);
	public void postChatMessage(Long userId, Long gameId, MessageDTO newMessage);
	public MessageListDTO resetChatAlert(Long userId, Long gameId);
	public void setRestTemplate(RestTemplate restTemplate);
	public void setRootUrl(String rootUrl);
}
