/*
 * Sends the credential-carrying login API calls through a RestTemplate. Each method wraps its body
 * in an entity with empty headers and POSTs it to rootUrl plus a fixed path. It returns the whole
 * ResponseEntity of a UserDTO, so callers see status and headers as well as the body. The template
 * and rootUrl can be replaced after construction.
 */
package com.drabenex.gamescommon.login.datasource.client;

import android.content.Context;

import com.drabenex.gamescommon.login.datasource.dto.SocialAccountDTO;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.login.datasource.dto.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Each call appends its path template to rootUrl; RestTemplate fills the {name} placeholders from
 * the variables map. rootUrl starts empty until setRootUrl is called.
 */
public final class HttpsLoginClient_ implements HttpsLoginClient {

    private RestTemplate restTemplate;
    private String rootUrl;

    /**
     * Until setRootUrl is called, requests carry only the bare path such as "/login"; setting a
     * null root makes every call throw NullPointerException at concat.
     */
    public HttpsLoginClient_(Context context) {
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

    @Override
    public ResponseEntity<UserDTO> login(UserInfo userInfo) {
        // Empty because none of these paths has a placeholder.
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        HttpHeaders __httpHeaders = new HttpHeaders();
        HttpEntity<UserInfo> __requestEntity = new HttpEntity<UserInfo>(userInfo, __httpHeaders);
        // With the default error handler a 4xx or 5xx status throws a RestClientException subclass
        // rather than returning a ResponseEntity.
        return restTemplate.exchange(rootUrl.concat("/login"), HttpMethod.POST, __requestEntity, UserDTO.class, __urlVariables);
    }

    @Override
    public ResponseEntity<UserDTO> createUser(UserInfo userInfo) {
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        HttpHeaders __httpHeaders = new HttpHeaders();
        HttpEntity<UserInfo> __requestEntity = new HttpEntity<UserInfo>(userInfo, __httpHeaders);
        // Account creation goes to "/users", the same path whose per-user children the session
        // client uses.
        return restTemplate.exchange(rootUrl.concat("/users"), HttpMethod.POST, __requestEntity, UserDTO.class, __urlVariables);
    }

    @Override
    public ResponseEntity<UserDTO> socialLogin(SocialAccountDTO socialAccount) {
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        HttpHeaders __httpHeaders = new HttpHeaders();
        HttpEntity<SocialAccountDTO> __requestEntity = new HttpEntity<SocialAccountDTO>(socialAccount, __httpHeaders);
        // Same SocialAccountDTO body as socialUsers; only the path differs.
        return restTemplate.exchange(rootUrl.concat("/social-login"), HttpMethod.POST, __requestEntity, UserDTO.class, __urlVariables);
    }

    @Override
    public ResponseEntity<UserDTO> socialUsers(SocialAccountDTO socialAccount) {
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        HttpHeaders __httpHeaders = new HttpHeaders();
        HttpEntity<SocialAccountDTO> __requestEntity = new HttpEntity<SocialAccountDTO>(socialAccount, __httpHeaders);
        return restTemplate.exchange(rootUrl.concat("/social-users"), HttpMethod.POST, __requestEntity, UserDTO.class, __urlVariables);
    }

}
