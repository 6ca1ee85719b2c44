/*
 * Gives access to the shop API: it fetches the product list and confirms purchases with the
 * server. afterInject requires shopClient and urlManager to be set first, because it gives the
 * client the parent's RestTemplate and root URL. Purchase confirmations go through
 * doAuthenticatedRequest, with the user id taken from the credentials manager.
 */
package com.drabenex.gamescommon.datasource;

import com.drabenex.gamescommon.DrabenexGamesDataSource;
import com.drabenex.gamescommon.datasource.client.ShopClient;
import com.drabenex.gamescommon.datasource.errorhandler.CommonErrorHandler;
import com.drabenex.gamescommon.shop.dto.ConfirmationListDTO;
import com.drabenex.gamescommon.shop.dto.ProductListDTO;
import com.drabenex.gamescommon.shop.dto.TransactionInfo;
import com.drabenex.tools.api.datasource.APIDataSource;
import com.drabenex.tools.api.datasource.URLManager;
import com.drabenex.tools.api.errorhandler.APIErrorHandler;

public class ShopDataSouce extends DrabenexGamesDataSource {

    protected ShopClient shopClient;
    protected URLManager urlManager;

    public void afterInject(){
        shopClient.setRestTemplate(getRestTemplate());
        refreshBaseURL();
    }

    /**
     * Reads the base URL again from the URL manager. Call this after that URL changes so that
     * later shop requests go to the new host.
     */
    public void refreshBaseURL() {
        String baseURL = urlManager.getBaseURL();
        shopClient.setRootUrl(baseURL);
    }

    @Override
    protected APIErrorHandler getErrorHandler() {
        return new CommonErrorHandler();
    }

    /**
     * Calls the client directly, without wrapping it in doAuthenticatedRequest.
     */
    public ProductListDTO getProductList() {
        return this.shopClient.getProductList();
    }

    public ConfirmationListDTO confirmTransaction(final String transactionId, final String receipt) {
        final TransactionInfo tInfo = new TransactionInfo(transactionId, receipt);
        // The user id is read inside the runnable, so it is taken when the request actually runs.
        return doAuthenticatedRequest(new APIDataSource.IAuthRequestRunnable<ConfirmationListDTO>() {
            @Override
            public ConfirmationListDTO run() {
                return shopClient.confirmTransaction(mCredentialsManager.getUserId(), tInfo);
            }
        });
    }

    public void confirmAmazonTransaction(final String amazonUserId, final String amazonToken) {
        // The purchase is marked with the fixed tag "AMAZONV2" plus the user id and token. The
        // server reply is dropped, and the runnable returns null.
        final TransactionInfo tInfo = new TransactionInfo("AMAZONV2", amazonUserId, amazonToken);
        doAuthenticatedRequest(new APIDataSource.IAuthRequestRunnable<Void>() {
            public Void run() {

                shopClient.confirmTransaction(mCredentialsManager.getUserId(), tInfo);

                return null;
            }
        });
    }
}
