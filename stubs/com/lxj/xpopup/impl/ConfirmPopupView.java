// Small working replacement of XPopup's ConfirmPopupView (not served): a centred dialog with the
// title (android.R.id.text1), the text (text2) and two buttons, cancel (android.R.id.button2, "取消") and confirm
// (android.R.id.button1, "确定"); each button dismisses the popup and calls its listener. The
// popup's PopupInfo decides whether a touch outside dismisses it. Only the default layout (0) is
// offered.
package com.lxj.xpopup.impl;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends LinearLayout {
  public PopupInfo popupInfo = new PopupInfo();
  private final TextView titleView;
  private final TextView contentView;
  private OnConfirmListener confirmListener;
  private OnCancelListener cancelListener;
  private Dialog dialog;

  /**
   * bindLayoutId is ignored and the views are built in code, whereas XPopup inflates a nonzero id
   * as a custom layout that must hold its own title, content, cancel and confirm views.
   */
  public ConfirmPopupView(Context context, int bindLayoutId) {
    super(context);
    setOrientation(VERTICAL);
    int padding = dp(20);
    setPadding(padding, padding, padding, dp(12));
    GradientDrawable background = new GradientDrawable();
    background.setColor(Color.WHITE);
    background.setCornerRadius(dp(12));
    setBackground(background);

    titleView = text(android.R.id.text1, 18, Color.BLACK);
    contentView = text(android.R.id.text2, 15, Color.DKGRAY);
    contentView.setPadding(0, dp(12), 0, dp(16));

    LinearLayout buttons = new LinearLayout(context);
    buttons.setGravity(Gravity.END);
    buttons.addView(button(android.R.id.button2, "取消", Color.GRAY, false));
    buttons.addView(button(android.R.id.button1, "确定", Color.rgb(0x16, 0x5D, 0xFF), true));
    addView(titleView);
    addView(contentView);
    addView(buttons);
  }

  /** Sets the title and the text; an empty title hides it. The hint is for input popups. */
  public ConfirmPopupView setTitleContent(CharSequence title, CharSequence content, CharSequence hint) {
    titleView.setText(title);
    titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    contentView.setText(content);
    return this;
  }

  public ConfirmPopupView setListener(OnConfirmListener confirmListener, OnCancelListener cancelListener) {
    this.confirmListener = confirmListener;
    this.cancelListener = cancelListener;
    return this;
  }

  public ConfirmPopupView show() {
    if (dialog == null) {
      dialog = new Dialog(getContext());
      dialog.setContentView(this);
      if (dialog.getWindow() != null) {
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      }
    }
    dialog.setCanceledOnTouchOutside(popupInfo == null || !Boolean.FALSE.equals(popupInfo.isDismissOnTouchOutside));
    dialog.show();
    return this;
  }

  public void dismiss() {
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  private TextView text(int id, int sizeSp, int color) {
    TextView view = new TextView(getContext());
    view.setId(id);
    view.setTextSize(sizeSp);
    view.setTextColor(color);
    return view;
  }

  private Button button(int id, String label, int color, boolean confirm) {
    Button button = new Button(getContext());
    button.setId(id);
    button.setText(label);
    button.setTextColor(color);
    button.setBackgroundColor(Color.TRANSPARENT);
    button.setOnClickListener(
        v -> {
          // The popup is dismissed before either listener runs, and always on confirm; XPopup
          // calls the listener first and, on confirm, dismisses only when its autoDismiss setting
          // allows.
          dismiss();
          if (confirm && confirmListener != null) {
            confirmListener.onConfirm();
          } else if (!confirm && cancelListener != null) {
            cancelListener.onCancel();
          }
        });
    return button;
  }

  private int dp(int value) {
    return (int) (value * getResources().getDisplayMetrics().density);
  }
}
