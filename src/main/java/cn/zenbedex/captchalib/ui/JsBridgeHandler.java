/*
 * Forwards TDJsBridge callbacks from the WebView to the host CaptchaDialog's listener, and drops
 * each one when the listener is null.
 */
package cn.zenbedex.captchalib.ui;

import cn.zenbedex.captchalib.bridge.TDJsBridge;
import cn.zenbedex.captchalib.codec.ErrorCodes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges WebView JavaScript messages into the dialog and host callback.
 */
class JsBridgeHandler implements TDJsBridge.BridgeCallback {
    final CaptchaDialog host;

    JsBridgeHandler(CaptchaDialog host) {
        this.host = host;
    }

    @Override
    public String requestData(String msg) {
        if (host.listener != null) {
            return host.listener.getData();
        }
        // With no listener, the page gets an empty string rather than null.
        return "";
    }

    @Override
    public void onResult(String msg) {
        if (host.listener != null) {
            host.listener.onMessage(msg);
        }
    }

    @Override
    public void onError(String msg) {
        int errorCode = ErrorCodes.CODE_2113;
        try {
            // Reads a string field from the JSON, parses it as an integer and adds 2000, so "5"
            // becomes 2005; malformed JSON or a non-numeric value keeps CODE_2113.
            errorCode = Integer.parseInt(new JSONObject(msg).optString(CaptchaDialog.decodeBase64(""), CaptchaDialog.decodeBase64(""))) + 2000;
        } catch (JSONException | NumberFormatException ignored) {
        }
        // 2202 is not reported to the listener
        if (errorCode == ErrorCodes.CODE_2202) {
            return;
        }
        if (host.listener != null) {
            host.listener.onError(errorCode, ErrorCodes.messageFor(errorCode));
        }
    }

    @Override
    public void onClose() {
        if (host.listener != null) {
            // A close is reported as an error with the CANCELLED code.
            host.listener.onError(ErrorCodes.CANCELLED, ErrorCodes.messageFor(ErrorCodes.CANCELLED));
        }
    }
}
