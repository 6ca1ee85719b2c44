/*
 * Singleton data source for game chat. Each public method runs a chat client call inside the base
 * class's authenticated-request wrapper, passing the current user id from the credentials manager
 * and the given game id. After injection the client is given the base's RestTemplate and the URL
 * manager's base URL, and the injected login and credential beans are copied into base fields.
 * refreshBaseURL has to be called again when the base URL changes, because the client keeps its
 * own copy.
 */
package com.drabenex.gamescommon.chat.datasource;

import android.content.Context;

import com.drabenex.gamescommon.DrabenexGamesDataSource;
import com.drabenex.gamescommon.chat.datasource.client.ChatClient;
import com.drabenex.gamescommon.chat.datasource.dto.MessageDTO;
import com.drabenex.gamescommon.chat.datasource.dto.MessageListDTO;
import com.drabenex.gamescommon.chat.datasource.errorhandler.ChatErrorHandler;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.tools.api.datasource.APIDataSource;
import com.drabenex.tools.api.datasource.URLManager;
import com.drabenex.tools.api.errorhandler.APIErrorHandler;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.rest.RestService;
import com.googlecode.androidannotations.api.Scope;

@EBean(scope = Scope.Singleton)
public class ChatDataSource extends DrabenexGamesDataSource {

	protected Context mContext;

	@Bean
	protected URLManager mURLManager;

	@Bean
	protected LoginDataSource loginDataSource;

	@Bean
	protected CredentialsManager credentialsManager;

	@RestService
	protected ChatClient client;

	@AfterInject
	public void afterInject(){
		// The client drops its own RestTemplate for the base's, so chat requests use whatever the
		// base configured on that template.
		client.setRestTemplate(getRestTemplate());
		refreshBaseURL();
		// The base's relogin and cookie read these.
		mLoginDataSource = loginDataSource;
		mCredentialsManager = credentialsManager;
	}

	protected LoginDataSource getLoginDataSource() {
		return loginDataSource;
	}

	protected CredentialsManager getCredentialsManager() {
		return credentialsManager;
	}

	@Override
	protected APIErrorHandler getErrorHandler() {
		// A new handler is built on each call; it turns client-side HTTP errors into
		// ChatException.
		return new ChatErrorHandler();
	}

	/**
	 * Call again whenever the URL manager's base URL changes, since the client keeps the string it
	 * was last given.
	 */
	public void refreshBaseURL() {
		client.setRootUrl(mURLManager.getBaseURL());

	}

	public MessageListDTO getChatMessages(final long gameId){
		return doAuthenticatedRequest(new APIDataSource.IAuthRequestRunnable<MessageListDTO>() {
			@Override
			public MessageListDTO run() {
				// The user id is read each time run executes, not captured when the runnable is
				// built.
				MessageListDTO dto = client.getChatMessages(credentialsManager.getUserId(), gameId);
				return dto;
			}
		});
	}

	public MessageListDTO resetChatAlerts(final long gameId) {
		return doAuthenticatedRequest(new APIDataSource.IAuthRequestRunnable<MessageListDTO>() {
			@Override
			public MessageListDTO run() {
				MessageListDTO dto = client.resetChatAlert(credentialsManager.getUserId(), gameId);
				return dto;
			}
		});
	}

	/**
	 * Nothing is returned: the Void runnable yields null, and the wrapper's result is discarded.
	 */
	public void postChatMessage(final long gameId, final String message){
		doAuthenticatedRequest(new APIDataSource.IAuthRequestRunnable<Void>() {
			@Override
			public Void run() {
				// The text is wrapped in a MessageDTO, which becomes the POST body in ChatClient_.
				MessageDTO newMessage = new MessageDTO();
				newMessage.setMessage(message);
				client.postChatMessage(credentialsManager.getUserId(), gameId, newMessage);
				return null;
			}
		});
	}
}
