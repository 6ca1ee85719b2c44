/*
 * Callbacks for a social action: open a web login page, then report an error or completion by
 * protocol.
 */
package com.drabenex.apalabrados;

@Deprecated
public interface ISocialHandler {
	public void performWebLogin(String url);
	public void onSocialActionError(String protocol, String message);
	public void onSocialActionComplete(String protocol, String type, String userId, String message);
}
