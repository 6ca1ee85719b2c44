/*
 * Implements the common API client on Spring's RestTemplate. Every method builds a map of URL
 * variables, appends a fixed path template to rootUrl, and calls exchange with the HTTP method, an
 * optional request body and the reply type. Calls that return a DTO give back the decoded reply
 * body, while void calls pass a null reply type. All calls share rootUrl and restTemplate, and
 * both can be swapped through the setters, so setRootUrl must run before the first request for the
 * paths to resolve against the server.
 */
package com.drabenex.gamescommon.datasource.client;

import android.content.Context;

import com.drabenex.gamescommon.datasource.dto.AbusiveReportDTO;
import com.drabenex.gamescommon.datasource.dto.AchievementDTO;
import com.drabenex.gamescommon.datasource.dto.AchievementListDTO;
import com.drabenex.gamescommon.datasource.dto.AdsDTO;
import com.drabenex.gamescommon.datasource.dto.ChatHeaderListDTO;
import com.drabenex.gamescommon.datasource.dto.MessageListDTO;
import com.drabenex.gamescommon.datasource.dto.MessagingPanelDTO;
import com.drabenex.gamescommon.datasource.dto.MessagingPanelSearchDTO;
import com.drabenex.gamescommon.datasource.dto.PreferencesDTO;
import com.drabenex.gamescommon.datasource.dto.SuggestedOpponentDTO;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.login.datasource.dto.UserListDTO;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Each call appends its path template to rootUrl and RestTemplate fills the {name} placeholders
 * from the variables map. Calls without a reply type read no body.
 */
