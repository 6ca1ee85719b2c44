package com.drabenex.gamescommon.social;

import android.support.v4.app.Fragment;

import com.drabenex.gamescommon.DrabenexGamesDataSource;
import com.drabenex.gamescommon.datasource.errorhandler.CommonErrorHandler;
import com.drabenex.gamescommon.gifting.dto.GiftActionDTO;
import com.drabenex.gamescommon.gifting.dto.GiftItemDTO;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.tools.api.datasource.URLManager;
import com.drabenex.tools.api.errorhandler.APIErrorHandler;
import com.drabenex.tools.taskv2.DialogErrorManagedAsyncTask;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends, and accepts, gifts between Facebook friends: each operation posts one GiftActionDTO for
 * the signed-in user to the game server in the background, showing the loading dialog when a
 * loading text is given, and reports the outcome to the host's IGiftingResult on the UI thread.
 * Nothing is reported when the host is gone by then.
 */
public class GiftingManager extends DrabenexGamesDataSource {

    /** Number of each item sent with a gift. */
    private static final int GIFT_QUANTITY = 1;

    public interface IGiftingResult {
        void onSuccess();

        void onError(Exception e);
    }

    protected URLManager mURLManager;

    @Override
    protected APIErrorHandler getErrorHandler() {
        return new CommonErrorHandler();
    }

    /**
     * Sends one item of the given type to each of the friends. The message is the text of the
     * Facebook request that tells them; it is not part of the server's gift action.
     */
    public <Host extends Fragment> void sendGiftToSelectedFriends(Host host, String message, String[] facebookIds,
                                                                  GiftItemDTO.GiftType giftType, IGiftingResult result) {
        GiftActionDTO action = new GiftActionDTO();
        action.setAction(GiftActionDTO.Action.SEND);
        action.setReceivers(toReceivers(facebookIds));
        action.setItems(new GiftItemDTO[]{new GiftItemDTO(giftType, GIFT_QUANTITY)});
        postGiftAction(host, null, action, result);
    }

    /**
     * Accepts every gift the user has received.
     */
    public <Host extends Fragment> void acceptReceivedGifts(Host host, String loadingMessage, IGiftingResult result) {
        GiftActionDTO action = new GiftActionDTO();
        action.setAction(GiftActionDTO.Action.ACCEPT);
        action.setAcceptAction(GiftActionDTO.Action.SEND);
        postGiftAction(host, loadingMessage, action, result);
    }

    /**
     * Accepts the asks of the given friends, which sends each of them what they asked for. The
     * message is the text of the Facebook request that tells them; it is not part of the
     * server's gift action.
     */
    public <Host extends Fragment> void acceptAskedGifts(Host host, String message, String loadingMessage,
                                                         String[] facebookIds, IGiftingResult result) {
        GiftActionDTO action = new GiftActionDTO();
        action.setAction(GiftActionDTO.Action.ACCEPT);
        action.setAcceptAction(GiftActionDTO.Action.ASK);
        action.setReceivers(toReceivers(facebookIds));
        postGiftAction(host, loadingMessage, action, result);
    }

    private UserDTO[] toReceivers(String[] facebookIds) {
        UserDTO[] receivers = new UserDTO[facebookIds.length];
        for (int i = 0; i < facebookIds.length; i++) {
            receivers[i] = new UserDTO();
            receivers[i].setFacebook_id(facebookIds[i]);
        }
        return receivers;
    }

    /**
     * POST /users/{id}/gifts with the action, for the signed-in user.
     */
    protected void sendGiftAction(final GiftActionDTO action) {
        doAuthenticatedRequest(new IAuthRequestRunnable<Void>() {
            @Override
            public Void run() {
                Map<String, Object> urlVariables = new HashMap<String, Object>();
                urlVariables.put("id", mCredentialsManager.getUserId());
                getRestTemplate().exchange(mURLManager.getBaseURL().concat("/users/{id}/gifts"), HttpMethod.POST,
                        new HttpEntity<GiftActionDTO>(action), (Class) null, urlVariables);
                return null;
            }
        });
    }

    private <Host extends Fragment> void postGiftAction(Host host, String loadingMessage, final GiftActionDTO action,
                                                        final IGiftingResult result) {
        DialogErrorManagedAsyncTask<Host, Void> task = new DialogErrorManagedAsyncTask<Host, Void>(loadingMessage) {
            @Override
            public Object doInBackground() throws Exception {
                sendGiftAction(action);
                return null;
            }

            @Override
            protected void onPostExecute(Host host, Void nothing) {
                super.onPostExecute(host, nothing);
                result.onSuccess();
            }

            @Override
            protected void onException(Host host, Exception exception) {
                super.onException(host, exception);
                result.onError(exception);
            }
        };
        // The callers report errors themselves.
        task.setShowError(false);
        task.execute(host);
    }
}
