/*
 * Network monitor event that reports the operator name as "op", the carrier name as "cn" and an
 * optional SIM provider as "sp".
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.StatConfig;
import com.tencent.wxop.stat.UserManager;
import com.ui.DeviceUtils;
import com.ui.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkMonitorEvent extends BaseEvent {
  /**
   * Static, so the first instance reads it from the device and every later instance reuses it; the
   * carrier name is fetched per instance.
   */
  private static String operatorName = null;
  private String        carrierName  = null;
  private String        simProvider  = null;

  public NetworkMonitorEvent(Context context, int eventIndex, StatConfig config) {
    super(context, eventIndex, config);

    this.carrierName = UserManager.getInstance(context).getCarrierName();
    if (operatorName == null) {
      operatorName = DeviceUtils.getOperatorName(context);
    }
  }

  @Override
  public EventType getEventType() {
    return EventType.NETWORK_MONITOR;
  }

  public void setSimProvider(String sp) {
    this.simProvider = sp;
  }

  @Override
  public boolean fillJson(JSONObject json) throws JSONException {
    JsonUtil.putString(json, "op", operatorName);
    JsonUtil.putString(json, "cn", this.carrierName);
    // org.json drops a key whose value is null, so "sp" appears only after setSimProvider was
    // given a non-null value.
    json.put("sp", this.simProvider);
    return true;
  }
}
