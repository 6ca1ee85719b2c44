/*
 * Sends each login API call as one RestTemplate exchange: the method fills a map of path
 * variables, wraps empty headers and an optional body in an entity, joins its path onto rootUrl
 * and calls exchange. The two setters replace the template and root URL that every later call
 * uses, so they belong before the first request. Only checkSocialAccount and search read a reply
 * body.
 */
package com.drabenex.gamescommon.login.datasource.client;

import android.content.Context;

import com.drabenex.gamescommon.login.datasource.dto.SocialAccountDTO;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.login.datasource.dto.UserInfo;
import com.drabenex.gamescommon.login.datasource.dto.UserListDTO;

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
public final class LoginClient_ implements LoginClient {

    /**
     * Shared by every call; a template set through setRestTemplate brings its own converters and
     * error handler, which decide how bodies are read and how failed replies are raised.
     */
    private RestTemplate restTemplate;
    /**
     * Joined in front of each path with String.concat, so a null root makes every call throw
     * NullPointerException, and a root ending in a slash yields a double slash before the path.
     */
    private String rootUrl;

    public LoginClient_(Context context) {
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
    public UserDTO checkSocialAccount(Long userId, SocialAccountDTO socialAccount) {
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("userId", userId);
        HttpHeaders __httpHeaders = new HttpHeaders();
        HttpEntity<SocialAccountDTO> __requestEntity = new HttpEntity<SocialAccountDTO>(socialAccount, __httpHeaders);
        // With rootUrl R and userId 42 this posts the account to R/users/42/social-check and
        // converts the reply into a UserDTO.
        ResponseEntity<UserDTO> __response = restTemplate.exchange(rootUrl.concat("/users/{userId}/social-check"), HttpMethod.POST, __requestEntity, UserDTO.class, __urlVariables);
        return __response.getBody();
    }

    @Override
    public void socialUnlink(Long userId, String networkId) {
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("userId", userId);
        __urlVariables.put("networkId", networkId);
        HttpHeaders __httpHeaders = new HttpHeaders();
        HttpEntity<Object> __requestEntity = new HttpEntity<Object>(__httpHeaders);
        // No response type is passed, so any reply body is not converted; with userId 42 and
        // networkId N this is DELETE R/users/42/social/N.
        restTemplate.exchange(rootUrl.concat("/users/{userId}/social/{networkId}"), HttpMethod.DELETE, __requestEntity, null, __urlVariables);
    }

    @Override
    public UserListDTO search(String email) {
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("email", email);
        HttpHeaders __httpHeaders = new HttpHeaders();
        HttpEntity<Object> __requestEntity = new HttpEntity<Object>(__httpHeaders);
        // The email goes in as a template variable rather than by string joining, so
        // RestTemplate's URI encoding is applied to it.
        ResponseEntity<UserListDTO> __response = restTemplate.exchange(rootUrl.concat("/users?email={email}"), HttpMethod.GET, __requestEntity, UserListDTO.class, __urlVariables);
        return __response.getBody();
    }

    @Override
    public void resetPassword(UserInfo userInfo) {
        // Left empty because the reset path has no placeholders; the body alone carries the user's
        // data.
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        HttpHeaders __httpHeaders = new HttpHeaders();
        HttpEntity<UserInfo> __requestEntity = new HttpEntity<UserInfo>(userInfo, __httpHeaders);
        restTemplate.exchange(rootUrl.concat("/reset-password"), HttpMethod.POST, __requestEntity, null, __urlVariables);
    }

    @Override
    public void logout(Long userId) {
        Map<String, Object> __urlVariables = new HashMap<String, Object>();
        __urlVariables.put("userId", userId);
        HttpHeaders __httpHeaders = new HttpHeaders();
        HttpEntity<Object> __requestEntity = new HttpEntity<Object>(__httpHeaders);
        // A POST with headers only and no body; any reply is ignored.
        restTemplate.exchange(rootUrl.concat("/users/{userId}/logout"), HttpMethod.POST, __requestEntity, null, __urlVariables);
    }

}
