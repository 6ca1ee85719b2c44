/*
 * Feeds a list of AchievementDTO into a grid, one cell per list element, with item ids taken from
 * each DTO's id and only OBTAINED entries reported as enabled for clicks. A cell is built through
 * AchievementGridItemView_.build when none is recycled, and bind refreshes it on every getView
 * call.
 */
package com.drabenex.gamescommon.achievements.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drabenex.gamescommon.datasource.dto.AchievementDTO;

import java.util.List;

public class AchievementGridAdapter extends BaseAdapter {

	protected Context mContext;

	private List<AchievementDTO> mAchievements;

	public AchievementGridAdapter(Context context,
			List<AchievementDTO> achievements) {
		mContext = context;
		mAchievements = achievements;
	}

	/**
	 * Swaps the list reference and tells observing views to re-query count and items. The list
	 * must be non-null, since getCount calls size on it.
	 */
	public void updateAchievements(List<AchievementDTO> newAchievements) {
		mAchievements = newAchievements;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mAchievements.size();
	}

	@Override
	public AchievementDTO getItem(int position) {
		return mAchievements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mAchievements.get(position).getId();
	}

	@Override
	public boolean isEnabled(int position) {
		return (mAchievements.get(position).getStatus() == AchievementDTO.Status.OBTAINED);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False because isEnabled varies per position, so the grid has to ask isEnabled for each
		// cell.
		return false;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		AchievementGridItemView itemView;
		// A null view means there is no cell to recycle, so a new one is built. A recycled view is
		// cast without a check, so only this adapter's cells may come back here.
		if (view == null) {
			itemView = AchievementGridItemView_.build(mContext);
		} else {
			itemView = (AchievementGridItemView) view;
		}
		itemView.bind(getItem(position));

		return itemView;
	}

}
