/*
 * Restores a moving view when its translate animation ends: the traveler is shown, the decoy is
 * hidden, and the decoy's background is dropped shortly after.
 */
package com.drabenex.apalabrados.ui.game.animation.listener;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

public class OnTranslateAnimationListener implements Animation.AnimationListener {

    private final View  traveler;
    private       View  decoy;

    public OnTranslateAnimationListener(View traveler, View decoy) {
        super();
        this.traveler = traveler;
        this.decoy = decoy;
    }

    public void onAnimationEnd(Animation animation) {
        traveler.setVisibility(View.VISIBLE);
        decoy.setVisibility(View.GONE);

        // The no-argument Handler posts to the looper of the thread that runs onAnimationEnd, and
        // clears the background 10 ms after the decoy has already been set to GONE.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                decoy.setBackgroundDrawable(null);
            }
        }, 10);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

}
