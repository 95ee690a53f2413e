/*
 * A white rounded card with a spinning image, inflated from a layout into this LinearLayout. init
 * inflates and styles it. startSpin gives the image an endless rotation. release stops the
 * rotation and removes the inflated root from its parent. CaptchaDialog creates one per
 * showLoading and releases it in hideLoading.
 */
package cn.zenbedex.captchalib.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenbedex.captchalib.R;
import cn.zenbedex.captchalib.config.StringConfig;

/**
 * 加载中视图
 */
public class LoadingView extends LinearLayout {
    private View rootView;
    private ImageView spinner;

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        // Inflating with this as the attached root returns this view itself, so rootView is the
        // LoadingView, and release removes the whole view from the dialog.
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.td_simpledialog, this);
        // Uses the same level value that the web view uses for its corner radius.
        rootView.setBackground(createRoundedBackground(StringConfig.getLevel()));
        spinner = rootView.findViewById(R.id.img);
    }

    public void startSpin() {
        // Rotates about the center, one turn per 1600 ms, repeating until release clears it.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1600);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        this.spinner.setAnimation(rotateAnimation);
    }

    public void release() {
        if (this.spinner != null) {
            this.spinner.clearAnimation();
            this.spinner = null;
        }
        // rootView is cleared only when it still had a parent.
        if (this.rootView != null && this.rootView.getParent() != null) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
            this.rootView = null;
        }
    }

    public static GradientDrawable createRoundedBackground(int radius) {
        // Eight values give an x and y radius for each of the four corners, all equal here.
        float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(radii);
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setStroke(0, 0);
        return gradientDrawable;
    }
}
