/*
 * Records the turn a reward video was watched and decides which turns get the reward.
 */
package com.drabenex.apalabrados.domain.video_reward;

public class VideoReward {

    /**
     * MIN_VALUE marks "never watched".
     */
    private int watchedAt = Integer.MIN_VALUE;

    public void setWatchedAt(int watchedAt) {
        this.watchedAt = watchedAt;
    }

    public boolean isRewardEnabled(int senderTurn) {
        // && binds before ||: turns 0 and 1 need a watch, and the window alone covers watchedAt to
        // watchedAt+4, e.g. 6 enables 6 to 10.
        return wasWatched() && isFirstRound(senderTurn) || isInWatchedPeriod(senderTurn);
    }

    public boolean isFirstTurnWithoutReward(int senderTurn) {
        // True only at watchedAt+6, e.g. turn 12 after a watch at 6.
        return wasWatched() && getLastTurn() + 2 == senderTurn;
    }

    private int getLastTurn() {
        return watchedAt + 4;
    }

    private boolean isInWatchedPeriod(int senderTurn) {
        return   senderTurn >= watchedAt && senderTurn <= getLastTurn();
    }

    private boolean wasWatched() {
        return watchedAt != Integer.MIN_VALUE;
    }

    private boolean isFirstRound(int senderTurn) {
        return senderTurn == 0 || senderTurn == 1;
    }

}
