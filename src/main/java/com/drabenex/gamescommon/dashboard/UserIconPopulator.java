package com.drabenex.gamescommon.dashboard;

/**
 * This class has been deprecated.
 */
@Deprecated
public class UserIconPopulator {

	/**
	 * Callbacks for loading a user's icon, a waiting user's icon, or a random one.
	 */
	public interface IDefaultIcon {
		public void loadUser( String aUserId );
		public void loadWaitingUser( String aUserId );
		public void loadRandomUser();
	}

}
