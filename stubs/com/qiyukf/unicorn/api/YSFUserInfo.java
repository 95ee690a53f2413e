// Plain stand-in for the Qiyu customer-service SDK's user info (not served).
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
  public String userId;
  public String data;
}
