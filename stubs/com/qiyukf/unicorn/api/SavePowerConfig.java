// Plain stand-in for the Qiyu customer-service SDK's power-saving settings (not served).
package com.qiyukf.unicorn.api;

public class SavePowerConfig {
  public String deviceIdentifier;
  public boolean customPush;
}
