/*
 * Keeps up to five recently searched users, newest first, as a UserListDTO stored as Gson JSON in
 * its own SharedPreferences file. afterInject loads it, addNewSearch and changeStateFavorite edit
 * the in-memory list and write it back through save, and clean resets both to an empty JSON
 * object.
 */
package com.drabenex.gamescommon.findfriend;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.login.datasource.dto.UserListDTO;
import com.drabenex.tools.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class RecentlySearchedManager {
	
	private static final int MAX_RECENTLY = 5;
	private static final String SHARED_PREFS_NAME = RecentlySearchedManager.class.getName();
	private static final String RECENTLY_SEARCHED = "Recently_searched";

	private UserListDTO userList;
	
	protected Context mContext;
	
	public void afterInject() {
		// The "{ }" default parses to a DTO whose list may be null, which is why the mutators
		// check getList before use.
		String recently = mContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).getString(RECENTLY_SEARCHED, "{ }");
		userList = AppUtils.getGson().fromJson(recently, UserListDTO.class);
	}
	
	public void addNewSearch(UserDTO userDTO) {
		if(userList == null || userList.getList() == null) {
			userList = new UserListDTO();
			userList.setList(new ArrayList<UserDTO>());
		}
		// Users that are not app users are not recorded.
		if (userDTO==null || userDTO.getIs_app_user()) {
			List<UserDTO> list = userList.getList();
			// remove relies on UserDTO.equals, so a repeat search moves the entry to the front
			// instead of duplicating it. Example: [A,B,C,D,E] plus C gives [C,A,B,D,E]; then
			// adding F gives six entries, trimmed to [F,C,A,B,D].
			list.remove(userDTO);
			list.add(0, userDTO);
			if(list.size() > MAX_RECENTLY) {
				list = list.subList(0, MAX_RECENTLY);
			}
			userList.setList(list);
			userList.setTotal((long) list.size());
			save();
		}
	}

	public void changeStateFavorite(Long userId, boolean isFavorite) {
		// Builds a probe user carrying only the id, so the match in the other overload depends on
		// UserDTO.equals.
		UserDTO user = new UserDTO(userId);
		user.setIsFavorite(isFavorite);
		changeStateFavorite(user);
	}
	
	public void changeStateFavorite(UserDTO user) {
		if(userList == null || userList.getList() == null) {
			return;
		}
		// Users not in the recent list are ignored, and nothing is saved.
		if(userList.getList().contains(user)) {
			userList.getList().get(userList.getList().indexOf(user)).setIsFavorite(user.isFavorite());
			save();
		}
	}
	
	private void save() {
		
		String userListJson = AppUtils.getGson().toJson(userList);
		
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();

		edit.putString(RECENTLY_SEARCHED, userListJson);
		edit.commit();
		// Reparses what was just written, so the in-memory list becomes a fresh copy matching
		// storage.
		String recently = sharedPreferences.getString(RECENTLY_SEARCHED, "{ }");
		userList =  AppUtils.getGson().fromJson(recently, UserListDTO.class);
		
	}

	public UserListDTO getRecentlySearched() {
		return userList;
	}

	public void clean() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();

		edit.putString(RECENTLY_SEARCHED, "{ }");
		edit.commit();
		userList =  AppUtils.getGson().fromJson("{ }", UserListDTO.class);
	}
	
	
}
