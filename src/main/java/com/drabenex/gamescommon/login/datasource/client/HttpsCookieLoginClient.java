package com.drabenex.gamescommon.login.datasource.client;

import com.drabenex.gamescommon.login.datasource.dto.DeviceInfo;
import com.drabenex.gamescommon.login.datasource.dto.SocialAccountDTO;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.login.datasource.dto.UserInfo;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Calls of the login API made in the user's session (link, device, profile). Paths are relative to the root URL.
 */
public interface HttpsCookieLoginClient {

    void setRestTemplate(RestTemplate restTemplate);

    void setRootUrl(String rootUrl);

    UserDTO socialLink(Long userId, SocialAccountDTO socialAccount);

    UserDTO socialLinkKeep(Long userId, SocialAccountDTO socialAccount);

    void registerDevice(Long userId, DeviceInfo deviceInfo);

    void updateProfile(Long userId, UserInfo userInfo);

    ResponseEntity<UserDTO> linkGuestAccount(Long userId, UserInfo userInfo);
}
