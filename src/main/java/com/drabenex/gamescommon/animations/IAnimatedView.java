package com.drabenex.gamescommon.animations;

/**
 * A container of animations in the form of a ViewGroup so it can be added to the view hierarchy.
 * 
 */
public interface IAnimatedView {

	/**
	 * The type of animation. INFINITE = looping until the view is stopped. ONESHOT: the animation is played once.
	 */
	public enum AnimatedViewType {
		INFINITE, ONESHOT
	}

	/**
	 * Different stages the animation can be in: EMPTY - no data loaded yet. PRE_LOADED - the animation is ready
	 * to be played but has been paused. LOADED - the animation is stopped and waiting to be played. PLAYING -
	 * the animation is playing.
	 */
	public enum AnimatedViewState {
		/**
		 * AnimatedView starts in EMPTY, and its stop() always sets LOADED, whatever the previous
		 * state was.
		 */
		EMPTY, PRE_LOADED, LOADED, PLAYING
	}

}
