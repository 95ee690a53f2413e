/*
 * Shows a captcha page in a JsWebView inside a dialog window. The constructor creates the web
 * view, wires a JS bridge and starts loading the page. onCreate places the view, hidden, in a
 * centered layout sized from width and height in dp. updateLayout fits it to the screen and posts
 * a ScaleRunnable to set the page scale. showLoading overlays a spinner, and animateIn later grows
 * the web view from the spinner's size. Web view callbacks and cancel go to the Listener. release
 * tears down the bridge and web view and drops the listener.
 */
package cn.zenbedex.captchalib.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.zenbedex.captchalib.R;
import cn.zenbedex.captchalib.bridge.TDJsBridge;
import cn.zenbedex.captchalib.codec.MessageTable;
import cn.zenbedex.captchalib.config.StringConfig;
import cn.zenbedex.captchalib.util.Logger;

/**
 * 图形验证码弹窗
 */
public class CaptchaDialog extends Dialog implements JsWebView.Callback {
    /**
     * Default size in dp, converted to pixels with the display density.
     */
    private static final int DEFAULT_WIDTH = 350;
    private static final int DEFAULT_HEIGHT = 380;
    /**
     * Minimum margin in dp to keep on each side before the web view is shrunk to fit the screen.
     */
    private static final float PADDING_DP = 20f;
    /**
     * Package-visible for ScaleRunnable; set to null by release, which is why every reader checks
     * it.
     */
    JsWebView webView;
    private int width;
    private int height;
    private TDJsBridge jsBridge;
    private LoadingView loadingView;
    /**
     * Package-visible so CancelListener can report a cancel; null until setListener and again
     * after release.
     */
    Listener listener;



