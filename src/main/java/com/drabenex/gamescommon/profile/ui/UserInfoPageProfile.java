/*
 * Compact profile block that inflates its layout in the constructor. Through loadData it shows the
 * user's username via setUsernameWithArroba and the user's nationality.
 */
package com.drabenex.gamescommon.profile.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.tools.nationality.NationalityManager;
import com.drabenex.tools.widget.CustomFontTextView;
import com.drabenex.tools.widget.UsernameCustomFontTextView;

public class UserInfoPageProfile extends LinearLayout {

	protected CustomFontTextView description;
	protected UsernameCustomFontTextView username;
	protected CustomFontTextView nationality;

	public UserInfoPageProfile(final Context context) {
		super(context);
		initViews();
	}

	public UserInfoPageProfile(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.user_info_page_profile, this);
		description = (CustomFontTextView) findViewById(R.id.description);
		username  = (UsernameCustomFontTextView) findViewById(R.id.username);
		nationality = (CustomFontTextView) findViewById(R.id.nationality);
	}

	public void loadData(final UserDTO user) {
        // A null user leaves all views untouched.
        if (user == null) {
            return;
        }
		username.setUsernameWithArroba(user.getUsername());

		// The nationality row is hidden when the user has none or when NationalityManager returns
		// an empty name for it. It is shown only with a non-empty name.
		if(user.getNationality() == null){
			nationality.setVisibility(GONE);
		}else {
			String nationalityString = NationalityManager.getName(getContext(), user.getNationality());
			if (TextUtils.isEmpty(nationalityString)) {
				nationality.setVisibility(GONE);
			} else {
				nationality.setText(nationalityString);
				nationality.setVisibility(VISIBLE);
			}
		}
	}
}
