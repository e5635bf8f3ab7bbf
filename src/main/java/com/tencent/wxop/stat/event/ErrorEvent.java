/*
 * Error event that sends a throwable's printed stack trace as "er" and an error code as "ea", plus
 * extra device and thread details for codes 2 and 3.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.StatConfig;
import com.ui.ExtraInfo;
import com.ui.JsonUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorEvent extends BaseEvent {

  private int    maxLength  = 100;
  private String stackTrace;
  private int    errorCode;
  private Thread thread = null;

  public ErrorEvent(Context context, int sessionIndex, int errorCode, Throwable throwable, StatConfig config) {
    super(context, sessionIndex, config);
    recordError(errorCode, throwable);
  }

  public ErrorEvent(Context context, int sessionIndex, int errorCode, Throwable throwable, Thread thread, StatConfig config) {
    super(context, sessionIndex, config);
    recordError(errorCode, throwable);
    this.thread = thread;
  }

  private void recordError(int errorCode, Throwable throwable) {
    // With a null throwable nothing is recorded, so "er" stays unset and "ea" is written as 0
    // whatever code was passed.
    if (throwable == null) return;
    StringWriter stringWriter = new StringWriter();
    PrintWriter printWriter = new PrintWriter(stringWriter);
    throwable.printStackTrace(printWriter);
    this.stackTrace = stringWriter.toString();
    this.errorCode = errorCode;
    printWriter.close();
  }

  @Override
  public boolean fillJson(JSONObject json) throws JSONException {
    JsonUtil.putString(json, "er", this.stackTrace);
    json.put("ea", this.errorCode);

    // Only these two codes attach ExtraInfo; the thread is null when the constructor without a
    // thread argument was used.
    if ((this.errorCode == 2) || (this.errorCode == 3)) {
      new ExtraInfo(this.context).writeTo(json, this.thread);
    }

    return true;
  }

  @Override
  public EventType getEventType() {
    return EventType.ERROR;
  }
}
