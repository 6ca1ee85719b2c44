/*
 * Each method is one server call. It returns the reply already turned into a DTO, or nothing for
 * the void calls. setRestTemplate and setRootUrl choose the Spring RestTemplate that makes the
 * requests and the base address they go to. The calls cover game lists and single games, player
 * and opponent profiles, word checks and dictionaries, board skins, in-game extras, turns,
 * invitations, game deletion, and favourite and blocked users.
 */
package com.drabenex.apalabrados.datasource.client;

import com.drabenex.apalabrados.datasource.dto.AvailableSkinsDTO;
import com.drabenex.apalabrados.datasource.dto.DictionaryDTO;
import com.drabenex.apalabrados.datasource.dto.ExtraDTO;
import com.drabenex.apalabrados.datasource.dto.ExtraDefinitionDTO;
import com.drabenex.apalabrados.datasource.dto.ExtraStockPileDTO;
import com.drabenex.apalabrados.datasource.dto.GameDTO;
import com.drabenex.apalabrados.datasource.dto.GenericGameListDTO;
import com.drabenex.apalabrados.datasource.dto.GenericPlayerListDTO;
import com.drabenex.apalabrados.datasource.dto.PlayTurnDTO;
import com.drabenex.apalabrados.datasource.dto.PlayerDTO;
import com.drabenex.apalabrados.datasource.dto.PostNewGameDTO;
import com.drabenex.apalabrados.datasource.dto.ResultDTO;
import com.drabenex.apalabrados.datasource.dto.TurnStatusDTO;
import com.drabenex.apalabrados.datasource.dto.WordsValidationDTO;
import com.drabenex.apalabrados.model.TournamentAdsInfoList;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;

import org.springframework.web.client.RestTemplate;

/**
 * REST client of the game server; ApalabradosClient_ holds the paths.
 */
public interface ApalabradosClient {

    void setRestTemplate(RestTemplate restTemplate);

    void setRootUrl(String root);

    GenericGameListDTO getGames(Long userId, int appConfigVersion);

    GameDTO getGameById(long userId, long gameId);

    PlayerDTO getUserById(long userId);

    PlayerDTO getOpponentById(long userId, long opponentId);

    /**
     * Sends the words as one String, together with the language, and returns the server's
     * WordsValidationDTO.
     */
    WordsValidationDTO checkWords(String language, String words);

    TournamentAdsInfoList getAds();

    DictionaryDTO getDictionary(String language);

    /**
     * Returns the skins on offer and the user's test group in AvailableSkinsDTO.
     */
    AvailableSkinsDTO getAvailableSkins(long playerId);

    /**
     * The skin calls are keyed by playerId and answer with a ResultDTO.
     */
    ResultDTO defaultSkinSelected(long playerId);

    ResultDTO selectSkin(long playerId, String idSkin);

    ResultDTO buySkin(long playerId, String idSkin);

    GameDTO postNewGame(PostNewGameDTO newGame, long userId, boolean isPro, String country);

    /**
     * Both extras calls take an ExtraDTO body that names the extra. The definition call also uses
     * that body's word list.
     */
    ExtraDefinitionDTO getExtraDefinition(long userId, long gameId, ExtraDTO extraDTO);

    /**
     * The reply type is the one ExtraStockPileDeserializer builds, mapping each letter to its
     * tiles left.
     */
    ExtraStockPileDTO getExtraStockPile(long userId, long gameId, ExtraDTO extraDTO);

    TurnStatusDTO getTurnPlayedStatus(long userId, long gameId, PlayTurnDTO playTurn);

    /**
     * Same request as the three-argument overload plus an isTest flag.
     */
    TurnStatusDTO getTurnPlayedStatus(long userId, long gameId, PlayTurnDTO playTurn, boolean isTest);

    void invitePlayer(long userId, UserDTO facebookInvitation);

    void deleteGame(long userId, long gameId);

    void deleteOldGames(long userId);

    GenericPlayerListDTO getFavoriteFriends(long userId, long friendsOf);

    GenericPlayerListDTO getBlockedUsers(long userId);
}
