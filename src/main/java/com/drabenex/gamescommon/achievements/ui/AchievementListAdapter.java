/*
 * Feeds a list of AchievementDTO into a ListView, one row per element, with row ids taken from
 * each DTO's id and only OBTAINED entries enabled for clicks. Rows are built by
 * AchievementItemView_.build when none is recycled and are re-bound on every getView call.
 */
package com.drabenex.gamescommon.achievements.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drabenex.gamescommon.datasource.dto.AchievementDTO;

import java.util.List;

public class AchievementListAdapter extends BaseAdapter {

	protected Context mContext;

	private List<AchievementDTO> mAchievements;

	public AchievementListAdapter(Context context,
			List<AchievementDTO> achievements) {
		mContext = context;
		mAchievements = achievements;
	}

	/**
	 * Replaces the list reference and notifies observers. Passing null makes the next getCount
	 * throw.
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
		// False because isEnabled differs per row, so the list asks isEnabled for each position.
		return false;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		AchievementItemView itemView;
		if (view == null) {
			itemView = AchievementItemView_.build(mContext);
		} else {
			// Recycled views are cast without a check, so only this adapter's rows may be handed
			// back.
			itemView = (AchievementItemView) view;
		}
		itemView.bind(getItem(position));

		return itemView;
	}

}
