/*
 * Authenticates the user against a remote API and keeps the resulting session on the device. Each
 * login, account-creation and social-login call builds a UserInfo from getDeviceInfo and stored
 * data and sends it through one of three REST clients. It then hands the response headers and body
 * to storeCredentials, which saves the session cookie and user fields in the credentials manager.
 * Calls that need an existing session go through doAuthenticatedRequest, and doRelogin replays a
 * login with the stored email or username. afterInject must run once all collaborators are set.
 * Logout wipes local data but keeps the old cookie for one more getStoredCookie call.
 */
package com.drabenex.gamescommon.login.datasource;

import android.content.Context;
import android.os.AsyncTask;

import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.database.dao.ChatHistoryDao;
import com.drabenex.gamescommon.database.entity.ChatHistory;
import com.drabenex.gamescommon.datasource.NotificationDataSource;
import com.drabenex.gamescommon.login.datasource.client.HttpsCookieLoginClient;
import com.drabenex.gamescommon.login.datasource.client.HttpsLoginClient;
import com.drabenex.gamescommon.login.datasource.client.LoginClient;
import com.drabenex.gamescommon.login.datasource.dto.DeviceInfo;
import com.drabenex.gamescommon.login.datasource.dto.SocialAccountDTO;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.login.datasource.dto.UserInfo;
import com.drabenex.gamescommon.login.datasource.dto.UserListDTO;
import com.drabenex.gamescommon.login.datasource.errorhandler.LoginErrorHandler;
import com.drabenex.gamescommon.login.datasource.errorhandler.LoginException;
import com.drabenex.gamescommon.notification.INotificationRegister;
import com.drabenex.gamescommon.notification.fcm.FcmFactory;
import com.drabenex.tools.api.datasource.APIDataSource;
import com.drabenex.tools.api.datasource.URLManager;
import com.drabenex.tools.api.errorhandler.APIErrorHandler;
import com.drabenex.tools.api.exception.NoInternetConnectionException;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.nationality.Nationality;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.drabenex.tools.staticconfiguration.StaticConfiguration;
import com.drabenex.tools.taskv2.ManagedAsyncTask;
import com.drabenex.tools.utils.AppUtils;
import com.drabenex.utils.Utils;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;

public class LoginDataSource extends APIDataSource {
	
	protected CredentialsManager mCredentialsManager;
	protected HttpsLoginClient mHttpsApiClient;
	protected LoginClient mApiClient;
	protected HttpsCookieLoginClient mHttpsCookieClient;
	protected FacebookManager mFacebookManager;
	protected URLManager mURLManager;
    protected DrabenexGamesPreferences mSharedPreferences;
    protected NotificationDataSource mNotificationDataSource;
	protected AnalyticsLogger mAnalyticsLogger;

	protected INotificationRegister mNotificationRegister;
	
	/**
	 * Set by whichever thread starts a relogin, so concurrent callers of doRelogin wait instead of
	 * logging in again.
	 */
	private AtomicBoolean mIsDoingRelogin;
	/**
	 * One-shot copy of the session cookie taken just before cleanUserData wipes the credentials.
	 * It is handed out by the next getStoredCookie call only.
	 */
	private String mTempCookie;
	
	/**
	 * Needs every injected field set first. It gives all three clients the base class's
	 * RestTemplate and the same base URL. Until it runs, mNotificationRegister and mIsDoingRelogin
	 * are null, so doRelogin and the notification methods depend on it.
	 */
	public void afterInject() {
		mHttpsApiClient.setRestTemplate(getRestTemplate());
		mApiClient.setRestTemplate(getRestTemplate());
		mHttpsCookieClient.setRestTemplate(getRestTemplate());
		refreshBaseURL();
        mNotificationRegister = FcmFactory.createNotificationRegister(mContext);
		mIsDoingRelogin = new AtomicBoolean(false);
	}

	@Override
	protected APIErrorHandler getErrorHandler() {
		return new LoginErrorHandler();
	}
	
	@Override
	public boolean doRelogin() {
        // If there is another relogin already pending, we do not relogin again and just resend the request.
        if (!mIsDoingRelogin.compareAndSet(false, true)) {

            synchronized (this) { // This way we guarantee the caller is waiting for the other thread to finish.

                return true;
            }
        }

		synchronized(this) {

            try  {

                // The email is preferred over the username. A login that throws propagates out of
                // doRelogin after the finally block has reset the flag.
                if (mCredentialsManager.getEmail() != null) {

                    login(mCredentialsManager.getEmail());

                } else if (mCredentialsManager.getUsername() != null) {

                    loginWithUsername(mCredentialsManager.getUsername());

                } else {
                    // No way of re login, we failed!
                    return false;
                }

            } finally {

                // Reset in finally so a failed login does not leave the flag stuck at true. A
                // stuck flag would make every later caller return true without logging in.
                mIsDoingRelogin.set(false);
            }

            // We succesfully relogged in!
            return true;
		}
	}

