package com.drabenex.gamescommon.login.datasource.client;

import com.drabenex.gamescommon.login.datasource.dto.SocialAccountDTO;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.login.datasource.dto.UserInfo;
import com.drabenex.gamescommon.login.datasource.dto.UserListDTO;

import org.springframework.web.client.RestTemplate;

/**
 * Plain calls of the login API (search, reset password, social check and unlink, logout). Paths are relative to the root URL.
 */
public interface LoginClient {

    void setRestTemplate(RestTemplate restTemplate);

    void setRootUrl(String rootUrl);

    UserDTO checkSocialAccount(Long userId, SocialAccountDTO socialAccount);

    void socialUnlink(Long userId, String networkId);

    UserListDTO search(String email);

    void resetPassword(UserInfo userInfo);

    void logout(Long userId);
}
