package com.rendalix.coreapplication.controller;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a card about its vertical axis. Half way through, fromView is hidden and toView shown, so
 * the second half shows the other face.
 */
public class FlipAnimation extends Animation {

    private Camera camera;

    private View fromView;
    private View toView;

    private float centerX;
    private float centerY;

    /**
     * Sign of the turn; reverse() flips it so the card turns back the way it came.
     */
    private boolean forward = true;
    /**
     * Set once the faces have been swapped, so they are swapped only once per run.
     */
    private boolean facesSwapped = false;

    public FlipAnimation(View fromView, View toView) {
        this.fromView = fromView;
        this.toView = toView;
        camera = new Camera();

        setDuration(500);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Swaps the two faces and the direction of the turn.
     */
    public void reverse() {
        forward = !forward;
        View switchView = toView;
        toView = fromView;
        fromView = switchView;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2;
        centerY = height / 2;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = 180.0f * interpolatedTime;

        if (interpolatedTime >= 0.5f) {
            // The back face turns the last 90 degrees from -90 to 0, so it is not mirrored.
            degrees -= 180.0f;
            if (!facesSwapped) {
                fromView.setVisibility(View.GONE);
                toView.setVisibility(View.VISIBLE);
                facesSwapped = true;
            }
        }

        if (forward) {
            degrees = -degrees;
        }

        final Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
