/*
 * Implements the ApalabradosClient interface as a blocking HTTP client. Each method fills a map of
 * named URI variables, appends a path template to rootUrl, and calls RestTemplate.exchange with an
 * HTTP method, an optional request body and the expected response type. Methods that return
 * something hand back the response body, which RestTemplate leaves null when the reply has none;
 * the void methods pass a null response type, so no body is read. The template and the root URL
 * are the only state, and every call shares them, so setRootUrl and any setRestTemplate
 * replacement must happen before requests are made. Network failures, and error statuses under the
 * template's default error handler, reach the caller as exceptions rather than as return values.
 */
package com.drabenex.apalabrados.datasource.client;

import android.content.Context;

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

import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class ApalabradosClient_ implements com.drabenex.apalabrados.datasource.client.ApalabradosClient {

    /**
     * setRestTemplate replaces this whole object, so the current template decides the converters
     * and error handling for every later request.
     */
    private RestTemplate restTemplate;
    /**
     * This is the prefix of every request URL. It starts empty, so until setRootUrl runs each call
     * gives the template only a relative path such as /users/7.
     */
    private String rootUrl;

    public ApalabradosClient_(Context context) {
        this.restTemplate = new RestTemplate();
        this.rootUrl = "";
        // only the string converter is registered
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
    }

    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        // The swap affects only calls made afterwards, and the root URL keeps its current value.
        this.restTemplate = restTemplate;
    }

    @Override
    public void setRootUrl(String root) {
        // The root is joined by plain concatenation. A root that ends in a slash, followed by a
        // path such as /users/{userId}, therefore produces a double slash.
        this.rootUrl = root;
    }

    @Override
    public GenericGameListDTO getGames(Long userId, int appConfigVersion) {
        // Each map key must match a brace name in the template, and the order of the puts does not
        // matter. For userId 42 and appConfigVersion 3 the request is GET rootUrl +
        // /users/42/games?smart_ready=true&app_config_version=3, with smart_ready always true.
        // Here userId is a boxed Long, unlike the other methods.
        Map<String, Object> __urlVariables = new java.util.HashMap<String, Object>();
        __urlVariables.put("appConfigVersion", appConfigVersion);
        __urlVariables.put("userId", userId);
        org.springframework.http.ResponseEntity<com.drabenex.apalabrados.datasource.dto.GenericGameListDTO> __responseResponseEntity = restTemplate.exchange(rootUrl.concat("/users/{userId}/games?smart_ready=true&app_config_version={appConfigVersion}"), HttpMethod.GET, null, com.drabenex.apalabrados.datasource.dto.GenericGameListDTO.class, __urlVariables);
        com.drabenex.apalabrados.datasource.dto.GenericGameListDTO _response = __responseResponseEntity.getBody();
        // no headers
        return _response;
    }

    @Override
    public GameDTO getGameById(long userId, long gameId) {
        // This uses the same path as deleteGame, read with GET instead of DELETE. For example,
        // userId 7 and gameId 900 fetch /users/7/games/900.
        Map<String, Object> __urlVariables = new java.util.HashMap<String, Object>();
        __urlVariables.put("gameId", gameId);
        __urlVariables.put("userId", userId);
        org.springframework.http.ResponseEntity<com.drabenex.apalabrados.datasource.dto.GameDTO> __responseResponseEntity = restTemplate.exchange(rootUrl.concat("/users/{userId}/games/{gameId}"), HttpMethod.GET, null, com.drabenex.apalabrados.datasource.dto.GameDTO.class, __urlVariables);
        com.drabenex.apalabrados.datasource.dto.GameDTO _response = __responseResponseEntity.getBody();
        // no headers
        return _response;
    }

    @Override
    public PlayerDTO getUserById(long userId) {
        // This reads the user's own record at /users/{userId}, while getOpponentById nests another
        // user under the caller's path.
        Map<String, Object> __urlVariables = new java.util.HashMap<String, Object>();
        __urlVariables.put("userId", userId);
        org.springframework.http.ResponseEntity<com.drabenex.apalabrados.datasource.dto.PlayerDTO> __responseResponseEntity = restTemplate.exchange(rootUrl.concat("/users/{userId}"), HttpMethod.GET, null, com.drabenex.apalabrados.datasource.dto.PlayerDTO.class, __urlVariables);
        com.drabenex.apalabrados.datasource.dto.PlayerDTO _response = __responseResponseEntity.getBody();
        // no headers
        return _response;
    }

    @Override
    public PlayerDTO getOpponentById(long userId, long opponentId) {
        // For userId 7 and opponentId 12 the path is /users/7/users/12. getFavoriteFriends appends
        // /favorites to the same shape.
        Map<String, Object> __urlVariables = new java.util.HashMap<String, Object>();
        __urlVariables.put("opponentId", opponentId);
        __urlVariables.put("userId", userId);
        org.springframework.http.ResponseEntity<com.drabenex.apalabrados.datasource.dto.PlayerDTO> __responseResponseEntity = restTemplate.exchange(rootUrl.concat("/users/{userId}/users/{opponentId}"), HttpMethod.GET, null, com.drabenex.apalabrados.datasource.dto.PlayerDTO.class, __urlVariables);
        com.drabenex.apalabrados.datasource.dto.PlayerDTO _response = __responseResponseEntity.getBody();
        // no headers
        return _response;
    }

    @Override
    public WordsValidationDTO checkWords(String language, String words) {
        // The whole words string fills a single query value, so any joining of several words into
        // it is up to the caller. The language fills the path segment, so lang es gives
        // /dictionaries/es?words=....
        Map<String, Object> __urlVariables = new java.util.HashMap<String, Object>();
        __urlVariables.put("words", words);
        __urlVariables.put("lang", language);
        org.springframework.http.ResponseEntity<com.drabenex.apalabrados.datasource.dto.WordsValidationDTO> __responseResponseEntity = restTemplate.exchange(rootUrl.concat("/dictionaries/{lang}?words={words}"), HttpMethod.GET, null, com.drabenex.apalabrados.datasource.dto.WordsValidationDTO.class, __urlVariables);
        com.drabenex.apalabrados.datasource.dto.WordsValidationDTO _response = __responseResponseEntity.getBody();
        // no headers
        return _response;
    }

    @Override
    public TournamentAdsInfoList getAds() {

        // There are no URI variables, so the varargs overload of exchange is called with none. The
        // type=android query is fixed.
        org.springframework.http.ResponseEntity<TournamentAdsInfoList> __responseResponseEntity = restTemplate.exchange(rootUrl.concat("/ads?type=android"), HttpMethod.GET, null, TournamentAdsInfoList.class);
        TournamentAdsInfoList _response = __responseResponseEntity.getBody();
        // no headers
        return _response;

    }

    @Override
    public DictionaryDTO getDictionary(String language) {
        // The reply is read as DictionaryDTO, whose getters accept the version and letter size
        // under either key style.
        Map<String, Object> __urlVariables = new java.util.HashMap<String, Object>();
        __urlVariables.put("lang", language);
        org.springframework.http.ResponseEntity<DictionaryDTO> __responseResponseEntity = restTemplate.exchange(rootUrl.concat("/words/{lang}"), HttpMethod.GET, null, DictionaryDTO.class, __urlVariables);
        DictionaryDTO _response = __responseResponseEntity.getBody();
        // no headers
        return _response;

    }

    @Override
    public AvailableSkinsDTO getAvailableSkins(long playerId) {
        // playerId is bound to the userId placeholder, and the other skin methods use the same
        // naming.
        Map<String, Object> __urlVariables = new java.util.HashMap<String, Object>();
        __urlVariables.put("userId", playerId);
        org.springframework.http.ResponseEntity<AvailableSkinsDTO> __responseResponseEntity = restTemplate.exchange(rootUrl.concat("/users/{userId}/available-skins"), HttpMethod.GET, null, AvailableSkinsDTO.class, __urlVariables);
        AvailableSkinsDTO _response = __responseResponseEntity.getBody();
        // no headers
        return _response;

    }

    @Override
    public ResultDTO defaultSkinSelected(long playerId) {
        // This is a GET with no body, and the outcome is reported only through the returned
        // ResultDTO.
        Map<String, Object> __urlVariables = new java.util.HashMap<String, Object>();
        __urlVariables.put("userId", playerId);
        org.springframework.http.ResponseEntity<ResultDTO> __responseResponseEntity = restTemplate.exchange(rootUrl.concat("/users/{userId}/default-skin-selected"), HttpMethod.GET, null, ResultDTO.class, __urlVariables);
        ResultDTO _response = __responseResponseEntity.getBody();
        // no headers
        return _response;

    }

    @Override
    public ResultDTO selectSkin(long playerId, String idSkin) {
        // selectSkin and buySkin both send the skin id as the skin_id query parameter of a GET.
        // They differ only in the path segment.
        Map<String, Object> __urlVariables = new java.util.HashMap<String, Object>();
        __urlVariables.put("skinId", idSkin);
        __urlVariables.put("userId", playerId);
        org.springframework.http.ResponseEntity<ResultDTO> __responseResponseEntity = restTemplate.exchange(rootUrl.concat("/users/{userId}/select-skin?skin_id={skinId}"), HttpMethod.GET, null, ResultDTO.class, __urlVariables);
        ResultDTO _response = __responseResponseEntity.getBody();
        // no headers
        return _response;

    }

    @Override
    public ResultDTO buySkin(long playerId, String idSkin) {
        Map<String, Object> __urlVariables = new java.util.HashMap<String, Object>();
        __urlVariables.put("skinId", idSkin);
        __urlVariables.put("userId", playerId);
        org.springframework.http.ResponseEntity<ResultDTO> __responseResponseEntity = restTemplate.exchange(rootUrl.concat("/users/{userId}/buy-skin?skin_id={skinId}"), HttpMethod.GET, null, ResultDTO.class, __urlVariables);
        ResultDTO _response = __responseResponseEntity.getBody();
        // no headers
        return _response;

    }

    @Override
    public GameDTO postNewGame(PostNewGameDTO newGame, long userId, boolean isPro, String country) {
        // The DTO travels as the request body. The boolean is written in its string form, so isPro
        // true and country ES give ?ispro=true&country=ES.
        HttpEntity<PostNewGameDTO> __request = new HttpEntity<PostNewGameDTO>(newGame);
        Map<String, Object> __urlVariables = new java.util.HashMap<String, Object>();
        __urlVariables.put("country", country);
        __urlVariables.put("userId", userId);
        __urlVariables.put("isPro", isPro);
        org.springframework.http.ResponseEntity<com.drabenex.apalabrados.datasource.dto.GameDTO> __responseResponseEntity = restTemplate.exchange(rootUrl.concat("/users/{userId}/games?ispro={isPro}&country={country}"), HttpMethod.POST, __request, com.drabenex.apalabrados.datasource.dto.GameDTO.class, __urlVariables);
        com.drabenex.apalabrados.datasource.dto.GameDTO _response = __responseResponseEntity.getBody();
        // no headers
        return _response;
    }

    @Override
    public ExtraDefinitionDTO getExtraDefinition(long userId, long gameId, ExtraDTO extraDTO) {
        // This posts to the same extras endpoint as getExtraStockPile, and the two differ only in
        // the response type requested. The caller picks the method that matches the reply it
        // expects for the extra it sends.
        HttpEntity<ExtraDTO> __request = new HttpEntity<ExtraDTO>(extraDTO);
        Map<String, Object> __urlVariables = new java.util.HashMap<String, Object>();
        __urlVariables.put("gameId", gameId);
        __urlVariables.put("userId", userId);
        org.springframework.http.ResponseEntity<com.drabenex.apalabrados.datasource.dto.ExtraDefinitionDTO> __responseResponseEntity = restTemplate.exchange(rootUrl.concat("/users/{userId}/games/{gameId}/extras"), HttpMethod.POST, __request, com.drabenex.apalabrados.datasource.dto.ExtraDefinitionDTO.class, __urlVariables);
        com.drabenex.apalabrados.datasource.dto.ExtraDefinitionDTO _response = __responseResponseEntity.getBody();
        // no headers
        return _response;
    }

    @Override
    public ExtraStockPileDTO getExtraStockPile(long userId, long gameId, ExtraDTO extraDTO) {
        HttpEntity<ExtraDTO> __request = new HttpEntity<ExtraDTO>(extraDTO);
        Map<String, Object> __urlVariables = new java.util.HashMap<String, Object>();
        __urlVariables.put("gameId", gameId);
        __urlVariables.put("userId", userId);
        org.springframework.http.ResponseEntity<com.drabenex.apalabrados.datasource.dto.ExtraStockPileDTO> __responseResponseEntity = restTemplate.exchange(rootUrl.concat("/users/{userId}/games/{gameId}/extras"), HttpMethod.POST, __request, com.drabenex.apalabrados.datasource.dto.ExtraStockPileDTO.class, __urlVariables);
        com.drabenex.apalabrados.datasource.dto.ExtraStockPileDTO _response = __responseResponseEntity.getBody();
        // no headers
        return _response;
    }

    @Override
    public TurnStatusDTO getTurnPlayedStatus(long userId, long gameId, PlayTurnDTO playTurn) {
        // This posts the turn body to /turns without a test flag; the overload below adds ?test=.
        HttpEntity<PlayTurnDTO> __request = new HttpEntity<PlayTurnDTO>(playTurn);
        Map<String, Object> __urlVariables = new java.util.HashMap<String, Object>();
        __urlVariables.put("gameId", gameId);
        __urlVariables.put("userId", userId);
        org.springframework.http.ResponseEntity<com.drabenex.apalabrados.datasource.dto.TurnStatusDTO> __responseResponseEntity = restTemplate.exchange(rootUrl.concat("/users/{userId}/games/{gameId}/turns"), HttpMethod.POST, __request, com.drabenex.apalabrados.datasource.dto.TurnStatusDTO.class, __urlVariables);
        com.drabenex.apalabrados.datasource.dto.TurnStatusDTO _response = __responseResponseEntity.getBody();
        // no headers
        return _response;
    }

    @Override
    public TurnStatusDTO getTurnPlayedStatus(long userId, long gameId, PlayTurnDTO playTurn, boolean isTest) {
        // isTest becomes test=true or test=false in the query. The body and path are the same as
        // in the three-argument overload.
        HttpEntity<PlayTurnDTO> __request = new HttpEntity<PlayTurnDTO>(playTurn);
        Map<String, Object> __urlVariables = new java.util.HashMap<String, Object>();
        __urlVariables.put("gameId", gameId);
        __urlVariables.put("test", isTest);
        __urlVariables.put("userId", userId);
        org.springframework.http.ResponseEntity<com.drabenex.apalabrados.datasource.dto.TurnStatusDTO> __responseResponseEntity = restTemplate.exchange(rootUrl.concat("/users/{userId}/games/{gameId}/turns?test={test}"), HttpMethod.POST, __request, com.drabenex.apalabrados.datasource.dto.TurnStatusDTO.class, __urlVariables);
        com.drabenex.apalabrados.datasource.dto.TurnStatusDTO _response = __responseResponseEntity.getBody();
        // no headers
        return _response;
    }

    @Override
    public void invitePlayer(long userId, UserDTO facebookInvitation) {
        // The raw Class cast lets exchange take null as the response type, so the reply body is
        // never read and the method returns once the exchange completes.
        HttpEntity<UserDTO> __request = new HttpEntity<UserDTO>(facebookInvitation);
        Map<String, Object> __urlVariables = new java.util.HashMap<String, Object>();
        __urlVariables.put("userId", userId);
        restTemplate.exchange(rootUrl.concat("/users/{userId}/invites"), HttpMethod.POST, __request, (Class) null, __urlVariables);
    }

    @Override
    public void deleteGame(long userId, long gameId) {
        // This deletes one game, and no body is sent or read.
        Map<String, Object> __urlVariables = new java.util.HashMap<String, Object>();
        __urlVariables.put("gameId", gameId);
        __urlVariables.put("userId", userId);
        restTemplate.exchange(rootUrl.concat("/users/{userId}/games/{gameId}"), HttpMethod.DELETE, null, (Class) null, __urlVariables);
    }

    @Override
    public void deleteOldGames(long userId) {
        // This sends DELETE to the user's whole games collection, the same path getGames reads
        // without its query. The request names no particular games, so the server chooses what is
        // removed.
        Map<String, Object> __urlVariables = new java.util.HashMap<String, Object>();
        __urlVariables.put("userId", userId);
        restTemplate.exchange(rootUrl.concat("/users/{userId}/games"), HttpMethod.DELETE, null, (Class) null, __urlVariables);
    }

    /**
     * The favourites of user friendsOf, as user userId sees them.
     */
    @Override
    public GenericPlayerListDTO getFavoriteFriends(long userId, long friendsOf) {
        // The body is returned directly rather than stored in a local first; the result is the
        // same.
        Map<String, Object> __urlVariables = new java.util.HashMap<String, Object>();
        __urlVariables.put("friendsOf", friendsOf);
        __urlVariables.put("userId", userId);
        org.springframework.http.ResponseEntity<GenericPlayerListDTO> __responseResponseEntity = restTemplate.exchange(rootUrl.concat("/users/{userId}/users/{friendsOf}/favorites"), HttpMethod.GET, null, GenericPlayerListDTO.class, __urlVariables);
        return __responseResponseEntity.getBody();
    }

    @Override
    public GenericPlayerListDTO getBlockedUsers(long userId) {
        // This is a GET on /users/{userId}/blacklist, returning the listed players, or null for an
        // empty body.
        Map<String, Object> __urlVariables = new java.util.HashMap<String, Object>();
        __urlVariables.put("userId", userId);
        org.springframework.http.ResponseEntity<GenericPlayerListDTO> __responseResponseEntity = restTemplate.exchange(rootUrl.concat("/users/{userId}/blacklist"), HttpMethod.GET, null, GenericPlayerListDTO.class, __urlVariables);
        return __responseResponseEntity.getBody();
    }

}