public final class CommonClient_
    implements CommonClient
{

    /**
     * Every call shares this template, so replacing it through setRestTemplate changes the
     * converters and error handling of all later requests.
     */
    private RestTemplate restTemplate;
    /**
     * Prefix for every path template. While it is empty, getUserById(5) would request the bare
     * "/users/5" until setRootUrl gives it a base.
     */
    private String rootUrl;

    public CommonClient_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "";
        // After the clear, the string converter is the only one, so this template reads and writes
        // String bodies alone. Typed replies such as UserDTO, and DTO request bodies, need a
        // template set through setRestTemplate whose converters handle them.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
    }

    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    @Override
    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    @Override
    public UserDTO getUserById(long id) {
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("id", id);
        // With id 42 the template expands to rootUrl + "/users/42". The decoded body is returned,
        // or null when the reply carries none.
        ResponseEntity<UserDTO> __response = restTemplate.exchange(rootUrl.concat("/users/{id}"), HttpMethod.GET, null, UserDTO.class, __urlVariables);
        return __response.getBody();
    }

    @Override
    public UserDTO getUserById(long id, long accessingUser) {
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("id", id);
        __urlVariables.put("accessingUser", accessingUser);
        // Both ids are path variables, so id 7 seen by accessingUser 3 requests
        // "/users/3/users/7".
        ResponseEntity<UserDTO> __response = restTemplate.exchange(rootUrl.concat("/users/{accessingUser}/users/{id}"), HttpMethod.GET, null, UserDTO.class, __urlVariables);
        return __response.getBody();
    }

    @Override
    public AdsDTO getAds() {
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        // There are no placeholders, so the map stays empty and the type=android query is fixed in
        // the template.
        ResponseEntity<AdsDTO> __response = restTemplate.exchange(rootUrl.concat("/ads?type=android"), HttpMethod.GET, null, AdsDTO.class, __urlVariables);
        return __response.getBody();
    }

    @Override
    public ChatHeaderListDTO getChatHeaders(long userId, int maxThreads) {
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("userId", userId);
        __urlVariables.put("maxThreads", maxThreads);
        // maxThreads fills the from query parameter, so userId 1 with maxThreads 20 gives
        // "/users/1/chat-headers?from=20".
        ResponseEntity<ChatHeaderListDTO> __response = restTemplate.exchange(rootUrl.concat("/users/{userId}/chat-headers?from={maxThreads}"), HttpMethod.GET, null, ChatHeaderListDTO.class, __urlVariables);
        return __response.getBody();
    }

    @Override
    public void deleteChatHeader(long userId, long opponentId) {
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("userId", userId);
        __urlVariables.put("opponentId", opponentId);
        // The null reply type makes exchange read no body. An error status reaches the caller as
        // whatever exception the template's error handler throws.
        restTemplate.exchange(rootUrl.concat("/users/{userId}/chat-headers/{opponentId}"), HttpMethod.DELETE, null, (Class) null, __urlVariables);
    }

    @Override
    public MessageListDTO getChatMessagesUnified(Long userId, Long userOpponent, int maxMessages, long lastMessageId, boolean greaterThan) {
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("userId", userId);
        __urlVariables.put("userOpponent", userOpponent);
        __urlVariables.put("maxMessages", maxMessages);
        __urlVariables.put("lastMessageId", lastMessageId);
        __urlVariables.put("greaterThan", greaterThan);
        // Each value is turned into text when expanded. userId 1, userOpponent 2, maxMessages 20,
        // lastMessageId 100 and greaterThan true give
        // "/users/1/chats/2?max=20&last_message_id=100&greater_than=true".
        ResponseEntity<MessageListDTO> __response = restTemplate.exchange(rootUrl.concat("/users/{userId}/chats/{userOpponent}?max={maxMessages}&last_message_id={lastMessageId}&greater_than={greaterThan}"), HttpMethod.GET, null, MessageListDTO.class, __urlVariables);
        return __response.getBody();
    }

    @Override
    public MessagingPanelDTO getMessagingPanel(long userId) {
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("userId", userId);
        // This form sends no filter or limit; the overload below adds both as query parameters on
        // the same path.
        ResponseEntity<MessagingPanelDTO> __response = restTemplate.exchange(rootUrl.concat("/users/{userId}/messaging-panel"), HttpMethod.GET, null, MessagingPanelDTO.class, __urlVariables);
        return __response.getBody();
    }

    @Override
    public MessagingPanelDTO getMessagingPanel(long userId, String userFilter, int limit) {
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("userId", userId);
        __urlVariables.put("userFilter", userFilter);
        __urlVariables.put("limit", limit);
        // userFilter and limit become query values, so filter "an" with limit 10 appends
        // "?filter=an&limit=10" to the user's panel path.
        ResponseEntity<MessagingPanelDTO> __response = restTemplate.exchange(rootUrl.concat("/users/{userId}/messaging-panel?filter={userFilter}&limit={limit}"), HttpMethod.GET, null, MessagingPanelDTO.class, __urlVariables);
        return __response.getBody();
    }

    @Override
    public MessagingPanelSearchDTO searchFriendsPanel(long userId, String query) {
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("userId", userId);
        __urlVariables.put("query", query);
        // Uses the search sub-path of the messaging panel; the reply splits matches into
        // conversations, friends and suggested players.
        ResponseEntity<MessagingPanelSearchDTO> __response = restTemplate.exchange(rootUrl.concat("/users/{userId}/messaging-panel/search?query={query}"), HttpMethod.GET, null, MessagingPanelSearchDTO.class, __urlVariables);
        return __response.getBody();
    }

    @Override
    public UserListDTO searchUsers(long userId, String searchText) {
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("userId", userId);
        __urlVariables.put("searchText", searchText);
        // The same searchText fills both parameters, so "bob" sends "?email=bob&username=bob" and
        // either field can match.
        ResponseEntity<UserListDTO> __response = restTemplate.exchange(rootUrl.concat("/users/{userId}/search?email={searchText}&username={searchText}"), HttpMethod.GET, null, UserListDTO.class, __urlVariables);
        return __response.getBody();
    }

    @Override
    public void nudge(Long fromId, Long toId) {
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("fromId", fromId);
        __urlVariables.put("toId", toId);
        // A POST with no request body; fromId and toId only locate the nudge resource.
        restTemplate.exchange(rootUrl.concat("/users/{fromId}/games/{toId}/nudge"), HttpMethod.POST, null, (Class) null, __urlVariables);
    }

    @Override
    public void inviteFriend(long id, UserDTO user) {
        // The user goes out as the request body, so the template needs a converter that can write
        // UserDTO.
        HttpEntity<UserDTO> __request = new HttpEntity<UserDTO>(user);
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("id", id);
        restTemplate.exchange(rootUrl.concat("/users/{id}/invites"), HttpMethod.POST, __request, (Class) null, __urlVariables);
    }

    @Override
    public UserListDTO getFavorites(long id) {
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("id", id);
        ResponseEntity<UserListDTO> __response = restTemplate.exchange(rootUrl.concat("/users/{id}/favorites"), HttpMethod.GET, null, UserListDTO.class, __urlVariables);
        return __response.getBody();
    }

    @Override
    public void addFavorite(long id, UserDTO user) {
        HttpEntity<UserDTO> __request = new HttpEntity<UserDTO>(user);
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("id", id);
        // Shares its path with getFavorites, so GET reads the list and POST adds to it.
        // removeFavorite targets the friend's own sub-path instead.
        restTemplate.exchange(rootUrl.concat("/users/{id}/favorites"), HttpMethod.POST, __request, (Class) null, __urlVariables);
    }

    @Override
    public void removeFavorite(long id, long friendId) {
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("id", id);
        __urlVariables.put("friendId", friendId);
        restTemplate.exchange(rootUrl.concat("/users/{id}/favorites/{friendId}"), HttpMethod.DELETE, null, (Class) null, __urlVariables);
    }

    @Override
    public void addBlacklisted(long id, UserDTO user) {
        HttpEntity<UserDTO> __request = new HttpEntity<UserDTO>(user);
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("id", id);
        // POST adds to the blacklist with the user as body, and removeBlacklisted deletes by
        // enemyId under the same path.
        restTemplate.exchange(rootUrl.concat("/users/{id}/blacklist"), HttpMethod.POST, __request, (Class) null, __urlVariables);
    }

    @Override
    public void removeBlacklisted(long id, long enemyId) {
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("id", id);
        __urlVariables.put("enemyId", enemyId);
        restTemplate.exchange(rootUrl.concat("/users/{id}/blacklist/{enemyId}"), HttpMethod.DELETE, null, (Class) null, __urlVariables);
    }

    @Override
    public String changePicture(long id, MultiValueMap<String, Object> parts) {
        // The parts map is sent as the request body, for example a multipart image upload. The
        // reply is read as a plain String, which the default string converter can handle.
        HttpEntity<MultiValueMap<String, Object>> __request = new HttpEntity<MultiValueMap<String, Object>>(parts);
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("id", id);
        ResponseEntity<String> __response = restTemplate.exchange(rootUrl.concat("/users/{id}/picture"), HttpMethod.POST, __request, String.class, __urlVariables);
        return __response.getBody();
    }

    @Override
    public void deletePicture(long id) {
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("id", id);
        // Same path as changePicture; only the method differs.
        restTemplate.exchange(rootUrl.concat("/users/{id}/picture"), HttpMethod.DELETE, null, (Class) null, __urlVariables);
    }

    @Override
    public AchievementListDTO getAchievements(long id, AchievementDTO.Status status) {
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("id", id);
        // The enum is expanded by its text, so Status.OBTAINED gives "?status=OBTAINED".
        __urlVariables.put("status", status);
        ResponseEntity<AchievementListDTO> __response = restTemplate.exchange(rootUrl.concat("/users/{id}/achievements?status={status}"), HttpMethod.GET, null, AchievementListDTO.class, __urlVariables);
        return __response.getBody();
    }

    @Override
    public void reportUser(long id, AbusiveReportDTO user) {
        HttpEntity<AbusiveReportDTO> __request = new HttpEntity<AbusiveReportDTO>(user);
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("id", id);
        // The report is the request body, and id files it under that user's reports.
        restTemplate.exchange(rootUrl.concat("/users/{id}/reports"), HttpMethod.POST, __request, (Class) null, __urlVariables);
    }

    @Override
    public SuggestedOpponentDTO searchUsers(long userId, String searchText, String locale) {
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("userId", userId);
        __urlVariables.put("searchText", searchText);
        __urlVariables.put("locale", locale);
        ResponseEntity<SuggestedOpponentDTO> __response = restTemplate.exchange(rootUrl.concat("/users/{userId}/search?text={searchText}&locale={locale}"), HttpMethod.GET, null, SuggestedOpponentDTO.class, __urlVariables);
        return __response.getBody();
    }

    @Override
    public PreferencesDTO getPreferences(Long userId) {
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("userId", userId);
        // getPreferences (GET) and setPreferences (POST) share this settings path.
        ResponseEntity<PreferencesDTO> __response = restTemplate.exchange(rootUrl.concat("/users/{userId}/settings"), HttpMethod.GET, null, PreferencesDTO.class, __urlVariables);
        return __response.getBody();
    }

    @Override
    public void setPreferences(Long userId, PreferencesDTO preferences) {
        HttpEntity<PreferencesDTO> __request = new HttpEntity<PreferencesDTO>(preferences);
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("userId", userId);
        restTemplate.exchange(rootUrl.concat("/users/{userId}/settings"), HttpMethod.POST, __request, (Class) null, __urlVariables);
    }

}
