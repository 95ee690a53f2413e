/*
 * Reads the URI carried by the intent that LinkCallbackActivity hands back, using one lazily
 * created shared instance. It then classifies that URI as an app-scheme deep link or as a web link
 * under a fixed host prefix.
 */
package tech.evmeto.congress.link;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import io.github.v7lin.link_kit.LinkCallbackActivity;

import java.util.Objects;

public class LinkUtil {
  private static LinkUtil instance;

  private LinkUtil() {}

  public static synchronized LinkUtil getInstance() {
    if (instance == null) {
      instance = new LinkUtil();
    }
    return instance;
  }

  public Uri getLinkData(Intent intent) {
    if (intent == null) {
      return null;
    }
    // Both checks go through this unwrapping, so a missing outer or inner intent makes each of
    // them return false.
    Intent parentIntent = LinkCallbackActivity.extraCallback(intent);
    if (parentIntent == null) {
      return null;
    }
    return parentIntent.getData();
  }

  public boolean isLinjieDeeplink(Intent intent) {
    Uri originalUri = getLinkData(intent);
    if (originalUri == null) {
      return false;
    }
    return Objects.equals("congress", originalUri.getScheme());
  }

  public boolean isLinjieUrl(Intent intent) {
    Uri originalUri = getLinkData(intent);
    if (originalUri == null) {
      return false;
    }
    return !TextUtils.isEmpty("https://app-host.example/")
        && originalUri.toString().startsWith("https://app-host.example/");
  }
}
