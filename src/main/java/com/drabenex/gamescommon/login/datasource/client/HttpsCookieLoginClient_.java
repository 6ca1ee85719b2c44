/*
 * Sends the session-side login API calls through a RestTemplate. Every call builds a map holding
 * userId, wraps its body in an entity with empty headers and runs exchange on rootUrl plus a path.
 * The link-account calls read a UserDTO back, while the device and profile updates discard the
 * response. Both the template and rootUrl can be swapped after construction and are used by every
 * later call.
 */
package com.drabenex.gamescommon.login.datasource.client;

import android.content.Context;

import com.drabenex.gamescommon.login.datasource.dto.DeviceInfo;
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
public final class HttpsCookieLoginClient_ implements HttpsCookieLoginClient {

    private RestTemplate restTemplate;
    private String rootUrl;

    /**
     * A plain RestTemplate and an empty root are set, so until setRootUrl is called every request
     * has only its relative path.
     */
    public HttpsCookieLoginClient_(Context context) {
        this.restTemplate = new RestTemplate();
        this.rootUrl = "";
    }

    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    @Override
    public void setRootUrl(String root) {
        // A null root makes every later call fail on concat with NullPointerException.
        this.rootUrl = root;
    }

    @Override
    public UserDTO socialLink(Long userId, SocialAccountDTO socialAccount) {
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        // Example: userId 42 expands "/users/{userId}/social" to "/users/42/social" after rootUrl.
        __urlVariables.put("userId", userId);
        // Empty headers, so the content type is left to whichever message converter writes the
        // body.
        HttpHeaders __httpHeaders = new HttpHeaders();
        HttpEntity<SocialAccountDTO> __requestEntity = new HttpEntity<SocialAccountDTO>(socialAccount, __httpHeaders);
        // With the default error handler a 4xx or 5xx status throws a RestClientException
        // subclass; on success only the body is returned, dropping status and headers.
        ResponseEntity<UserDTO> __response = restTemplate.exchange(rootUrl.concat("/users/{userId}/social"), HttpMethod.POST, __requestEntity, UserDTO.class, __urlVariables);
        return __response.getBody();
    }

    @Override
    public UserDTO socialLinkKeep(Long userId, SocialAccountDTO socialAccount) {
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("userId", userId);
        HttpHeaders __httpHeaders = new HttpHeaders();
        HttpEntity<SocialAccountDTO> __requestEntity = new HttpEntity<SocialAccountDTO>(socialAccount, __httpHeaders);
        // keep=true sits in the template as literal text; only {userId} is expanded.
        ResponseEntity<UserDTO> __response = restTemplate.exchange(rootUrl.concat("/users/{userId}/social?keep=true"), HttpMethod.POST, __requestEntity, UserDTO.class, __urlVariables);
        return __response.getBody();
    }

    @Override
    public void registerDevice(Long userId, DeviceInfo deviceInfo) {
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("userId", userId);
        HttpHeaders __httpHeaders = new HttpHeaders();
        HttpEntity<DeviceInfo> __requestEntity = new HttpEntity<DeviceInfo>(deviceInfo, __httpHeaders);
        // A null response type means the response body is not read.
        restTemplate.exchange(rootUrl.concat("/users/{userId}/devices"), HttpMethod.PUT, __requestEntity, null, __urlVariables);
    }

    @Override
    public void updateProfile(Long userId, UserInfo userInfo) {
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("userId", userId);
        HttpHeaders __httpHeaders = new HttpHeaders();
        HttpEntity<UserInfo> __requestEntity = new HttpEntity<UserInfo>(userInfo, __httpHeaders);
        // Same shape as registerDevice, with PUT to the user's own path.
        restTemplate.exchange(rootUrl.concat("/users/{userId}"), HttpMethod.PUT, __requestEntity, null, __urlVariables);
    }

    @Override
    public ResponseEntity<UserDTO> linkGuestAccount(Long userId, UserInfo userInfo) {
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("userId", userId);
        HttpHeaders __httpHeaders = new HttpHeaders();
        HttpEntity<UserInfo> __requestEntity = new HttpEntity<UserInfo>(userInfo, __httpHeaders);
        // Unlike socialLink, the whole ResponseEntity is returned so the caller can read status
        // and headers too.
        return restTemplate.exchange(rootUrl.concat("/users/{userId}/link"), HttpMethod.POST, __requestEntity, UserDTO.class, __urlVariables);
    }

}
