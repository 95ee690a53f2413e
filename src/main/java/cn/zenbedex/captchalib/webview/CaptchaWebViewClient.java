/*
 * Watches one WebView page load at a time and reports a single outcome to the JsWebView: either
 * the load time in milliseconds or an error code for a load error, an SSL error or a timeout.
 * onPageStarted clears the pageFinished and hasError flags and starts a fresh 5-second
 * PageTimeoutTimer. PageTimeoutTimer reads and sets the same flags. Each handler checks both flags
 * first, so only the first outcome is dispatched.
 */
package cn.zenbedex.captchalib.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.CountDownTimer;
import android.util.Base64;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zenbedex.captchalib.codec.ErrorCodes;
import cn.zenbedex.captchalib.ui.JsWebView;
import cn.zenbedex.captchalib.util.Logger;

/**
 * WebViewClient，跟踪页面加载、超时和加载错误。
 */
public class CaptchaWebViewClient extends WebViewClient {
    /**
     * Load timeout; the 1000 ms tick interval passed to the timer has no effect, because onTick is
     * empty.
     */
    private static final int TIMEOUT_MS = 5000;
    private long pageStartTime = 0;
    /**
     * Package-private so PageTimeoutTimer can read them and set hasError.
     */
    boolean pageFinished = false;
    boolean hasError = false;
    private CountDownTimer timer;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.info(decryptBase64(""));
        pageStartTime = System.currentTimeMillis();
        pageFinished = false;
        hasError = false;
        // Cancels the previous load's timer so it cannot report a timeout against the new page.
        if (timer != null) {
            timer.cancel();
        }
        timer = new PageTimeoutTimer(this, TIMEOUT_MS, 1000, view);
        timer.start();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.info(decryptHex("", 0x4E));
        if (!hasError && !pageFinished) {
            // Elapsed time is measured from the most recent onPageStarted.
            long time = System.currentTimeMillis() - pageStartTime;
            pageFinished = true;
            // Runs a script in the page before the result is dispatched.
            view.evaluateJavascript("", null);
            // The view must be a JsWebView, or the cast below throws ClassCastException.
            if (timer != null) {
                timer.cancel();
            }
            ((JsWebView) view).dispatchResult(time);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.info(decryptHex("", 0x7C));
        // Only the first failure is reported; errors after a finished load or an earlier error are
        // ignored.
        if (!hasError && !pageFinished) {
            hasError = true;
            // The view is destroyed before the error is dispatched.
            view.destroy();
            if (timer != null) {
                timer.cancel();
            }
            ((JsWebView) view).dispatchError(ErrorCodes.PAGE_LOAD_ERROR, ErrorCodes.messageFor(ErrorCodes.PAGE_LOAD_ERROR));
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger.info(decryptBase64(""));
        // The SSL handler is cancelled every time, even when an outcome was already dispatched, so
        // the load never continues past the certificate error.
        handler.cancel();
        if (!hasError && !pageFinished) {
            hasError = true;
            view.destroy();
            if (timer != null) {
                timer.cancel();
            }
            ((JsWebView) view).dispatchError(ErrorCodes.PAGE_SSL_ERROR, ErrorCodes.messageFor(ErrorCodes.PAGE_SSL_ERROR));
        }
    }

    // 解码十六进制形式的混淆字符串
    public static String decryptHex(String source, int salt) {
        // Same scheme as EventReport.decryptHex with different constants: first byte XOR 0x79, v =
        // 0x11 ^ salt. Example: salt 0x4E gives v = 0x5F.
        try {
            int len = source.length();
            char[] chs = source.toCharArray();
            byte[] buf = new byte[len/2];
            for (int i=0;i<buf.length;i++) {
                buf[i] = (byte)("".indexOf(chs[i*2]) << 4
                        | "".indexOf(chs[i*2+1]));
            }
            int v = 0x11 ^ salt;
            byte c1 = (byte) (0x79 ^ buf[0]);
            byte c2;
            buf[0] = c1;
            for (int i = 1; i < buf.length; i++) {
                c2 = buf[i];
                c1 = (byte) (v ^ buf[i] ^ c1);
                buf[i] = c1;
                c1 = c2;
            }
            return new String(buf, "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    // 解码Base64形式的异或混淆字符串
    public static String decryptBase64(String source) {
        // Same as EventReport.decryptBase64: the Base64-decoded bytes are XORed with the repeating
        // key, and null is returned on null input or on any exception.
        try {
            if (source == null) {
                return null;
            }
            byte[] keyBytes = "".getBytes();
            byte[] xorBuf = Base64.decode(source, 0);
            int xorLen = xorBuf.length;
            int keyLen = keyBytes.length;
            for (int i=0; i<xorLen; i++) {
                xorBuf[i] ^= keyBytes[i%keyLen];
            }
            return new String(xorBuf, "");
        } catch (Exception ex) {
            return null;
        }
    }
}