    public CaptchaDialog(Context context, String arg) {
        this(context, arg, DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    public CaptchaDialog(Context context, String arg, int width, int height) {
        super(context, R.style.td_dialog_style);
        this.width = width;
        this.height = height;
        this.webView = new JsWebView(context);
        // The same level value gives LoadingView its corner radius, so the spinner card and the
        // page have matching corners.
        this.webView.setCornerRadius(StringConfig.getLevel());
        this.jsBridge = new TDJsBridge(this.webView, new JsBridgeHandler(this));
        this.webView.setCallback(this);
        this.webView.loadUrl(MessageTable.LABEL_FIFTEEN);
        // The bridge is exposed to page scripts under the name returned by decodeBase64.
        this.webView.addJavascriptInterface(this.jsBridge, decodeBase64(""));
        // buildLayer is valid only on an attached view, hence the guard; a view that was just
        // constructed is normally not attached.
        if (this.webView.isAttachedToWindow()) {
            this.webView.buildLayer();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * In this class, onError receives web view errors and cancels, and onResult receives the load
     * time and is followed by onFinish.
     */
    public interface Listener {
        void onReady();
        String getData();
        void onFinish();
        void onError(int code, String message);
        void onResult(long loadTime);
        void onMessage(String data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.windowAnimations = R.style.td_dialog_animation;
        // Kept invisible until animateIn makes it visible.
        this.webView.setVisibility(View.INVISIBLE);
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setGravity(Gravity.CENTER);
        // Content size is dp times density, e.g. 350 dp at density 3 gives 1050 px.
        setContentView(relativeLayout, createLayoutParams());
        relativeLayout.addView(this.webView);
        updateLayout();

        setOnCancelListener(new CancelListener(this));
    }

    /**
     * Centers the spinner over the content and blocks both back-key and outside-touch cancel;
     * hideLoading does not turn cancel back on.
     */
    public void showLoading() {
        this.loadingView = new LoadingView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addContentView(this.loadingView, params);
        this.loadingView.startSpin();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void hideLoading() {
        if (this.loadingView != null) {
            this.loadingView.release();
            this.loadingView = null;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Done on every dismiss, so callers need not hide the spinner first.
        hideLoading();
    }

    public void animateIn() {
        // The start scale is 80% of the spinner's size relative to the web view. For example, a
        // 200 px spinner on a 1000 px web view starts at 0.2 × 0.8 = 0.16 and grows to 1.0 about
        // the center over 300 ms. With no spinner the start scale is 0.
        float loadingWidth = 0.0f;
        float loadingHeight = 0.0f;
        if (this.loadingView != null) {
            loadingWidth = this.loadingView.getWidth();
            loadingHeight = this.loadingView.getHeight();
        }
        ScaleAnimation scaleAnimation = new ScaleAnimation(loadingWidth / this.webView.getWidth() * 0.8f, 1.0f, loadingHeight / this.webView.getHeight() * 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        // Keeps the final full scale applied after the animation ends.
        scaleAnimation.setFillAfter(true);
        this.webView.startAnimation(scaleAnimation);
        this.webView.setVisibility(View.VISIBLE);
    }

    public FrameLayout.LayoutParams createLayoutParams() {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        float remWidth = this.width * displayMetrics.density;
        float remHeight = this.height * displayMetrics.density;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) remWidth, (int) remHeight);
        params.gravity = Gravity.CENTER;
        return params;
    }

    private void updateLayout() {
        if (this.webView != null) {
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            float scaledWidth = this.width * displayMetrics.density;
            float newHeight = this.height * displayMetrics.density;
            // Covers both sides: at density 3, 20 dp × 2 gives 120 px.
            float padding = displayMetrics.density * PADDING_DP * 2.0f;
            boolean landscape = displayMetrics.widthPixels > displayMetrics.heightPixels;
            float newWidth;
            // Shrink to the screen, keeping the aspect ratio, when the margin left is too small
            if (!(displayMetrics.widthPixels - scaledWidth < padding) && !(displayMetrics.heightPixels - newHeight < padding)) {
                newWidth = scaledWidth;
            } else if (landscape) {
                newHeight = displayMetrics.heightPixels - padding;
                newWidth = newHeight / this.height * this.width;
            } else {
                // In portrait the width is fitted: with widthPixels 1080 at density 3 (scaled
                // 1050, margin 30 < 120), newWidth is 960 and newHeight is 960 / 350 × 380 ≈ 1042
                // px.
                newWidth = displayMetrics.widthPixels - padding;
                newHeight = newWidth / this.width * this.height;
            }
            // With no shrink the ratio is 1, giving 100 × density + 1 (301 at density 3). The
            // portrait example gives 960 / 1050 × 300 + 1 ≈ 275.
            int scalePercent = (int) (newWidth / scaledWidth * 100.0f * displayMetrics.density + 1.0f);
            ViewGroup.LayoutParams layoutParams = this.webView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams((int) newWidth, (int) newHeight);
            } else {
                layoutParams.height = (int) newHeight;
                layoutParams.width = (int) newWidth;
            }
            this.webView.setLayoutParams(layoutParams);
            // Posted to the view's queue, so the scale is set on the UI thread after the new
            // layout params are applied.
            this.webView.post(new ScaleRunnable(this, scalePercent));
        }
    }

    /**
     * New size is in dp; the layout is redone only when a dimension actually changes.
     */
    public void setSize(int width, int height) {
        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            updateLayout();
        }
    }

    public void render(String arg) {
        Logger.info(decodeBase64(""));
        // Does nothing after release, since webView is then null.
        if (this.webView != null) {
            this.webView.evaluateJavascript("javascript:render('" + arg + "", null);
        }
    }

    @Override
    public void onError(int code, String message) {
        if (this.listener != null) {
            this.listener.onError(code, message);
        }
    }

    @Override
    public void onResult(long loadTime) {
        // The listener gets onResult first and onFinish second.
        dispatchCallback(loadTime);
        if (this.listener != null) {
            this.listener.onFinish();
        }
    }

    private void dispatchCallback(long loadTime) {
        if (this.listener != null) {
            this.listener.onResult(loadTime);
        }
    }

    /**
     * Destroys the bridge first, then detaches the web view from its parent before destroying it.
     * Fields are nulled, so a second call does nothing.
     */
    public void release() {
        if (this.jsBridge != null) {
            this.jsBridge.destroy();
            this.jsBridge = null;
        }
        if (this.webView != null) {
            this.webView.clearAnimation();
            if (this.webView.getParent() != null) {
                ((ViewGroup) this.webView.getParent()).removeView(this.webView);
            }
            this.webView.destroy();
            this.webView = null;
        }
        this.listener = null;
    }

    /**
     * Converts the input from hex pairs into bytes, then undoes a chained XOR in which each byte
     * also depends on the previous input byte and a key derived from seed. Returns null on any
     * exception.
     */
    public static String decode(String hexStr, int seed) {
        try {
            int iLen = hexStr.length() / 2;
            char[] stringChar = hexStr.toCharArray();
            byte[] resulBytes = new byte[iLen];
            for (int i = 0; i < resulBytes.length; i++) {
                resulBytes[i] = (byte) ((("".indexOf(stringChar[i * 2]) << 4) | "".indexOf(stringChar[(i * 2) + 1])));
            }
            byte _key = (byte) (seed ^ 0x6b);
            byte nextOut = (byte) (resulBytes[0] ^ 0x4c);
            resulBytes[0] = nextOut;
            for (int j = 1; j < resulBytes.length; j++) {
                byte in = resulBytes[j];
                resulBytes[j] = (byte) (nextOut ^ in ^ _key);
                nextOut = in;
            }
            return new String(resulBytes, "utf-8");
        } catch (Exception exp) {
            exp.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the input and XORs it with a repeating keyword; any failure returns null.
     */
    public static String decodeBase64(String decodeKey) {
        try {
            String keyWord = "";
            byte[] _base64Byte = Base64.decode(decodeKey, 0);
            byte[] _baKeyword = keyWord.getBytes();
            byte[] out = _base64Byte;
            int i = 0;
            int _baKeywordIndex = 0;
            while (i < out.length) {
                int _baKeywordIndex2 = _baKeywordIndex + 1;
                out[i] = (byte) (out[i] ^ _baKeyword[_baKeywordIndex % _baKeyword.length]);
                i++;
                _baKeywordIndex = _baKeywordIndex2;
            }
            return new String(out, "utf-8");
        } catch (Exception e) {
            return null;
        }
    }
}
