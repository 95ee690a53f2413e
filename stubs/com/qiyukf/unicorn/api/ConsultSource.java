// Plain stand-in for the Qiyu customer-service SDK's consultation source (not served).
package com.qiyukf.unicorn.api;

public class ConsultSource {
  public final String uri;
  public final String title;
  public final String custom;
  public long groupId;

  public ConsultSource(String uri, String title, String custom) {
    this.uri = uri;
    this.title = title;
    this.custom = custom;
  }
}
