/*
 * Static holder for the row last given to assignView, so its options can be checked or closed from
 * anywhere.
 */
package com.drabenex.apalabrados.views;

public class GameOptionViewHelper {
	
	private static GameItemView resignableItem;
	
	public static void hideOptions() {
		if(resignableItem != null)
			resignableItem.hideGameOptions();
		resignableItem = null;
	}
	
	public static boolean isShowingGameOptions() {
		return resignableItem != null && resignableItem.isShowingGameOptions();
	}
	
	public static void assignView(GameItemView itemView) {
		resignableItem = itemView;
	}

}
