// Plain stand-in for the Ocean Engine (Douyin ads) attribution SDK's start settings (an ad
// service, not served).
package com.bytedance.applog;

public class InitConfig {
  private final String appId;
  private final String channel;

  public InitConfig(String appId, String channel) {
    this.appId = appId;
    this.channel = channel;
  }

  public String getAppId() {
    return appId;
  }

  public String getChannel() {
    return channel;
  }
}