    /**
     * Re-reads the URL manager, so call this again whenever its base URL changes.
     */
    public void refreshBaseURL() {

        mHttpsApiClient.setRootUrl(mURLManager.getBaseURL());
        mApiClient.setRootUrl(mURLManager.getBaseURL());
        mHttpsCookieClient.setRootUrl(mURLManager.getBaseURL());
    }
	
	/**
	 * Example: after cleanUserData captured "abc", the first call returns "abc" and clears it, and
	 * the second falls back to the credentials manager.
	 */
	@Override
	protected String getStoredCookie() {
		if (mTempCookie != null) {
			String cookie = mTempCookie;
			mTempCookie = null;
			return cookie;
		}
		return mCredentialsManager.getCookie();
	}
	
	public void cleanCredentials() {
		mCredentialsManager.cleanCredentials();
	}

	/**
	 * Only the first Set-Cookie header is kept, cut at the first ';'. For example, "SESSION=xyz;
	 * Path=/; HttpOnly" becomes "SESSION=xyz". With null headers or no Set-Cookie, a null cookie
	 * is stored.
	 */
	private void storeCredentials(HttpHeaders headers, UserDTO user, String installationId) {
		String cookie = null;
		if (headers != null && headers.containsKey("Set-Cookie")) {
			cookie = headers.getFirst("Set-Cookie");
			int attributesStart = cookie.indexOf(';');
			if (attributesStart >= 0) {
				cookie = cookie.substring(0, attributesStart);
			}
		}
		
		storeCredentialsWithCookie(cookie, user, installationId);
	}
	
	private void storeCredentialsWithCookie(String cookie, UserDTO user, String installationId) {
		mCredentialsManager.storeCredentials(cookie, user.getId(), user.getEmail(), user.getUsername(), 
											user.getHas_pass(), user.getPhotoUrl(), user.getFacebook_id(), 
											user.getFacebook_name(), user.getFb_show_name(), user.getFb_show_picture(), 
                											user.getGender(), user.getBirthdate(), user.getNationality());

		// A null installation id (passed by godMode and linkGuestUser) leaves whatever
		// installation id is already stored untouched.
		if (installationId != null)
        mCredentialsManager.storeInstallationId(installationId);
	}

    private String getDeviceId() {
        String deviceId = Utils.getAndroidId(mContext);
        // Falls back to the installation id when the Android ID is missing, is the text "null" in
        // any case, or equals the hard-coded value. This call passes true, unlike the false used
        // in getDeviceInfo.
        if (deviceId == null || deviceId.equals("9774d56d682e549c") || deviceId.toLowerCase(Locale.getDefault()).equals("null")) {
            return mCredentialsManager.getInstallationId(true);
        }
        return deviceId;
    }

	public void registerForNotifications() {
		mNotificationRegister.register(mContext, this);
	}
	
	/**
	 * Throws NoInternetConnectionException before building any request. Sends the stored birthdate
	 * along with the username.
	 */
	public UserDTO loginWithUsername(String username) {
        throwExceptionIfIsNotConnected();

		DeviceInfo deviceInfo = getDeviceInfo();

		UserInfo userInfo = new UserInfo();
		userInfo.setUsername(username);
		userInfo.setUser_device(deviceInfo);
		userInfo.setBirthdate(mCredentialsManager.getBirthDate());
		
		ResponseEntity<UserDTO> loginEntity = mHttpsApiClient.login(userInfo);
		
		storeCredentials(loginEntity.getHeaders(), loginEntity.getBody(), deviceInfo.getInstallation_id());
		
		return loginEntity.getBody();
	}
	
	/**
	 * Password-less email login, which is the path doRelogin takes when an email is stored.
	 */
	public UserDTO login(String email) {
        throwExceptionIfIsNotConnected();

		DeviceInfo deviceInfo = getDeviceInfo();
		
		UserInfo userInfo = new UserInfo(email, deviceInfo);
		userInfo.setValidate_domain(true);
		userInfo.setBirthdate(mCredentialsManager.getBirthDate());
		
		ResponseEntity<UserDTO> loginEntity = mHttpsApiClient.login(userInfo);
		
		storeCredentials(loginEntity.getHeaders(), loginEntity.getBody(), deviceInfo.getInstallation_id());
		
		return loginEntity.getBody();
	}

