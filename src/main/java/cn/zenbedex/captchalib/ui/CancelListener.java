/*
 * Turns a cancel of the captcha dialog into a call to the dialog listener's onError, with the
 * CANCELLED code and its message.
 */
package cn.zenbedex.captchalib.ui;

import android.content.DialogInterface;

import cn.zenbedex.captchalib.codec.ErrorCodes;

class CancelListener implements DialogInterface.OnCancelListener {
    final CaptchaDialog dialog;

    CancelListener(CaptchaDialog captchaDialog) {
        dialog = captchaDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The listener is read when the cancel happens, so nothing is sent once release has
        // cleared it.
        if (this.dialog.listener != null) {
            this.dialog.listener.onError(ErrorCodes.CANCELLED, ErrorCodes.messageFor(ErrorCodes.CANCELLED));
        }
    }
}
