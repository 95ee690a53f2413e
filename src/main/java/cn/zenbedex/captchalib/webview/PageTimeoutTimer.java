/*
 * Counts down a page-load timeout started by CaptchaWebViewClient.onPageStarted. When the
 * countdown ends before the page has finished or failed, it marks the client as errored and
 * destroys the view. It then dispatches a load-timeout error to the JsWebView.
 */
package cn.zenbedex.captchalib.webview;

import android.os.CountDownTimer;
import android.webkit.WebView;

import cn.zenbedex.captchalib.codec.ErrorCodes;
import cn.zenbedex.captchalib.ui.JsWebView;
import cn.zenbedex.captchalib.util.Logger;

/**
 * HTML页面加载的超时计时器
 */
class PageTimeoutTimer extends CountDownTimer {
    final WebView webView;
    final CaptchaWebViewClient client;

    PageTimeoutTimer(CaptchaWebViewClient client, long millisInFuture, long countDownInterval, WebView webView) {
        super(millisInFuture, countDownInterval);
        this.client = client;
        this.webView = webView;
    }

    /**
     * Only the final callback matters, so ticks are ignored.
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // The client's flags stop a timeout from being reported after a result or error has
        // already been dispatched.
        if (!client.pageFinished && !client.hasError) {
            Logger.info(CaptchaWebViewClient.decryptBase64(""));
            client.hasError = true;
            // With a null view the flag is still set, but no error is dispatched.
            if (webView != null) {
                webView.destroy();
                ((JsWebView) webView).dispatchError(ErrorCodes.PAGE_LOAD_TIMEOUT, ErrorCodes.messageFor(ErrorCodes.PAGE_LOAD_TIMEOUT));
            }
        }
    }
}
