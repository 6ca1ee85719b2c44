/*
 * Hosts the shared account settings fragment, with an up arrow and no title in the action bar. It
 * keeps a reference to the attached AccountFragment. That lets both the back button and the up
 * arrow first offer to save edits in progress before leaving.
 */
package com.drabenex.apalabrados.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.drabenex.apalabrados.BaseActivity;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.settings.ui.AccountFragment;
import com.drabenex.gamescommon.settings.ui.AccountFragment_;

import org.androidannotations.annotations.Bean;

public class AccountActivity extends BaseActivity implements AccountFragment.Callbacks {

	@Bean
	CredentialsManager mCredentialsManager;
	AccountFragment fragment;

	public static Intent getIntent(Context context) {
		// Targets the generated AccountActivity_ subclass, which AndroidAnnotations needs to
		// inject @Bean fields such as mCredentialsManager.
		return new Intent(context, AccountActivity_.class);
	}

	@Override
	protected Fragment getInitialContent() {
		return AccountFragment_.getNewFragment();
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		// Keeps only AccountFragment instances; every fragment is still passed on to the
		// superclass.
		if (fragment instanceof AccountFragment) {
			this.fragment = (AccountFragment) fragment;
		}
		super.onAttachFragment(fragment);
	}

	@Override
	protected void configureActionBar(ActionBar actionBar) {
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up is routed through onBackPressed so the unsaved-changes check applies to it too.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// The fragment is null until one attaches; while it reports edits in progress, back shows
		// the save dialog instead of closing.
		if (fragment != null && fragment.isModifyingInfo()) {
			fragment.showSaveChangesDialog();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onAccountChanged() {
	}

	@Override
	public void onProfileUpdated() {
	}

	@Override
	public void playSound(int soundId) {

	}


}
