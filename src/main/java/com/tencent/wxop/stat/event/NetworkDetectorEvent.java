/*
 * Network detector event built with one shared static config, whose non-empty app key replaces the
 * app's own key in "ky"; fillJson still reports the app's own key under "actky".
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.AppInfo;
import com.tencent.wxop.stat.StatConfig;
import com.ui.JsonUtil;

import org.json.JSONObject;

public class NetworkDetectorEvent extends BaseEvent {
  public static final StatConfig detectorConfig = new StatConfig();

  static {
    detectorConfig.setAppKey("YOUR_MTA_APP_KEY");
  }

  public NetworkDetectorEvent(Context context) {
    super(context, 0, detectorConfig);
  }

  @Override
  public boolean fillJson(JSONObject json) {
    JsonUtil.putString(json, "actky", AppInfo.getAppKey(this.context));
    return true;
  }

  @Override
  public EventType getEventType() {
    return EventType.NETWORK_DETECTOR;
  }
}
