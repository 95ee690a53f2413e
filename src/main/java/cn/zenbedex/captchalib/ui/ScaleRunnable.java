package cn.zenbedex.captchalib.ui;

class ScaleRunnable implements Runnable {
    final CaptchaDialog dialog;
    final int scale;

    ScaleRunnable(CaptchaDialog captchaDialog, int i) {
        dialog = captchaDialog;
        scale = i;
    }

    @Override
    public void run() {
        if (dialog.webView != null) {
            dialog.webView.setInitialScale(scale);
        }
    }
}
