/*
 * REST client for the shop that fetches the product list and posts a completed purchase for
 * confirmation. Each call builds its URL by appending a path to rootUrl and runs it through the
 * shared RestTemplate. rootUrl starts empty, so setRootUrl should be called first or requests go
 * to bare paths such as "/products".
 */
package com.drabenex.gamescommon.datasource.client;

import android.content.Context;

import com.drabenex.gamescommon.shop.dto.ConfirmationListDTO;
import com.drabenex.gamescommon.shop.dto.ProductListDTO;
import com.drabenex.gamescommon.shop.dto.TransactionInfo;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class ShopClient_
    implements ShopClient
{

    private RestTemplate restTemplate;
    private String rootUrl;

    public ShopClient_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "";
        // Clearing the defaults leaves the string converter as the only registered message
        // converter.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
    }

    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public ProductListDTO getProductList() {
        // With rootUrl "/api", the request goes to "/api/products" with no body and no URI
        // variables.
        ResponseEntity<ProductListDTO> _result = restTemplate.exchange(rootUrl.concat("/products"), HttpMethod.GET, null, ProductListDTO.class, new Object[]{});
        return _result.getBody();
    }

    public ConfirmationListDTO confirmTransaction(long userId, TransactionInfo body) {
        HttpEntity<TransactionInfo> _body = new HttpEntity<TransactionInfo>(body);
        HashMap<String, Long> _varMap = new HashMap<String, Long>();
        _varMap.put("userId", userId);
        // The map fills the {userId} template, so a userId of 42 gives "/users/42/post-purchase"
        // after rootUrl.
        ResponseEntity<ConfirmationListDTO> _result = restTemplate.exchange(rootUrl.concat("/users/{userId}/post-purchase"), HttpMethod.POST, _body, ConfirmationListDTO.class, _varMap);
        return _result.getBody();
    }
}
