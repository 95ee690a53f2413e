/*
 * Spins a view around its vertical centre line once per second at constant speed, forever;
 * initialize must run first because it sets the pivot.
 */
package cn.zenbedex.captchalib.ui;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * Simple, endlessly repeating 3D rotation animation around the Y axis.
 */
public class Rotate3dAnimation extends Animation {

    private final Camera camera = new Camera();
    private int centerX;
    private int centerY;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2;
        centerY = height / 2;
        setDuration(1000);
        setInterpolator(new LinearInterpolator());
        setRepeatCount(INFINITE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final Matrix matrix = t.getMatrix();
        // Save and restore keep each frame's rotation from adding onto the last one on the shared
        // camera.
        camera.save();
        // 先按Y轴旋转
        camera.rotateY(360 * interpolatedTime);
        camera.getMatrix(matrix);

        // Shifting the centre to the origin before the rotation and back after makes the view turn
        // about its centre, not its left edge.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
        camera.restore();
    }
}
