/*
 * Page view event that adds the page id as "pi", the referrer as "rf" and, when known, the
 * duration as "du" to the common fields.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.StatConfig;
import com.ui.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PageViewEvent extends BaseEvent {
  String pageId;
  String referrer;
  Long   duration   = null;

  public PageViewEvent(Context context, String referrer, String pageId, int index, Long duration, StatConfig config) {
    // The index argument becomes the session index "si"; the per-event "idx" comes from BaseEvent.
    super(context, index, config);

    this.referrer = referrer;
    this.pageId = pageId;
    this.duration = duration;
  }

  @Override
  public boolean fillJson(JSONObject json) throws JSONException {
    JsonUtil.putString(json, "pi", this.pageId);

    JsonUtil.putString(json, "rf", this.referrer);

    if (this.duration != null) { json.put("du", this.duration); }

    return true;
  }

  @Override
  public EventType getEventType() {
    return EventType.PAGE_VIEW;
  }
}
