/*
 * Wraps a URL, request body and callback so that send can move the blocking postSync call onto a
 * worker thread.
 */
package cn.zenbedex.captchalib.http;

import java.net.URL;

class PostTask implements Runnable {
    final URL url;
    final byte[] body;
    final ReportSender.ReportCallback callback;

    PostTask(URL url, byte[] data, ReportSender.ReportCallback callback) {
        this.url = url;
        this.body = data;
        this.callback = callback;
    }

    @Override
    public void run() {
        ReportSender.postSync(url, body, callback);
    }
}
