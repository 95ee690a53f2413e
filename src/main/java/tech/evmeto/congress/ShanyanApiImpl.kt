/*
 * Implements the host side of a messaging interface by passing each call to OneKeyLoginManager and
 * answering from its asynchronous callback. Every path reports through result.success and never
 * through an error; initialize resolves true only for callback code 1022.
 */
package tech.evmeto.congress

import com.chuanglan.shanyan_sdk.OneKeyLoginManager

class ShanyanApiImpl : Messages.ShanyanHostApi {
    override fun initialize(appId: String, result: Messages.Result<Boolean>) {
        OneKeyLoginManager.getInstance().init(
            MainApplication.get(),
            appId
        ) { code, _ ->
            result.success(code == 1022)
        }
    }

    override fun getPhoneInfo(result: Messages.Result<String>) {
        OneKeyLoginManager.getInstance().getPhoneInfo { code, phoneInfo ->
            if (code  == 1022) {
                result.success(phoneInfo)
            }else{
                result.success("")
            }
        }
    }

    override fun startAuth(result: Messages.Result<String>) {
        OneKeyLoginManager.getInstance().loginAuth { code, token ->
            if (code == 1000) {
                result.success(token)
            } else {
                result.success("")
            }
        }
    }
}
