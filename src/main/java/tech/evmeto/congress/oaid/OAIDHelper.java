package tech.evmeto.congress.oaid;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OAIDHelper implements IIdentifierListener {
  public interface AppIdsUpdater {
    void onSuccess(String oaid);

    void onError(String errMsg);
  }

  private AppIdsUpdater _listener;

  public OAIDHelper(AppIdsUpdater listener) {
    _listener = listener;
  }

  public void getDeviceIds(Context cxt) {
    long timeStart = System.currentTimeMillis();
    // The return code is only logged. The OAID reaches the caller later through OnSupport, and an
    // init that throws reaches it through onError.
    int result = CallFromReflect(cxt);
    long timeGap = System.currentTimeMillis() - timeStart;
    Log.d(
        getClass().getSimpleName(),
        "return value: " + String.valueOf(result));
  }

  // 初始化 SDK，失败时返回 -1
  private int CallFromReflect(Context cxt) {
    try {
      // 此处 this 的实现，是 IIdentifierListener 接口的实现类
      return MdidSdkHelper.InitSdk(cxt, true, this);
    } catch (Exception e) {
      e.printStackTrace();
      // The listener hears of the failure, so the caller does not wait for an id.
      if (_listener != null) {
        _listener.onError(String.valueOf(e.getMessage()));
      }
      return -1;
    }
  }

  /**
   * @param isSupport 是否支持
   * @param idSupplier OAID/AAID接口在 com.bun.miitmdid.interfaces.IdSupplier
   */
  @Override
  public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
    // A null supplier returns without calling the listener, so the caller gets neither onSuccess
    // nor onError.
    if (idSupplier == null) {
      return;
    }
    String id = idSupplier.getOAID();
    String vaid = idSupplier.getVAID();
    String aaid = idSupplier.getAAID();
    StringBuilder idBuilder = new StringBuilder();
    idBuilder.append("support: ").append(isSupport ? "true" : "false").append("\n");
    idBuilder.append("OAID: ").append(id).append("\n");
    idBuilder.append("VAID: ").append(vaid).append("\n");
    idBuilder.append("AAID: ").append(aaid).append("\n");
    // A null listener is allowed, and the result is then dropped.
    if (_listener != null) {
      // Only the OAID decides success, and the VAID and AAID are not passed on. A null or empty
      // OAID calls onError with an empty message.
      if (id != null && !id.isEmpty()) {
        _listener.onSuccess(id);
      } else {
        _listener.onError("");
      }
    }
  }
}