	public UserDTO login(String email, String password) {
        throwExceptionIfIsNotConnected();

		DeviceInfo deviceInfo = getDeviceInfo();
		
		UserInfo userInfo = new UserInfo(email, password, deviceInfo);
		userInfo.setValidate_domain(true);
		userInfo.setBirthdate(mCredentialsManager.getBirthDate());
		
		ResponseEntity<UserDTO> loginEntity = mHttpsApiClient.login(userInfo);
		
		storeCredentials(loginEntity.getHeaders(), loginEntity.getBody(), deviceInfo.getInstallation_id());
		
		return loginEntity.getBody();
	}

    private void throwExceptionIfIsNotConnected() throws NoInternetConnectionException {
        if (!isConnected()) {
            throw new NoInternetConnectionException();
        }
    }

	public UserDTO createUser(String username, Date birthDate) {
		DeviceInfo deviceInfo = getDeviceInfo();

		// The server is asked to autogenerate a username, and the device's default language is
		// sent with the request.
		UserInfo userInfo = createDefaultUserInfo(username, deviceInfo);
		userInfo.setBirthdate(birthDate);
		
		ResponseEntity<UserDTO> loginEntity = executeCreateUserRequest(userInfo);
		
		storeCredentials(loginEntity.getHeaders(), loginEntity.getBody(), deviceInfo.getInstallation_id());
		
		return loginEntity.getBody();
	}

    private UserInfo createDefaultUserInfo(String username, DeviceInfo deviceInfo) {
        UserInfo userInfo = new UserInfo(username, deviceInfo);
        userInfo.setAutogenerate_username(true);
        userInfo.setLanguage(Locale.getDefault().getLanguage());

        return userInfo;
    }

    private ResponseEntity<UserDTO> executeCreateUserRequest(UserInfo userInfo) {
        return mHttpsApiClient.createUser(userInfo);
    }

	/**
	 * The display name and stored birthdate go with the social token. The returned cookie replaces
	 * the stored session.
	 */
	public UserDTO socialLogin(String uid, String networkId, String secretToken, String name) {
		DeviceInfo deviceInfo = getDeviceInfo();
		
		UserInfo userInfo = new UserInfo();
		userInfo.setUser_device(deviceInfo);
		userInfo.setBirthdate(mCredentialsManager.getBirthDate());
		
		SocialAccountDTO socialAccount = new SocialAccountDTO(uid, networkId, secretToken, userInfo, name);
		
		ResponseEntity<UserDTO> loginEntity = mHttpsApiClient.socialLogin(socialAccount);
		
		storeCredentials(loginEntity.getHeaders(), loginEntity.getBody(), deviceInfo.getInstallation_id());
		
		return loginEntity.getBody();
	}
	
	public UserDTO socialUsers(String uid, String networkId, String secretToken) {
		// Delegates with no email or password, so only the social token identifies the account.
		return socialUsers(uid, networkId, secretToken, null, null);
	}

	/**
	 * Sends the device language but no birthdate. Email and password may be null.
	 */
	public UserDTO socialUsers(String uid, String networkId, String secretToken, String email, String password) {
		DeviceInfo deviceInfo = getDeviceInfo();
		
		UserInfo userInfo = new UserInfo();
		userInfo.setUser_device(deviceInfo);
		userInfo.setLanguage(Locale.getDefault().getLanguage());
        userInfo.setEmail(email);
        userInfo.setPassword(password);

		SocialAccountDTO socialAccount = new SocialAccountDTO(uid, networkId, secretToken, userInfo);
		
		ResponseEntity<UserDTO> loginEntity = mHttpsApiClient.socialUsers(socialAccount);
		
		storeCredentials(loginEntity.getHeaders(), loginEntity.getBody(), deviceInfo.getInstallation_id());
		
		return loginEntity.getBody();
	}
	
	/**
	 * Runs under the current session for the stored user id and stores nothing locally.
	 */
	public UserDTO checkSocialAccount(final String uid, final String networkId, final String secretToken) {
		final SocialAccountDTO socialAccount = new SocialAccountDTO(uid, networkId, secretToken);
		
		return doAuthenticatedRequest(new IAuthRequestRunnable<UserDTO>() {

			@Override
			public UserDTO run() {
				return mApiClient.checkSocialAccount(mCredentialsManager.getUserId(), socialAccount);
			}

		});
	}
	
	public <Host extends Context> void socialUnlink(final String networkId, Host context) {
		doAuthenticatedRequest(new IAuthRequestRunnable<Void>() {
			
			@Override
			public Void run() {
				// The stored Facebook id and name are cleared and Facebook is logged out for any
				// networkId, after the server call returns.
				mApiClient.socialUnlink(mCredentialsManager.getUserId(), networkId);
				mCredentialsManager.storeFacebookId(null);
				mCredentialsManager.storeFacebookName(null);
				mFacebookManager.logout();
		
				return null;
			}
			
		});
		
	}
	
