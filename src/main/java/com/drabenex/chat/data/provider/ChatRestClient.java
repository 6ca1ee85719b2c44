package com.drabenex.chat.data.provider;

import org.springframework.web.client.RestTemplate;

/**
 * REST client of the chat service; its root is the chat URL.
 */
public interface ChatRestClient {

    void setRestTemplate(RestTemplate restTemplate);

    void setRootUrl(String rootUrl);
}
