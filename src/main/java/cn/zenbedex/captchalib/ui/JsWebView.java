/*
 * A WebView set up for the captcha page, with JavaScript on and caching, zoom, scrolling and file
 * access off. Every touch is appended to a log as the time since the first touch, joined to the
 * pressure by a decoded separator. A second ACTION_DOWN within 300 ms is refused. When a corner
 * radius is set, onDraw erases the area outside a rounded rectangle. dispatchError and
 * dispatchResult forward to a single Callback. destroy removes a JS interface and turns JavaScript
 * off before the base teardown.
 */
package cn.zenbedex.captchalib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Base64;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import cn.zenbedex.captchalib.webview.CaptchaWebViewClient;
import cn.zenbedex.captchalib.webview.ConsoleClient;

public class JsWebView extends WebView {
    private Callback callback;
    /**
     * Time of the last ACTION_DOWN, used by the 300 ms repeat filter.
     */
    private long lastClickTime = 0;
    private int viewHeight;
    private int viewWidth;
    private int cornerRadius = 0;
    /**
     * Only appended to here; it grows for the life of the view.
     */
    private ArrayList touchLog;
    /**
     * Set on the first touch and never reset, so every log entry is relative to that touch.
     */
    private long lastTouchTime = 0;

    public interface Callback {
        void onError(int code, String message);

        void onResult(long loadTime);
    }

    public JsWebView(Context context) {
        super(context);
        setupWebView();
    }

    private void setupWebView() {
        setWebViewClient(new CaptchaWebViewClient());
        setWebChromeClient(new ConsoleClient());
        this.touchLog = new ArrayList();
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setScrollContainer(false);
        setLongClickable(false);
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAppCacheEnabled(false);
        // Every load is fetched fresh, not from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // With overview mode, the page is laid out to the view width; CaptchaDialog later sets the
        // initial scale through ScaleRunnable.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(false);
        configureSettings(webSettings);
    }

    private void configureSettings(WebSettings settings) {
        settings.setAllowFileAccess(false);
        // Interfaces under decoded names are removed when the view is set up, before CaptchaDialog
        // adds its bridge.
        removeJavascriptInterface(decodeBase64(""));
        removeJavascriptInterface(decode("", 66));
        removeJavascriptInterface(decode("", 41));
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List getTouchLog() {
        return this.touchLog;
    }

    public void dispatchError(int code, String message) {
        if (this.callback != null) {
            this.callback.onError(code, message);
        }
    }

    public void dispatchResult(long loadTime) {
        if (this.callback != null) {
            this.callback.onResult(loadTime);
        }
    }

    @Override
    public void destroy() {
        try {
            // Any exception is ignored so that teardown continues.
            removeJavascriptInterface(decode("", 14));
        } catch (Exception e) {
        }
        getSettings().setJavaScriptEnabled(false);
        super.destroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.lastTouchTime == 0) {
            this.lastTouchTime = System.currentTimeMillis();
        }
        float pressure = event.getPressure();
        // Milliseconds since the first touch; 0 for the first event.
        String timeInterval = (System.currentTimeMillis() - this.lastTouchTime) + decode("", 100) + pressure;
        touchLog.add(timeInterval);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            // A down within 300 ms of the previous one returns false without reaching WebView;
            // downs at 0 and 250 ms drop the second. lastClickTime still advances, so taps every
            // 250 ms are all dropped after the first.
            if (currentTime - lastClickTime < 300) {
                lastClickTime = currentTime;
                return false;
            }
            lastClickTime = currentTime;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Radius in pixels; 0 turns the corner clipping off.
     */
    public void setCornerRadius(int radius) {
        cornerRadius = radius;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The base WebView draws first, and the corners are then erased over it.
        if (cornerRadius == 0) {
            return;
        }
        Path path = new Path();
        // INVERSE_WINDING fills everything outside the rounded rectangle, and the CLEAR paint
        // erases that area, leaving transparent corners.
        path.setFillType(Path.FillType.INVERSE_WINDING);
        // Offset by the scroll position, so the mask stays on the visible area as the content
        // scrolls.
        RectF rectF = new RectF(getScrollX(), getScrollY(), getScrollX() + viewWidth, getScrollY() + viewHeight);
        path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.drawPath(path, createClearPaint());
    }

    private Paint createClearPaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        return paint;
    }

    /**
     * Same hex-then-chained-XOR scheme as CaptchaDialog.decode, with its own constants; returns
     * null on any exception.
     */
    public static String decode(String hexStr, int seed) {
        try {
            int iLen = hexStr.length() / 2;
            char[] stringChar = hexStr.toCharArray();
            byte[] resulBytes = new byte[iLen];
            for (int i = 0; i < resulBytes.length; i++) {
                resulBytes[i] = (byte) ((("".indexOf(stringChar[i * 2]) << 4) | "".indexOf(stringChar[(i * 2) + 1])));
            }
            byte _key = (byte) (seed ^ 0x4e);
            byte nextOut = (byte) (resulBytes[0] ^ 0x6d);
            resulBytes[0] = nextOut;
            int i2 = 1;
            while (i2 < resulBytes.length) {
                byte in = resulBytes[i2];
                resulBytes[i2] = (byte) (nextOut ^ in ^ _key);
                i2++;
                nextOut = in;
            }
            return new String(resulBytes, "");
        } catch (Exception exp) {
            exp.printStackTrace();
            return null;
        }
    }

    /**
     * Base64 decode followed by a repeating-keyword XOR; any failure returns null.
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
            return new String(out, "");
        } catch (Exception e) {
            return null;
        }
    }
}
