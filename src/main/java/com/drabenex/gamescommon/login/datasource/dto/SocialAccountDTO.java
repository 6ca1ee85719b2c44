/*
 * Carries a social network identity, its secret token and optional profile data; fields are set
 * only through a chain of constructors and read through getters.
 */
package com.drabenex.gamescommon.login.datasource.dto;

import java.io.Serializable;

/**
 * A social network account (for example Facebook) sent to log in, sign up or link.
 */
public class SocialAccountDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uid;
    private String network;
    private String secret_token;
    private String name;
    private UserInfo user_info;

    /**
     * Each longer constructor calls the shorter one first, so uid, network and secret_token are
     * set the same way by all three, while name and user_info stay null unless passed; there is no
     * no-argument constructor.
     */
    public SocialAccountDTO(String uid, String network, String secretToken) {
        this.uid = uid;
        this.network = network;
        this.secret_token = secretToken;
    }

    public SocialAccountDTO(String uid, String network, String secretToken, UserInfo userInfo) {
        this(uid, network, secretToken);
        this.user_info = userInfo;
    }

    public SocialAccountDTO(String uid, String network, String secretToken, UserInfo userInfo, String name) {
        this(uid, network, secretToken, userInfo);
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public String getNetwork() {
        return network;
    }

    public String getSecret_token() {
        return secret_token;
    }

    public String getName() {
        return name;
    }

    public UserInfo getUser_info() {
        return user_info;
    }
}
