/*
 * Base for analytics events serialized to JSON. The constructor snapshots the app key, channel,
 * version, user info, event index and timestamp from the context and an optional StatConfig.
 * fillCommon writes those shared fields, then hands off to the subclass's fillJson for its own
 * keys. The machine id sits in a static field shared by all events. getEventType is called during
 * construction, so overrides must return a constant and not read subclass fields, which are not
 * yet assigned then.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.AppInfo;
import com.tencent.wxop.stat.StatConfig;
import com.tencent.wxop.stat.StatManager;
import com.ui.DeviceUtils;
import com.ui.JsonUtil;
import com.ui.StringUtil2;
import com.ui.UiInfo;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEvent {

  /**
   * Looked up by the first construction that finds it invalid, set to "0" when AppInfo returns
   * nothing, and reused by every later event.
   */
  protected static String machineId = null;
  protected int           index;
  protected int           sessionIndex;

  protected String        appKey         = null;

  protected Context       context        = null;

  protected UiInfo        uiInfo         = null;
  protected String        customUserId   = null;
  protected String        channel        = null;
  protected String        appVersion     = null;
  protected boolean       important      = false;
  private StatConfig      statConfig     = null;
  protected long          timestamp      = 0L;

  BaseEvent(Context context, int eventIndex, StatConfig config) {
    this.context = context;
    // Seconds since the epoch, written as "ts".
    this.timestamp = (System.currentTimeMillis() / 1000L);
    // Stored as the session index and written as "si", separate from the per-event "idx" set
    // below.
    this.sessionIndex = eventIndex;

    this.channel = AppInfo.getInstallChannel(context);
    this.appVersion = DeviceUtils.getAppVersion(context);

    this.appKey = AppInfo.getAppKey(context);
    // values from the given config override the defaults
    if (config != null) {
      statConfig = config;
      // Empty config values keep the defaults read above, while important is copied from the
      // config unconditionally.
      if (DeviceUtils.isNotEmpty(statConfig.getAppKey()))
      this.appKey = statConfig.getAppKey();
      if (DeviceUtils.isNotEmpty(statConfig.getInstallChannel()))
      this.channel = statConfig.getInstallChannel();
      if (DeviceUtils.isNotEmpty(statConfig.getVersion()))
      this.appVersion = statConfig.getVersion();
      this.important = statConfig.isImportant();
    }

    customUserId = AppInfo.getCustomUserId(context);

    this.uiInfo = StatManager.getInstance(context).getUiInfo(context);

    // network detector events use the negative type value as index
    if (getEventType() != EventType.NETWORK_DETECTOR) {
      this.index = DeviceUtils.getEventIndex(context);
    } else {
      this.index = -EventType.NETWORK_DETECTOR.getValue();
    }

    if (!StringUtil2.isValid(machineId)) {
      machineId = AppInfo.getMachineId(context);
      if (!DeviceUtils.isNotEmpty(machineId)) {
        machineId = "0";
      }
    }
  }

  public abstract boolean fillJson(JSONObject json) throws JSONException;

  public abstract EventType getEventType();

  public long getTimestamp() {
    return this.timestamp;
  }

  /**
   * Returns whatever fillJson returns; if any step throws, the exception is swallowed and false is
   * returned, leaving the keys already put in json.
   */
  public boolean fillCommon(JSONObject json) {
    boolean hasMaped = false;
    try {
      JsonUtil.putString(json, "ky", this.appKey);

      json.put("et", getEventType().getValue());

      if (this.uiInfo != null) {
        json.put("ui", this.uiInfo.getUid());
        JsonUtil.putString(json, "mc", this.uiInfo.getMac());
        int userType = this.uiInfo.getUserType();
        json.put("ut", userType);

        // "ia" is added only when the user type is 0 and the install state is 1.
        if ((userType == 0) && (DeviceUtils.getInstallState(this.context) == 1)) json.put("ia", 1);
      }

      JsonUtil.putString(json, "cui", this.customUserId);

      // Session environment events omit "av" and "ch".
      if (getEventType() != EventType.SESSION_ENV) {
        JsonUtil.putString(json, "av", this.appVersion);
        JsonUtil.putString(json, "ch", this.channel);
      }

      if (this.important) json.put("impt", 1);

      JsonUtil.putString(json, "mid", machineId);

      json.put("idx", this.index);

      json.put("si", this.sessionIndex);

      json.put("ts", getTimestamp());

      json.put("dts", DeviceUtils.getDeviceTimestamp(this.context, false));

      hasMaped = fillJson(json);
    } catch (Throwable e) {
    }
    return hasMaped;
  }

  public StatConfig getStatConfig() {
    return this.statConfig;
  }

  public Context getContext() {
    return this.context;
  }

  public boolean isImportant() {
    return this.important;
  }

  /**
   * The result of fillCommon is ignored, so a failed subclass fill still yields the partly filled
   * JSON; "" comes back only if building the string itself throws.
   */
  public String toJsonString() {
    String result = "";
    try {
      JSONObject json = new JSONObject();
      fillCommon(json);
      result = json.toString();
    } catch (Throwable e) {
    }
    return result;
  }

}
