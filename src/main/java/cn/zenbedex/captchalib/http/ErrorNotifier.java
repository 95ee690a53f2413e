/*
 * Carries a failure code and message so a ReportCallback's onFailure can run later; ReportSender
 * posts it to the main thread.
 */
package cn.zenbedex.captchalib.http;

class ErrorNotifier implements Runnable {
    final int code;
    final String message;
    final ReportSender.ReportCallback callback;

    ErrorNotifier(ReportSender.ReportCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        callback.onFailure(code, message);
    }
}
