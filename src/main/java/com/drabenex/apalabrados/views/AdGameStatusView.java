/*
 * Runs a ViewFlipper that holds a game status panel and, once a sponsor bitmap is supplied,
 * rotates between that panel and an inflated sponsor image every five seconds with a 3D turn about
 * the vertical axis. setSponsorImage adds the image as an extra child and starts flipping shortly
 * after, so setSponsorClickListener relies on it having run first with a non-null bitmap, since it
 * uses the image field that call fills. Updating the status while flipping rewinds to the first
 * child and restarts the cycle. Each incoming animation updates clickability so that only the
 * child being shown accepts clicks.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.utils.Logger;

public class AdGameStatusView extends ViewFlipper {
    private ImageView tournamentAd;

    public AdGameStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGameStatusText(Game game) {
        // The status panel is looked up among this flipper's descendants on each call rather than
        // cached.
        GameStatusView view = (GameStatusView)findViewById(R.id.game_status);
        if (this.isFlipping()) {
            // Rewinding to the first child and stopping before the update restarts the five-second
            // cycle from the beginning once flipping resumes.
            if (this.getDisplayedChild() != 0) this.setDisplayedChild(0);
            this.stopFlipping();
            view.setGame(game, true);
            this.startFlipping();
        } else {
            view.setGame(game, true);
        }
    }

    public void setSponsorImage(Bitmap bitmap) {
        // With a null bitmap nothing is added and flipping is never started here.
        if (bitmap == null) return;

        // Inflating with a null root means the layout's root parameters are not applied; addView
        // then gives the image the flipper's default parameters.
        tournamentAd = (ImageView)LayoutInflater.from(this.getContext()).inflate(R.layout.tournament_game_status, null);
        this.addView(tournamentAd);
        tournamentAd.setImageBitmap(bitmap);

        // Flipping starts from the message queue about 10 ms later rather than inline; the
        // rotation pivots are read from this view's width and height when startFlipping runs.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdGameStatusView.this.startFlipping();
            }
        }, 10);
    }

    /**
     * tournamentAd is only assigned by setSponsorImage with a non-null bitmap.
     */
    public void setSponsorClickListener(View.OnClickListener listener) {
        tournamentAd.setOnClickListener(listener);
    }

    @Override
    public void startFlipping() {
        // This only logs; the animations are still replaced and the superclass start is still
        // called.
        if (this.isFlipping()) {
            Logger.d("AddGameStatusView", "Can't start animation.. is already flipping");
        }

        // Fresh animations are built on every start, so they pick up the view's current size as
        // the rotation centre.
        this.setInAnimation(inFromRightAnimation());
        this.setOutAnimation(outToLeftAnimation());
        this.setFlipInterval(5000);
        super.startFlipping();
    }

    //region Animations
    private Animation inFromRightAnimation() {
        Animation inFromRight = getRotateAnimation(90, 0);
        inFromRight.setStartOffset(500);
        inFromRight.setAnimationListener(getStateChangerListener());

        return inFromRight;
    }

    private Animation outToLeftAnimation() {
        return getRotateAnimation(0, -90);
    }

    /**
     * Pivot is the centre of this view at call time; before the first layout both values are 0 and
     * the turn would pivot on the top-left corner. fillAfter keeps the final angle, and the
     * accelerate interpolator makes the turn speed up towards its end.
     */
    private Animation getRotateAnimation(float fromDegrees, float toDegrees) {
        final float centerX = this.getWidth() / 2.0f;
        final float centerY = this.getHeight() / 2.0f;
        Flip3dAnimation rotation = new Flip3dAnimation(fromDegrees, toDegrees, centerX, centerY);
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());

        return rotation;
    }

    /**
     * By the time an incoming animation starts, the flipper has already switched its current view,
     * so only that child stays clickable and the outgoing one stops taking clicks.
     */
    public Animation.AnimationListener getStateChangerListener() {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                for(int i=0; i < AdGameStatusView.this.getChildCount(); i++) {
                    View view = AdGameStatusView.this.getChildAt(i);
                    view.setClickable(view.equals(AdGameStatusView.this.getCurrentView()));
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    //endregion

    private class Flip3dAnimation extends Animation {
        /**
         * Angle endpoints and pivot are fixed at construction; only the camera is created later,
         * when the animation is initialized.
         */
        private final float mFromDegrees;
        private final float mToDegrees;
        private final float mCenterX;
        private final float mCenterY;
        private Camera mCamera;

        public Flip3dAnimation(float mFromDegrees, float mToDegrees, float mCenterX, float mCenterY) {
            this.mFromDegrees = mFromDegrees;
            this.mToDegrees = mToDegrees;
            this.mCenterX = mCenterX;
            this.mCenterY = mCenterY;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            mCamera = new Camera();
        }

        /**
         * The angle is interpolated linearly over the interpolated time, e.g. from 90 to 0 at 0.5
         * gives 45°. Camera.rotateY builds a rotation about the origin, so the matrix is shifted
         * to put the centre at the origin before rotating and back again after. save and restore
         * keep the camera from accumulating rotation between frames.
         */
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            final float fromDegrees = mFromDegrees;
            float degrees = fromDegrees + ((mToDegrees - fromDegrees) * interpolatedTime);

            final float centerX = mCenterX;
            final float centerY = mCenterY;
            final Camera camera = mCamera;

            final Matrix matrix = transformation.getMatrix();

            camera.save();
            camera.rotateY(degrees);
            camera.getMatrix(matrix);
            camera.restore();

            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }



}
