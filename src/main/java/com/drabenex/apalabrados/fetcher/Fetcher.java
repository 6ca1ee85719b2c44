/*
 * Wraps the game's web API behind typed methods: each public call builds one IWebServiceRequest,
 * sends it through the held IConnectionMaker and returns whatever that request's parseResponse
 * produced, cast to the type the caller expects. Control always runs callWebService or
 * callGenericService, then a private make method, then the connection maker, then back to the same
 * request object for parsing. One shared instance lives in a static field; the connection maker
 * given on the first getInstance call is kept, and only setConnectionMaker replaces it later.
 * Transport and parsing exceptions pass through unchanged. getLanguage is a static helper that
 * turns the device locale into an uppercase language code.
 */
package com.drabenex.apalabrados.fetcher;

import android.graphics.Bitmap;

import com.drabenex.apalabrados.io.AddFriendshipRequest;
import com.drabenex.apalabrados.io.BlockUserRequest;
import com.drabenex.apalabrados.io.CheckWordsRequest;
import com.drabenex.apalabrados.io.DeleteGameRequest;
import com.drabenex.apalabrados.io.DeleteGamesRequest;
import com.drabenex.apalabrados.io.GetAdsRequest;
import com.drabenex.apalabrados.io.GetChatMessagesRequest;
import com.drabenex.apalabrados.io.GetGameRequest;
import com.drabenex.apalabrados.io.GetGamesRequest;
import com.drabenex.apalabrados.io.GetImageRequest;
import com.drabenex.apalabrados.io.GetOpponentRequest;
import com.drabenex.apalabrados.io.GetSettingsRequest;
import com.drabenex.apalabrados.io.GetUserRequest;
import com.drabenex.apalabrados.io.InviteUserRequest;
import com.drabenex.apalabrados.io.PostChatMessageRequest;
import com.drabenex.apalabrados.io.PostNewGameRequest;
import com.drabenex.apalabrados.io.PostNewGameWithFacebookRequest;
import com.drabenex.apalabrados.io.PostTurnRequest;
import com.drabenex.apalabrados.io.RecentOpponentsRequest;
import com.drabenex.apalabrados.io.RemoveFriendshipRequest;
import com.drabenex.apalabrados.io.SearchUserInformationRequest;
import com.drabenex.apalabrados.io.SearchUsersRequest;
import com.drabenex.apalabrados.io.SetSettingRequest;
import com.drabenex.apalabrados.io.SetUserStatusRequest;
import com.drabenex.apalabrados.io.UnblockUserRequest;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.model.Message;
import com.drabenex.apalabrados.model.Player;
import com.drabenex.apalabrados.model.Session;
import com.drabenex.apalabrados.model.Tile;
import com.drabenex.apalabrados.model.TournamentAdsInfo;
import com.drabenex.apalabrados.model.Word;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class Fetcher {

    public final static String DEVICE_ANDROID = "ANDROID";

    /**
     * Transport for every call on the shared instance; both private make methods read it, so
     * replacing it affects all later requests.
     */
    private IConnectionMaker connectionMaker;

    /**
     * Shared instance, created on the first getInstance call and returned as is afterwards.
     */
    private static Fetcher f;

    /**
     * Returns one of the supported uppercase codes, with "EN" as the fallback. For example, a
     * pt_BR locale gives "PT-BR", pt_PT gives "PT", fr_CA gives "FR" and ja_JP gives "EN".
     */
    public static String getLanguage() {

        String lang = Locale.getDefault().getLanguage();

        lang = lang.toUpperCase();

        // The Brazilian check runs before truncation and compares the country without regard to
        // case, so only this branch can produce the five-character "PT-BR".
        if (lang.equals("PT") && "BR".equalsIgnoreCase(Locale.getDefault().getCountry()))
            lang = "PT-BR";
        else {
            // Three-letter language codes are cut to their first two letters here, so they only
            // match when that prefix is in the list below.
            lang = lang.substring(0, 2);

            // "EN" is left out because it is the result when nothing matches.
            String definedLanguages[] = { "ES", "FR", "SV", "DE", "IT", "CA",
                    "PT" };
            boolean match = false;

            for (String defLang : definedLanguages) {
                if (lang.equals(defLang))
                    match = true;
            }

            // No entry matched, so the language is unsupported and English is used.
            if (!match)
                lang = "EN";

        }

        return lang;

    }

    /**
     * The argument only matters on the first call. Once the instance exists, a different
     * connection maker passed here is ignored, and setConnectionMaker must be used instead.
     */
    public static Fetcher getInstance(IConnectionMaker connectionMaker) {

        return (f != null) ? f : (f = new Fetcher(connectionMaker));

    }

    /**
     * Private so that every caller goes through getInstance and shares one transport.
     */
    private Fetcher(IConnectionMaker connectionMaker) {

        this.connectionMaker = connectionMaker;
    }

    /**
     * Plain call with the relogin flag off.
     */
    public Object callWebService(IWebServiceRequest request)
            throws IOException, JSONException, IllegalStateException,
            APIException {
        return callWebService(request, false);
    }

    /**
     * The same request object is used both to send and to parse, so the runtime type of the result
     * depends on which request class was passed. The reloggin flag is handed to the connection
     * maker unchanged.
     */
    public Object callWebService(IWebServiceRequest request,
                                    boolean reloggin) throws IOException, JSONException,
            IllegalStateException, APIException {
        HttpResponse response;

        response = makeWebServiceRequest(request, reloggin);

        return request.parseResponse(response);
    }

    /**
     * Goes to the full-URL overload of the connection maker instead of the API-path one; getImage
     * is the caller here and passes null for params.
     */
    public Object callGenericService(String fullURL,
                                        IWebServiceRequest request, Hashtable<?, ?> params)
            throws IOException, JSONException, IllegalStateException,
            APIException {
        HttpResponse response;

        response = makeGenericRequest(fullURL, request, params);

        return request.parseResponse(response);
    }

    /**
     * The parsed result is discarded; only a thrown exception signals failure.
     */
    public void createChatMessage(long uid, long gid, String msg)
            throws Exception {

        callWebService(new PostChatMessageRequest(uid, gid, msg));
    }

    public void deleteGame(long uid, long gid)
            throws IllegalStateException, IOException, JSONException,
            APIException {
        callWebService(new DeleteGameRequest(uid, gid));
    }

    public void deleteOldGames(long uid)
            throws IllegalStateException, IOException, JSONException,
            APIException {
        callWebService(new DeleteGamesRequest(uid));
    }

    /**
     * Fetches the full chat list (reset off), giving one Message per element of the server's
     * "list" array.
     */
    public Message[] getChatMessage(long uid, long gid) throws Exception {

        return (Message[]) callWebService(new GetChatMessagesRequest(uid, gid));
    }

    /**
     * Built on the recent-opponents request, so the players returned are the ones that request
     * reports.
     */
    public Player[] getFriendsFromUser(long uid)
            throws Exception {

        return (Player[]) callWebService(new RecentOpponentsRequest(uid));
    }

    public Game getGameFromUser(long uid, long gid)
            throws Exception {

        return (Game) callWebService(new GetGameRequest(uid, gid));
    }

    public Game[] getGamesFromUser(long uid) throws Exception {

        return (Game[]) callWebService(new GetGamesRequest(uid));
    }

    public Player getUser(long uid) throws IllegalStateException, IOException,
            JSONException, APIException {

        return (Player) callWebService(new GetUserRequest(uid));
    }

    public Player getOpponent(long uid, long opponent_id)
            throws IllegalStateException, IOException, JSONException,
            APIException {

        return (Player) callWebService(new GetOpponentRequest(uid, opponent_id));
    }

    /**
     * Yields true only for an HTTP 200 reply, as AddFriendshipRequest.parseResponse compares the
     * status code and reads no body.
     */
    public Boolean addFriendship(long uid, long opponent_id)
            throws IllegalStateException, IOException, JSONException,
            APIException {

        return (Boolean) callWebService(new AddFriendshipRequest(uid, opponent_id));
    }

    public Boolean removeFriendship(long uid, long opponent_id)
            throws IllegalStateException, IOException, JSONException,
            APIException {

        return (Boolean) callWebService(new RemoveFriendshipRequest(uid,
                opponent_id));
    }

    /**
     * Yields true only for an HTTP 200 reply, as BlockUserRequest.parseResponse compares the
     * status code and reads no body.
     */
    public Boolean blockUser(long uid, long opponent_id)
            throws IllegalStateException, IOException, JSONException,
            APIException {

        return (Boolean) callWebService(new BlockUserRequest(uid, opponent_id));
    }

    public Boolean unblockUser(long uid, long opponent_id)
            throws IllegalStateException, IOException, JSONException,
            APIException {

        return (Boolean) callWebService(new UnblockUserRequest(uid, opponent_id));
    }


    public Boolean setUserStatusRequest(long uid, String status)
            throws IllegalStateException, IOException, JSONException,
            APIException {

        return (Boolean) callWebService(new SetUserStatusRequest(uid, status));
    }

    public JSONObject getSettings(long uid) throws Exception {

        return (JSONObject) callWebService(new GetSettingsRequest(uid));
    }

    public Boolean setSetting(long uid, String settingName, String value)
            throws Exception {

        return (Boolean) callWebService(new SetSettingRequest(uid, settingName,
                value));
    }

    /**
     * Looks up by a free-form value and returns the result as a Session.
     */
    public Session search(String value) throws IOException, JSONException,
            IllegalStateException, APIException {

        return (Session) callWebService(new SearchUserInformationRequest(value));
    }

    private HttpResponse makeWebServiceRequest(IWebServiceRequest request,
                                               boolean reloggin) throws IOException {
        return connectionMaker.makeRequest(request, reloggin);
    }

    /**
     * Always sends true for isApalabradosURL, even though the URL is supplied in full by the
     * caller.
     */
    private HttpResponse makeGenericRequest(String serviceURL,
                                            IWebServiceRequest request, Hashtable<?, ?> params)
            throws IOException {
        return connectionMaker.makeRequest(serviceURL, request, params, true);
    }

    /**
     * The request constructor takes userName before lang, the reverse of this method's order, so
     * keep the arguments mapped by name when editing.
     */
    public Game postNewGame(long id, long opponentId, String lang,
                            String userName) throws Exception {

        return (Game) callWebService(new PostNewGameRequest(id, opponentId,
                userName, lang));
    }

    /**
     * Overload without an opponent id; only the user and language are sent.
     */
    public Game postNewGame(long id, String lang) throws Exception {

        return (Game) callWebService(new PostNewGameRequest(id, lang));
    }


    /**
     * facebookId goes before lang in the request constructor, unlike this method's parameter
     * order.
     */
    public Game postNewGameWithFacebookFriend(long id, String lang, long facebookId) throws Exception {

        return (Game) callWebService(new PostNewGameWithFacebookRequest(id,
                facebookId, lang));
    }


    /**
     * Turns share one request type keyed by an action string: REJECT, PASS and RESIGN send no
     * tiles, and only PLACE_TILE and SWAP carry a tile array. Here the reply is dropped.
     */
    public void rejectGame(long userId, long gameId) throws IllegalStateException, IOException, JSONException, APIException {

        callWebService(new PostTurnRequest(userId, gameId,
                "REJECT", null));
    }

    public JSONObject requestPass(long id, long gid) throws Exception {

        return (JSONObject) callWebService(new PostTurnRequest(id, gid,
                "PASS", null));
    }

    /**
     * Sends the tiles placed this turn under the PLACE_TILE action and returns the raw JSON reply.
     */
    public JSONObject requestPlayTurn(long id, long gid, Tile[] placedLetters)
            throws Exception {

        return (JSONObject) callWebService(new PostTurnRequest(id, gid,
                "PLACE_TILE", placedLetters));
    }

    /**
     * Not tied to a user or game; the words are checked against the dictionary for lang only.
     */
    public JSONObject requestCheckWords(String lang,
                                        Word[] words)
            throws Exception {

        return (JSONObject) callWebService(new CheckWordsRequest(lang, words));
    }

    public JSONObject requestResign(long id, long gid) throws Exception {

        return (JSONObject) callWebService(new PostTurnRequest(id, gid,
                "RESIGN", null));
    }

    /**
     * Same turn request with the SWAP action and the tiles being exchanged.
     */
    public JSONObject requestSwap(long id, long gid, Tile[] letters)
            throws Exception {

        return (JSONObject) callWebService(new PostTurnRequest(id, gid,
                "SWAP", letters));
    }

    /**
     * Uses the chat request in reset mode, whose path ends in "?reset=true" and whose parser skips
     * the body and returns null.
     */
    public void resetMessageAlerts(long id, long gid)
            throws IllegalStateException, IOException, JSONException,
            APIException {

        callWebService(new GetChatMessagesRequest(id, gid, true));
    }


    public Player[] searchUsers(String username) throws Exception {

        return (Player[]) callWebService(new SearchUsersRequest(username));
    }


    public void inviteUser(long userId, long userToInvite) throws IOException, JSONException, Exception {

        callWebService(new InviteUserRequest(userId, userToInvite));

    }

    /**
     * Replaces the transport on the shared instance, so every later call from any holder of it
     * uses the new one.
     */
    public void setConnectionMaker(IConnectionMaker connectionMaker) {
        this.connectionMaker = connectionMaker;
    }


    /**
     * The image string becomes the service path of GetImageRequest and is sent to fullURL with no
     * extra params; the result is whatever BitmapFactory decodes from the body.
     */
    public Bitmap getImage(String fullURL,
                           String image) throws IllegalStateException, IOException, JSONException,
            APIException {

        return (Bitmap) callGenericService(fullURL, new GetImageRequest(image),
                null);

    }


    public TournamentAdsInfo getTournamentAds() throws IllegalStateException, IOException, JSONException, APIException {
        return (TournamentAdsInfo) callWebService(new GetAdsRequest());
    }

}
