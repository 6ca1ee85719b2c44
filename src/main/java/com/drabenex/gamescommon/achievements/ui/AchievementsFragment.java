/*
 * Shows every achievement in two interchangeable forms, a list and a grid, held in a ViewSwitcher,
 * with a matching header switcher and an optional header. onViewCreated looks up the views.
 * afterInject then needs those views and the manager set; it sets the header, asks
 * AchievementsManager for achievements, and fills both adapters from the returned list and from
 * the listener. Both adapters receive the same list object and share this fragment as their click
 * listener, and clicking an obtained achievement asks the manager to show it.
 */
package com.drabenex.gamescommon.achievements.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.datasource.dto.AchievementDTO;
import com.drabenex.tools.navigation.NavigationFragment;

import java.util.List;

public class AchievementsFragment extends
		NavigationFragment<AchievementsFragment.Callbacks> implements
		AdapterView.OnItemClickListener {
	public interface Callbacks {
	}

	protected ListView achievementsList;
	protected ViewSwitcher headerViewSwitcher;
	protected GridView achievementsGrid;
	protected ViewSwitcher viewSwitcher;
	protected View header;

	/**
	 * Not assigned in this class, yet afterInject and onItemClick dereference it, so it must be
	 * set before either runs.
	 */
	AchievementsManager mAchievementsManager;
	CommonDataSource mCommonDataSource;

	private AchievementListAdapter mListAdapter = null;
	private AchievementGridAdapter mGridAdapter = null;

	/**
	 * Read in afterInject; false hides the header with GONE, so the header takes no layout space.
	 */
	protected boolean showHeader = true;

	/**
	 * These child indexes serve both viewSwitcher and headerViewSwitcher, so the two switchers
	 * must order their children the same way.
	 */
	final int LIST_VIEW = 0;
	final int GRID_VIEW = 1;

	@Override
	public Callbacks getDummyCallbacks() {
		return new Callbacks() {
		};
	}

	public static Fragment getNewFragment() {
		Fragment fragment = AchievementsFragment_.builder()
				.build();
		return fragment;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		achievementsList = (ListView) view.findViewById(R.id.achievements_list);
		headerViewSwitcher = (ViewSwitcher) view.findViewById(R.id.achievements_header_view_switcher);
		achievementsGrid = (GridView) view.findViewById(R.id.achievements_grid);
		viewSwitcher = (ViewSwitcher) view.findViewById(R.id.achievements_view_switcher);
		header = view.findViewById(R.id.achievements_header);
	}

	/**
	 * Must run after onViewCreated, because header and viewSwitcher are null before it. It ends on
	 * the list (child 0) whatever view was shown before.
	 */
	void afterInject() {

		// If we want to show it on the standalone view or not
		if (!showHeader)
			header.setVisibility(View.GONE);
		else
			header.setVisibility(View.VISIBLE);

		// Request the callback
		List<AchievementDTO> achievements = mAchievementsManager
				.getAllAchievements(new AchievementsManager.IAchievementsListener() {
					@Override
					public void onAchievementsReceived(
							List<AchievementDTO> achievementList) {
						// A list delivered here goes through the same path as the returned one, so
						// a second call updates the adapters built by the first.
						populateAchievements(achievementList);
					}
				});

		// We can populate with the cached achievements right away
		if (achievements != null) {
			// A null return means nothing can be shown yet, so the views stay empty until the
			// listener delivers a list.
			populateAchievements(achievements);
		}

		// Show the list view
		viewSwitcher.setDisplayedChild(0);
	}

	/**
	 * Each adapter is created and wired to this click listener only on the first call. Later calls
	 * just swap the list and notify, so the listener is not set twice.
	 */
	private void populateAchievements(List<AchievementDTO> achievementList) {

		// First we will create the list items
		if (mListAdapter == null) {
			mListAdapter = new AchievementListAdapter(getActivity(),
					achievementList);
			achievementsList.setAdapter(mListAdapter);
			achievementsList.setOnItemClickListener(this);
		} else {
			mListAdapter.updateAchievements(achievementList);
		}

		// Now we will create the grid items
		if (mGridAdapter == null) {
			mGridAdapter = new AchievementGridAdapter(getActivity(),
					achievementList);
			achievementsGrid.setAdapter(mGridAdapter);
			achievementsGrid.setOnItemClickListener(this);
		} else {
			mGridAdapter.updateAchievements(achievementList);
		}
	}

	/**
	 * Moves both switchers to child 1 so the header matches the grid.
	 */
	public void viewAcheivementGridClicked() {
		viewSwitcher.setDisplayedChild(GRID_VIEW);
		headerViewSwitcher.setDisplayedChild(GRID_VIEW);
	}

	public void viewAcheivementListClicked() {
		viewSwitcher.setDisplayedChild(LIST_VIEW);
		headerViewSwitcher.setDisplayedChild(LIST_VIEW);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both adapters return an AchievementDTO from getItem, so this cast holds for the list and
		// the grid alike.
		AchievementDTO achievement = (AchievementDTO) parent
				.getItemAtPosition(position);
		// The adapters already disable unobtained entries, but the status is checked again here
		// before the manager is asked to show one.
		if (achievement.getStatus() == AchievementDTO.Status.OBTAINED) {
			mAchievementsManager.showNewAchievementView(achievement);
		}
	}
}
