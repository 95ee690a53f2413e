// Plain stand-in for the Qiyu customer-service SDK's options (not served).
package com.qiyukf.unicorn.api;

public class YSFOptions {
  public SavePowerConfig savePowerConfig;
}
