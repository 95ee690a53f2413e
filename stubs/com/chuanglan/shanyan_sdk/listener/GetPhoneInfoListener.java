// Stand-in for the Shanyan one-key login SDK's listener (a sign-in service, not served).
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
  void getPhoneInfoStatus(int code, String result);
}
