/*
 * Delivers a reply string to a ReportCallback's onSuccess when run; ReportSender posts it to the
 * main thread after a 200 reply.
 */
package cn.zenbedex.captchalib.http;

class SuccessNotifier implements Runnable {
    final String response;
    final ReportSender.ReportCallback callback;

    SuccessNotifier(ReportSender.ReportCallback callback, String response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        callback.onSuccess(response);
    }
}
