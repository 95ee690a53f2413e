// Stand-in for XPopup's popup settings (not served): the members the app sets.
package com.lxj.xpopup.core;

public class PopupInfo {
  /** Whether a touch outside the popup dismisses it. */
  public Boolean isDismissOnTouchOutside = true;
}
