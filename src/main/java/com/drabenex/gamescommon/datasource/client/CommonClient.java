/*
 * Declares the client contract for user lookup, ads, chat threads and messages, the messaging
 * panel, user search, favorites and blacklist, profile pictures, achievements, abuse reports and
 * preferences. setRestTemplate and setRootUrl configure the transport and base address used by the
 * calls.
 */
package com.drabenex.gamescommon.datasource.client;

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

import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public interface CommonClient {
    void setRestTemplate(RestTemplate restTemplate);

    void setRootUrl(String rootUrl);

    UserDTO getUserById(long id);

    /**
     * Overload that also passes the id of the user making the request, alongside the id being
     * looked up.
     */
    UserDTO getUserById(long id, long accessingUser);

    AdsDTO getAds();

    ChatHeaderListDTO getChatHeaders(long userId, int maxThreads);

    void deleteChatHeader(long userId, long opponentId);

    /**
     * lastMessageId and greaterThan select which side of a known message to page from, with
     * maxMessages as the cap on the result.
     */
    MessageListDTO getChatMessagesUnified(Long userId, Long userOpponent, int maxMessages, long lastMessageId, boolean greaterThan);

    MessagingPanelDTO getMessagingPanel(long userId);

    /**
     * Overload of the single-argument panel call that adds a text filter and a result limit.
     */
    MessagingPanelDTO getMessagingPanel(long userId, String userFilter, int limit);

    MessagingPanelSearchDTO searchFriendsPanel(long userId, String query);

    UserListDTO searchUsers(long userId, String searchText);

    void nudge(Long fromId, Long toId);

    void inviteFriend(long id, UserDTO user);

    UserListDTO getFavorites(long id);

    void addFavorite(long id, UserDTO user);

    void removeFavorite(long id, long friendId);

    void addBlacklisted(long id, UserDTO user);

    void removeBlacklisted(long id, long enemyId);

    String changePicture(long id, MultiValueMap<String, Object> parts);

    void deletePicture(long id);

    AchievementListDTO getAchievements(long id, AchievementDTO.Status status);

    void reportUser(long id, AbusiveReportDTO user);

    /**
     * Same name as the two-argument search but takes a locale and returns suggested opponents
     * instead of a user list.
     */
    SuggestedOpponentDTO searchUsers(long userId, String searchText, String locale);

    PreferencesDTO getPreferences(Long userId);

    void setPreferences(Long userId, PreferencesDTO preferences);

}
