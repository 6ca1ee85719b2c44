/*
 * Keeps the RestTemplate and root URL for the chat REST client; the constructor sets a new
 * RestTemplate and an empty root, which ChatDataSource.afterInject then replaces with the shared
 * template and the chat URL.
 */
package com.drabenex.chat.data.provider;

import android.content.Context;

import org.springframework.web.client.RestTemplate;

/**
 * rootUrl starts empty until setRootUrl is called.
 */
public final class ChatRestClient_ implements ChatRestClient {

    private RestTemplate restTemplate;
    private String rootUrl;

    public ChatRestClient_(Context context) {
        this.restTemplate = new RestTemplate();
        this.rootUrl = "";
    }

    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    @Override
    public void setRootUrl(String root) {
        this.rootUrl = root;
    }
}
