/*
 * Implements ChatClient with Spring's RestTemplate. Each call puts userId and gameId into a map,
 * appends a path template to rootUrl, and lets exchange fill in the placeholders. The two GET
 * calls hit the same chat path and differ only in the query flag, reset=true or all=true; both
 * read the body as a MessageListDTO. The POST sends the MessageDTO as the body and ignores the
 * response.
 */
package com.drabenex.gamescommon.chat.datasource.client;

import com.drabenex.gamescommon.chat.datasource.dto.MessageDTO;
import com.drabenex.gamescommon.chat.datasource.dto.MessageListDTO;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

public class ChatClient_
    implements ChatClient
{

    private RestTemplate restTemplate;
    private String rootUrl;

    public ChatClient_() {
        restTemplate = new RestTemplate();
        rootUrl = "";
    }

    /**
     * This constructor and the next leave rootUrl null, so setRootUrl must be called before any
     * request; otherwise concat throws a NullPointerException.
     */
    public ChatClient_(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public ChatClient_(ClientHttpRequestFactory requestFactory) {
        this.restTemplate = new RestTemplate(requestFactory);
    }

    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public MessageListDTO resetChatAlert(Long userId, Long gameId) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("userId", userId);
        urlVariables.put("gameId", gameId);
        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        // Example: with rootUrl R, userId 7 and gameId 42, exchange requests
        // R/users/7/games/42/chat?reset=true.
        MessageListDTO result = restTemplate.exchange(rootUrl.concat("/users/{userId}/games/{gameId}/chat?reset=true"), HttpMethod.GET, requestEntity, MessageListDTO.class, urlVariables).getBody();
        return result;
    }

    public MessageListDTO getChatMessages(Long userId, Long gameId) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("userId", userId);
        urlVariables.put("gameId", gameId);
        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        MessageListDTO result = restTemplate.exchange(rootUrl.concat("/users/{userId}/games/{gameId}/chat?all=true"), HttpMethod.GET, requestEntity, MessageListDTO.class, urlVariables).getBody();
        return result;
    }

    public void postChatMessage(Long userId, Long gameId, MessageDTO newMessage) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("userId", userId);
        urlVariables.put("gameId", gameId);
        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<MessageDTO> requestEntity = new HttpEntity<MessageDTO>(newMessage, httpHeaders);
        // Passing a null response type means no body is read; error statuses are still passed to
        // the template's error handler.
        restTemplate.exchange(rootUrl.concat("/users/{userId}/games/{gameId}/chat"), HttpMethod.POST, requestEntity, null, urlVariables);
    }

}
