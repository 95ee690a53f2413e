/*
 * Applies a precomputed initial scale percentage to the dialog's web view when it runs on the UI
 * queue, and does nothing if the dialog has already released the view.
 */
package cn.zenbedex.captchalib.ui;

class ScaleRunnable implements Runnable {
    final CaptchaDialog dialog;
    final int scale;

    ScaleRunnable(CaptchaDialog dialog, int scale) {
        this.dialog = dialog;
        this.scale = scale;
    }

    @Override
    public void run() {
        if (dialog.webView != null) {
            dialog.webView.setInitialScale(scale);
        }
    }
}