	public UserDTO socialLink(final String uid, final String networkId, final String secretToken, final String name, final boolean keep) {
		UserInfo userInfo = new UserInfo();
		DeviceInfo deviceInfo = getDeviceInfo();
		userInfo.setUser_device(deviceInfo);
		
		final SocialAccountDTO socialAccount = new SocialAccountDTO(uid, networkId, secretToken, userInfo, name);
		
		UserDTO user = doAuthenticatedRequest(new IAuthRequestRunnable<UserDTO>() {

			@Override
			public UserDTO run() {
				// keep selects socialLinkKeep instead of socialLink; both get the same account
				// payload.
				if(keep) {
					return mHttpsCookieClient.socialLinkKeep(mCredentialsManager.getUserId(), socialAccount);
				} else {
				    return mHttpsCookieClient.socialLink(mCredentialsManager.getUserId(), socialAccount);
				}
			}

		});
		
		// The response here is only a body, so the returned user is stored together with the
		// cookie already held.
		storeCredentialsWithCookie(mCredentialsManager.getCookie(), user, deviceInfo.getInstallation_id());

		return user;
	}
	
	public void registerDevice(String notificationId) {
        // Only register if the user is signed in
		
		if (mCredentialsManager.isUserSignedIn()) {
			
			// Built on the calling thread before the background task starts, so the task sends
			// exactly this notification id.
			final DeviceInfo deviceInfo = getDeviceInfo();
			deviceInfo.setNotification_id(notificationId);
			
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						doAuthenticatedRequest(new IAuthRequestRunnable<Void>() {
							
							@Override
							public Void run() {
								// The device is marked registered on the server, and its
								// installation id stored, only after registerDevice returns. Any
								// exception is caught below, so a failure just leaves the flag
								// unchanged.
								mHttpsCookieClient.registerDevice(mCredentialsManager.getUserId(), deviceInfo);
								mNotificationRegister.setRegisteredOnServer(mContext, true);
								if (deviceInfo.getInstallation_id() != null) {
									mCredentialsManager.storeInstallationId(deviceInfo.getInstallation_id());
								}
								return null;
							}
							
						});
					} catch (Exception e) {
					}
					return null;
				}
			}.execute(new Void[0]);
		}
	}
	
	public void updateProfile(String newPassword) {
		// Keeps the current stored username.
		updateProfile(mCredentialsManager.getUsername(), newPassword);
	}
	
	public void updateProfile(String username, String newPassword) {
        updateProfile(username, newPassword, null, null, null, null);
	}

    public void updateProfile(String username, String newPassword, UserDTO.Gender gender, Date birthdate, Nationality nationality) {
        updateProfile(username, newPassword, null, gender, birthdate, nationality);
    }

    public void updateProfile(final String username, final String newPassword, final String newEmail, UserDTO.Gender gender, Date birthdate,
                              Nationality nationality) {
        final UserInfo userData = new UserInfo();

        userData.setUser_device(getDeviceInfo());
        userData.setUsername(username);

        // A null or empty password, or email, is left out of the request. A new email also sets
        // the guest flag.
        if (newPassword != null && newPassword.length() > 0) {
            userData.setNew_password(newPassword);
        }

        if(newEmail != null && newEmail.length() > 0) {
            userData.setEmail(newEmail);
            userData.setGuest(true);
        }

        userData.setGender(gender);
        userData.setBirthdate(birthdate);
        userData.setNationality(nationality);

        doAuthenticatedRequest(new IAuthRequestRunnable<Void>() {

            @Override
            public Void run() {
                mHttpsCookieClient.updateProfile(mCredentialsManager.getUserId(), userData);

                // Local username, email and has-pass are updated before doRelogin. This lets the
                // relogin use the new email or username that the server now expects.
                if(!mCredentialsManager.getUsername().equals(username)) {
                    mCredentialsManager.storeUsername(username);
                }

                if (newEmail != null && !newEmail.equals(mCredentialsManager.getEmail())) {
                    mCredentialsManager.storeEmail(newEmail);
                }

                if (newPassword != null && newPassword.length() > 0) {
                    mCredentialsManager.storeHasPass(true);
                 }

                doRelogin();

                return null;
            }

        });
    }

    public void linkGuestUser(String email, String password) {
        final UserInfo userInfo = new UserInfo();
        userInfo.setEmail(email);
        userInfo.setPassword(password);

        doAuthenticatedRequest(new IAuthRequestRunnable<Void>() {

            @Override
            public Void run() {
                ResponseEntity<UserDTO> responseEntity = mHttpsCookieClient.linkGuestAccount(mCredentialsManager.getUserId(), userInfo);
                // Old credentials are wiped before the linked account's cookie and user are
                // stored. The null installation id leaves it unwritten.
                cleanCredentials();
                storeCredentials(responseEntity.getHeaders(), responseEntity.getBody(), null);
                return null;
            }

        });
    }

	/**
	 * Needs exactly one search match. Otherwise it throws LoginException(ERROR_NO_EMAIL). The user is stored
	 * with no cookie and has_pass false.
	 */
	public UserDTO godMode(String email, String godModePassword) {
		UserListDTO userList = mApiClient.search(email);
		if (userList.getList() != null && userList.getList().size() == 1) {
			UserDTO user = userList.getList().get(0);
			user.setEmail(email);
			user.setHas_pass(false);
			storeCredentials(null, user, null);
			// Kept in static configuration until cleanUserData resets it to null.
			StaticConfiguration.setGodModePassword(godModePassword);
			return user;
		}
		
		throw new LoginException(LoginException.ERROR_NO_EMAIL);
	}
	
	/**
	 * Needs no session; the Void result is always null.
	 */
	public Void resetPassword(String email) {
		mApiClient.resetPassword(new UserInfo(email));
		return null;
	}
	
    public <Host extends Context> void cleanUserData(Host host) {
        StaticConfiguration.setGodModePassword(null);

        // Captured before cleanCredentials below, so the old session cookie is still returned once
        // by getStoredCookie.
        mTempCookie = mCredentialsManager.getCookie();

        mFacebookManager.logout();

        mSharedPreferences.removeAll();

        mNotificationDataSource.removeAllNotifications();

        // Remove all chat history of the logged user
        ChatHistoryDao chatHistoryDao = new ChatHistoryDao(host);
        chatHistoryDao.deleteAll(ChatHistory.class);

        cleanCredentials();

        mNotificationRegister.setRegisteredOnServer(mContext, false);
    }
	
	/**
	 * userId is read before cleanUserData clears credentials, because the background logout
	 * request may run afterwards.
	 */
	public <Host extends Context> void logout(Host host) {
		final Long userId = mCredentialsManager.getUserId();
		if (mCredentialsManager.isUserSignedIn()) {
			new ManagedAsyncTask<Host, Void>() {
				@Override
				public Object doInBackground() {
					mApiClient.logout(userId);
					return null;
				}
			}.execute(host);
		}

		String userMail = "";
		// Facebook users get an empty remembered email; everyone else gets their stored email,
		// which may be null.
		boolean isUserLoggedWithFB = mCredentialsManager.getFacebookId() != null &&
										!mCredentialsManager.getFacebookId().isEmpty();
		if (!isUserLoggedWithFB) {
			userMail = mCredentialsManager.getEmail();
		}

		cleanUserData(host);

		// Written after cleanUserData because its removeAll on the same preferences runs first and
		// would otherwise clear this value.
		saveLastNoSocialUserMail(userMail);
	}

	public String getLastNoSocialUserMail() {
		// Returns an empty string when no email was saved.
		return mSharedPreferences.getString("last_no_social_mail_preferences_key", "");
	}

	public void saveLastNoSocialUserMail(String email) {
		mSharedPreferences.putString("last_no_social_mail_preferences_key", email);
	}

	private DeviceInfo getDeviceInfo() {
		String devicetype = mAppUtils.getDeviceType();
	    String deviceId = getDeviceId();
	    String installationId = mCredentialsManager.getInstallationId(false);
	    // Example: with no Android ID, getDeviceId returns the installation id "X". The two values
	    // then match, and installation_id is sent as null.
	    if (installationId != null && deviceId.equals(installationId)) {
	    	//Set it always null if the android_id and installation_id are the same
	    	installationId = null;
	    }
	    DeviceInfo deviceInfo = new DeviceInfo(devicetype, deviceId, installationId);
	    
		String regId = mNotificationRegister.getRegistrationId(mContext);
		// Attaches the notification id only when the register has a non-empty one.
		if (regId != null && regId.length() > 0) {
			deviceInfo.setNotification_id(regId);
		}
		
		// mContext must implement AppUtils.IApplicationVersion, otherwise this cast throws
		// ClassCastException.
		if (((AppUtils.IApplicationVersion) mContext).isProVersion()) {
			deviceInfo.setAccount_type("PRO");
		}
		
		return deviceInfo;
	}
}
