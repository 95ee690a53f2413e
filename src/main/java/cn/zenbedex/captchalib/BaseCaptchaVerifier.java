package cn.zenbedex.captchalib;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import cn.zenbedex.captchalib.codec.CaptchaParams;
import cn.zenbedex.captchalib.codec.ErrorCodes;
import cn.zenbedex.captchalib.codec.MessageTable;
import cn.zenbedex.captchalib.config.StringConfig;
import cn.zenbedex.captchalib.core.SdkInitializer;
import cn.zenbedex.captchalib.http.ReportSender;
import cn.zenbedex.captchalib.report.EventReport;
import cn.zenbedex.captchalib.ui.CaptchaDialog;
import cn.zenbedex.captchalib.util.Logger;
import cn.zenbedex.captchalib.util.RequestSigner;
import cn.zenbedex.captchalib.util.ThreadUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseCaptchaVerifier implements ReportSender.ResponseListener {

    /** Minimum interval between two verification requests (milliseconds) */
    private static final int VERIFY_INTERVAL_MS = 1000;
    /** Response code that indicates success */
    private static final int SUCCESS_CODE = 200;
    /** Text compared with the configured captcha text for endpoint selection */
    private static final String DEFAULT_TEXT = decryptString("", 127);
    /** First value checked for endpoint selection */
    private static final String KEY_NAME = decodeBase64Xor("");
    /** Second value checked for endpoint selection */
    private static final String SECOND_KEY_NAME = decryptString("", 86);

    /** Whether a verification has already completed (prevents duplicate callbacks) */
    protected volatile boolean finished = false;

    /** Captcha configuration parameters */
    protected CaptchaParams settings;
    /** Host activity for UI operations */
    protected Activity activity;
    /** Callback for verification result notifications */
    protected FMCaptchaCallBack callback;
    /** Event report instance, reset on each verification attempt */
    protected EventReport tracker;
    /** Current captcha dialog instance (nullable) */
    CaptchaDialog dialog;

    /** Whether the dialog has been animated in */
    protected boolean shown = false;
    /** Whether tapping outside the dialog should dismiss it */
    private boolean cancelOnTouchOutside = false;
    /** Whether the captcha should run in invisible (background) mode */
    protected boolean invisible;
    /** When set, a challenge from the server is reported as a failure instead of being shown */
    private boolean forceLocal;
    /** Whether to include the session token in failure callbacks */
    boolean includeToken = true;
    /** Whether to skip the reflective token lookup */
    private boolean skipLocalCheck = false;
    /** Cleared when the reflective token lookup fails */
    private volatile boolean available = true;

    /** Current session token received from the server */
    String token = null;
    /** Timestamp of the last verification attempt (for debouncing) */
    private long lastVerifyTime;

    /** Timeout task scheduled 6 seconds after a verification starts */
    private Runnable timeoutTask = new TimeoutTask(this);

    /**
     * Initializes the captcha engine and prepares all components for use.
     *
     * @param activity the host Activity for UI rendering and context access
     * @param config   the configuration object containing credentials and settings
     * @param callback the callback for receiving verification results
     */
    protected void init(Activity activity, CaptchaConfig config, FMCaptchaCallBack callback) {
        if ("".equals(decryptString("", 64))) {
            SdkInitializer.setUploadUrlPrefix(decryptString("", 82));
        }
        SdkInitializer.init(activity, MessageTable.LABEL_SEVEN, MessageTable.LABEL_SIX);

        settings = new CaptchaParams();
        this.activity = activity;
        this.callback = callback;

        if (config.debug) {
            Logger.enableAll();
        }
        invisible = config.invisible;
        Logger.info(decryptString("", 72) + MessageTable.LABEL_SIX);

        applyConfig(config);
    }

    /**
     * Applies the provided configuration parameters to the captcha settings.
     */
    private void applyConfig(CaptchaConfig config) {
        if (TextUtils.isEmpty(config.appKey)) {
            throw new IllegalArgumentException(decryptString("", 80));
        }
        settings.setAppKey(config.appKey);
        if (TextUtils.isEmpty(config.sessionId)) {
            throw new IllegalArgumentException(decodeBase64Xor(""));
        }
        settings.setSessionId(config.sessionId);
        if (config.timeout >= 3000 && config.timeout <= 5000) {
            StringConfig.setTimeout(config.timeout);
        }
        settings.setToken(config.token);
        settings.setDeviceId(config.deviceId);
        settings.setDeviceId(config.deviceInfo);
        StringConfig.setMode(config.deviceId);
        cancelOnTouchOutside = config.cancelOnTouchOutside;
        forceLocal = config.forceLocal;
        includeToken = config.includeToken;
        skipLocalCheck = config.skipLocalCheck;
        settings.setVersion(config.version);
        settings.setLevel(config.level);
        settings.setExtra(config.extra);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        settings.setStatus(Math.round(metrics.density));
        StringConfig.setLevel(config.level);
        setupChannel(config);
    }

    /**
     * Configures the communication channel and performs initial setup.
     *
     * @param config the configuration parameters (used to determine custom channel usage)
     */
    private void setupChannel(CaptchaConfig config) {
        if (config.channelName != null) {
            StringConfig.reportEvent(this, config.channelName.toUpperCase());
        } else {
            String captchaText = config.captchaText;
            String fallbackText = DEFAULT_TEXT;
            if (captchaText.equals(fallbackText) || fallbackText.equals("")) {
                settings.setCode(0);
                StringConfig.selectEndpoint(0);
            } else if (KEY_NAME.equals("")) {
                settings.setCode(0);
                StringConfig.selectEndpoint(0x1);
            } else if (SECOND_KEY_NAME.equals("")) {
                settings.setCode(0x1);
                StringConfig.selectEndpoint(0x2);
            } else {
                settings.setCode(0x1);
                StringConfig.selectEndpoint(0x3);
            }
        }

        if (!skipLocalCheck) {
            try {
                Class<?> clazz = Class.forName(decodeBase64Xor(""));
                Method lookup = clazz.getDeclaredMethod(
                        decodeBase64Xor(""), Context.class);
                String result = (String) lookup.invoke(null, activity);
                Logger.info(decryptString("", 58) + result);
                settings.setToken(result);
            } catch (Throwable t) {
                available = false;
            }
        }

        settings.setBaseUrl(StringConfig.getFullUrl()
                .split(MessageTable.LABEL_FOURTEEN)[0]);
        settings.setNonce(RequestSigner.buildNonce(settings.getSessionId()));
        Logger.info(decryptString("", 20));
    }

    /**
     * Initiates a captcha verification with the given token.
     *
     * @param responseParam the token sent along with the request
     */
    @Deprecated
    public void verifyWithToken(String responseParam) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastVerifyTime > VERIFY_INTERVAL_MS) {
            finished = shown = false;
            settings.reset();
            tracker = EventReport.create(settings.getNonce(), settings.getAppKey(),
                    settings.getSessionId());

            if (checkPreconditions()) {
                tracker.addEvent(EventReport.KIND_SLIDE, decodeBase64Xor(""), true);
                Map<String, String> params = new HashMap<>(4);
                params.put(decodeBase64Xor(""), settings.getSessionId());
                params.put(decodeBase64Xor(""), settings.getAppKey());
                params.put(decodeBase64Xor(""), responseParam);
                params.put(decodeBase64Xor(""), settings.getToken());
                tracker.addEvent(EventReport.KIND_INIT, decodeBase64Xor(""), true);
                ReportSender.post(StringConfig.getTokenReportUrl(), params, this);
                showDialog();
                lastVerifyTime = SystemClock.elapsedRealtime();
            }
        }
    }

    /**
     * Performs pre-flight checks before starting a verification.
     */
    private boolean checkPreconditions() {
        if (!Thread.currentThread().getName().equals(Looper.getMainLooper().getThread().getName())) {
            throw new IllegalThreadStateException(decodeBase64Xor(""));
        }
        if (!RequestSigner.isNetworkConnected(this.activity)) {
            reportFailure(ErrorCodes.NETWORK_UNAVAILABLE, ErrorCodes.messageFor(ErrorCodes.NETWORK_UNAVAILABLE), "");
            return false;
        }
        if(!forceLocal) {
            scheduleTimeout();
        }
        return true;
    }

    /**
     * Creates and displays the captcha dialog.
     */
    private void showDialog() {
        if (forceLocal && invisible) {
            return;
        }
        tracker.addEvent(EventReport.KIND_LOAD, decryptString("", 6), true);
        dialog = new CaptchaDialog(activity, StringConfig.getFullUrl());
        dialog.setListener(new DialogCallback(this));
        if (!invisible) {
            dialog.show();
            dialog.showLoading();
            tracker.addEvent(EventReport.KIND_ERROR, "", true);
        }
        dialog.setCanceledOnTouchOutside(this.cancelOnTouchOutside);
    }

    /**
     * Schedules the timeout task to run after 6 seconds.
     */
    public void scheduleTimeout() {
        ThreadUtils.postToMainDelayed(timeoutTask, 6000L);
    }

    /**
     * Dismisses the captcha dialog and removes the pending timeout task.
     */
    final void dismissDialog() {
        if (dialog != null && activity != null && dialog.isShowing() &&
                !activity.isFinishing() && !activity.isDestroyed()) {
            dialog.dismiss();
        }
        ThreadUtils.removeFromMain(timeoutTask);
    }

    /**
     * Dismisses the dialog and releases all associated resources.
     *
     * @param reason the code describing why the dialog is being closed
     */
    protected void closeDialog(int reason) {
        dismissDialog();
        if (dialog != null) {
            dialog.release();
            dialog = null;
        }
    }

    /**
     * Passes the serialized settings to the dialog.
     */
    final void updateDialog() {
        if (dialog != null) {
            dialog.render(settings.serialize());
        }
    }

    /**
     * Animates the dialog in if the host activity is still alive.
     */
    final void onResume() {
        logState();
        if (dialog != null && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            dialog.animateIn();
            shown = true;
            if (!invisible) {
                ThreadUtils.postToMainDelayed(new ResumeRunnable(this), 100L);
            }
        }
    }

    /**
     * Logs the current dialog state and updates its display dimensions.
     */
    private void logState() {
        if (dialog != null) {
            Logger.info(decodeBase64Xor("")
                    + settings.getWidth() + decodeBase64Xor("") + settings.getHeight());
            dialog.setSize(settings.getWidth(), settings.getHeight());
        }
    }

    /**
     * Initiates a new verification session.
     */
    public void verify() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastVerifyTime > VERIFY_INTERVAL_MS) {
            finished = shown = false;
            tracker = EventReport.create(settings.getNonce(), settings.getAppKey(),
                    settings.getSessionId());

            if (checkPreconditions()) {
                tracker.addEvent(EventReport.KIND_SLIDE, decodeBase64Xor(""), true);
                requestVerification();
                lastVerifyTime = SystemClock.elapsedRealtime();
            }
        }
    }

    /**
     * Sends the verification request to the server.
     */
    protected void requestVerification() {
        settings.reset();
        Map<String, String> params = RequestSigner.buildSignedParams(settings);
        tracker.addEvent(EventReport.KIND_INIT, decryptString("", 106), true);
        ReportSender.post(StringConfig.getReportUrl(), params, this);
        showDialog();
    }

    /**
     * Receives and processes the server response for the captcha configuration.
     */
    @Override
    public void onResponse(String raw) {
        Logger.info(decodeBase64Xor(""));
        Logger.info(raw);
        if (TextUtils.isEmpty(raw)) {
            tracker.addEvent(EventReport.KIND_START, decodeBase64Xor(""), true)
                    .addEvent(EventReport.KIND_RESULT, "", false).send();
            closeDialog(ErrorCodes.REQUEST_FAILED);
            reportFailure(ErrorCodes.REQUEST_FAILED, ErrorCodes.messageFor(ErrorCodes.REQUEST_FAILED), decodeBase64Xor(""));
            return;
        }
        try {
            JSONObject response = new JSONObject(raw);

            String errorCode = response.optString(decryptString("", 66),
                    decodeBase64Xor(""));
            String errorMsg = response.optString(decryptString("", 3), "");
            token = response.optString(decodeBase64Xor(""), "");
            tracker.setSessionToken(token);

            int code = Integer.parseInt(errorCode);
            if (SUCCESS_CODE != code) {
                code += 2000;
                closeDialog(ErrorCodes.REQUEST_FAILED);
                tracker.addEvent(EventReport.KIND_START, String.valueOf(code), false).send();
                reportFailure(code, errorMsg, "");
                return;
            }

            boolean skipChallenge = response.optBoolean(decryptString("", 88), true);
            String bypassResult = response.optString(decryptString("", 67));
            if (skipChallenge || TextUtils.isEmpty(bypassResult)) {
                if (forceLocal) {
                    closeDialog(ErrorCodes.CANCELLED);
                    tracker.addEvent(EventReport.KIND_START, "", true);
                    tracker.send();
                    reportFailure(ErrorCodes.CODE_4000, ErrorCodes.messageFor(ErrorCodes.CODE_4000), "");
                    return;
                }
                if (null != dialog && !dialog.isShowing()) {
                    dialog.show();
                }
                JSONObject data = response.optJSONObject(decryptString("", 70));
                if (null == data) {
                    closeDialog(ErrorCodes.REQUEST_FAILED);
                    tracker.addEvent(EventReport.KIND_START, decodeBase64Xor(""), false).send();
                    reportFailure(ErrorCodes.REQUEST_FAILED, ErrorCodes.messageFor(ErrorCodes.REQUEST_FAILED), decodeBase64Xor(""));
                    return;
                }
                boolean isSlider = data.optInt(decryptString("", 125)) == 1;
                int height = isSlider ? 380 : 320;

                tracker.addEvent(EventReport.KIND_START, decryptString("", 0), true);
                settings.setWidth(350);
                settings.setHeight(height);
                settings.setLoaded(true);
                settings.setPayload(data);

                if (settings.isSuccess() && !settings.isReady()) {
                    updateDialog();
                }
                if (null != callback && !this.finished) {
                    callback.onReady();
                }
            } else {
                tracker.addEvent(EventReport.KIND_START, "", true)
                        .addEvent(EventReport.KIND_RESULT, "", true).send();
                dismissDialog();
                release();
                if (null != callback && !this.finished) {
                    this.finished = true;
                    callback.onSuccess(bypassResult);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            closeDialog(ErrorCodes.REQUEST_FAILED);
            tracker.addEvent(EventReport.KIND_START, decryptString("", 68), false).send();
            reportFailure(ErrorCodes.REQUEST_FAILED, ErrorCodes.messageFor(ErrorCodes.REQUEST_FAILED), ex.getMessage());
        }
    }

    /**
     * Constructs and delivers the failure callback to the host application.
     */
    private void reportFailure(int errorCode, String errorMessage, String reason) {
        if (null != callback && !this.finished) {
            JSONObject result = new JSONObject();
            try {
                if (includeToken && token != null) {
                    result.put(decodeBase64Xor(""), token);
                }
                result.put(decryptString("", 46), errorMessage);
                result.put(decryptString("", 53), reason);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onFailed(errorCode, result.toString());
            this.finished = true;
        }
    }

    /**
     * Releases the dialog reference and frees its resources.
     */
    protected void release() {
        if (dialog != null) {
            dialog.release();
            dialog = null;
        }
    }

    /**
     * Handles a server-side error response.
     */
    @Override
    public void onError(int serverCode, String message) {
        int finalCode = (serverCode == ErrorCodes.CODE_503) ? ErrorCodes.CODE_2600 : ErrorCodes.REQUEST_FAILED;
        closeDialog(finalCode);
        tracker.addEvent(EventReport.KIND_START, serverCode + decryptString("", 4) + message, false)
                .addEvent(EventReport.KIND_RESULT, "", false).send();
        reportFailure(finalCode, ErrorCodes.messageFor(finalCode), message);
    }

    /** Implemented by subclasses. */
    protected abstract void initView();

    // =========================== Encryption / Decryption ===========================

    /**
     * Decrypts a hex-encoded XOR-encrypted string using the specified key.
     */
    public static String decryptString(String cipherHex, int key) {
        try {
            int length = cipherHex.length() / 2;
            char[] chars = cipherHex.toCharArray();
            byte[] data = new byte[length];
            for (int i = 0; i < length; ++i) {
                byte high = (byte) ("".indexOf(chars[i * 2]) << 4);
                byte low = (byte) "".indexOf(chars[i * 2 + 1]);
                data[i] = (byte) (high | low);
            }
            byte xorKey = (byte) (key ^ 0x66);
            data[0] = (byte) (data[0] ^ 0x54);
            byte previous = data[0];
            for (int i = 1; i < length; ++i) {
                byte current = data[i];
                data[i] = (byte) (previous ^ data[i] ^ xorKey);
                previous = current;
            }
            return new String(data, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes a Base64 + XOR encoded string into plain text.
     */
    public static String decodeBase64Xor(String encoded) {
        try {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            byte[] xorKey = "".getBytes();
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) (bytes[i] ^ xorKey[i % xorKey.length]);
            }
            return new String(bytes, "");
        } catch (Exception e) {
            return null;
        }
    }
}
