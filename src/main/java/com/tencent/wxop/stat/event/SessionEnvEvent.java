/*
 * Session environment event whose JSON adds the user type, the supplied config object under "cfg",
 * an "ncts" flag and ExtraInfo fields. BaseEvent leaves out "av" and "ch" for this type.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.StatConfig;
import com.ui.DeviceUtils;
import com.ui.ExtraInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionEnvEvent extends BaseEvent {
  private JSONObject config    = null;
  private ExtraInfo  extraInfo = null;

  public SessionEnvEvent(Context context, int sessionIndex, JSONObject config,StatConfig statConfig) {
    super(context, sessionIndex,statConfig);

    // ExtraInfo is created at construction, but its fields are written only when fillJson runs,
    // always with no thread.
    this.extraInfo = new ExtraInfo(context);
    this.config = config;
  }

  @Override
  public EventType getEventType() {
    return EventType.SESSION_ENV;
  }

  @Override
  public boolean fillJson(JSONObject json) throws JSONException {
    if (this.uiInfo != null) {
      json.put("ut", this.uiInfo.getUserType());
    }

    if (this.config != null) json.put("cfg", this.config);

    if (DeviceUtils.shouldReportNcts(this.context)) {
      json.put("ncts", 1);
    }

    this.extraInfo.writeTo(json, null);
    return true;
  }
}
