// Stand-in for XPopup's confirm listener (not served).
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
  void onConfirm();
}
