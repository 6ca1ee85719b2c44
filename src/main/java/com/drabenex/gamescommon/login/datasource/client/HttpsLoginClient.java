package com.drabenex.gamescommon.login.datasource.client;

import com.drabenex.gamescommon.login.datasource.dto.SocialAccountDTO;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.login.datasource.dto.UserInfo;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Calls of the login API that carry credentials (log in, sign up, social log in). Paths are relative to the root URL.
 */
public interface HttpsLoginClient {

    void setRestTemplate(RestTemplate restTemplate);

    void setRootUrl(String rootUrl);

    ResponseEntity<UserDTO> login(UserInfo userInfo);

    ResponseEntity<UserDTO> createUser(UserInfo userInfo);

    ResponseEntity<UserDTO> socialLogin(SocialAccountDTO socialAccount);

    ResponseEntity<UserDTO> socialUsers(SocialAccountDTO socialAccount);
}
