/*
 * Declares the shop's REST calls, listing products and confirming a user's transaction, along with
 * setters for the RestTemplate and root URL those calls are built on.
 */
package com.drabenex.gamescommon.datasource.client;

import com.drabenex.gamescommon.shop.dto.ConfirmationListDTO;
import com.drabenex.gamescommon.shop.dto.ProductListDTO;
import com.drabenex.gamescommon.shop.dto.TransactionInfo;

import org.springframework.web.client.RestTemplate;

/**
 * REST client of the shop; ShopClient_ holds the paths.
 */
public interface ShopClient {

    void setRestTemplate(RestTemplate restTemplate);

    void setRootUrl(String rootUrl);

    ProductListDTO getProductList();

    ConfirmationListDTO confirmTransaction(long userId, TransactionInfo body);
}
