/*
 * Turns each finished HTTP call into an HttpResult and delivers it twice: to the caller's
 * ResultCallback, posted to the main-thread handler, and to an optional ResultListener called
 * directly on whatever thread runs onFailure or onResponse. A failure sets the fixed code 10003. A
 * successful response sets 10000 and hands the callback the body parsed into the requested Type,
 * while other statuses hand it the HttpResult itself. A successful call to a URL containing
 * "Account/Login" stores its response header values in SharedPrefs, where HttpClient reads them
 * back as Cookie headers, and a 401 is passed on to every registered LoginExpiredListener.
 */
package com.ui;

import android.os.Handler;
import android.text.TextUtils;

import com.custom.utils.AppContext;
import com.custom.utils.JsonUtils;
import com.custom.utils.SharedPrefs;
import com.custom.utils.ToastUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import com.custom.utils.Callback;
import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiCallback implements Callback {

    private ResultCallback callback;
    private Handler handler = AppContext.createMainHandler();
    private Type type;
    /**
     * One result object per callback instance, filled in by whichever of onFailure or onResponse
     * runs and read afterwards by the posted runnable and the listener.
     */
    private HttpResult result = new HttpResult();

    public ApiCallback(ResultCallback callback, Type type, ResultListener listener) {
        this.callback = callback;
        this.type = type;
        this.listener = listener;
    }

    /**
     * Static, so it is shared by all instances; addLoginExpiredListener is the only method here
     * that changes it, and it skips a listener already present by equals.
     */
    private static List<LoginExpiredListener> loginExpiredListeners = new ArrayList<>();

    /**
     * Calls each listener synchronously on the calling thread, in registration order.
     */
    public static void notifyLoginExpired() {
        for (LoginExpiredListener loginExpiredListener : loginExpiredListeners) {
            loginExpiredListener.onLoginExpired();
        }
    }

    public static void addLoginExpiredListener(LoginExpiredListener loginExpiredListener) {
        if (!loginExpiredListeners.contains(loginExpiredListener)) {
            loginExpiredListeners.add(loginExpiredListener);
        }
    }

    private ResultListener listener;

    public interface LoginExpiredListener {
        void onLoginExpired();
    }

    public interface ResultListener {
        void onResult(HttpResult result);
    }

    private void notifyResult() {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    @Override
    public void onFailure(Call call, final IOException exception) {
        ToastUtils.showToastOnHandler(AppContext.getContext(), "请求异常，请确认网络是否连接", handler);

        result.setCode(10003);
        result.setMessage("网络出错，请重试");

        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
        // Runs right away on this thread instead of through the handler, so the listener may see
        // the result before the posted callback runs.
        notifyResult();
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        if (response.isSuccessful()) {
            // string() reads and consumes the body, so it is read once here and the same text
            // serves both the parsed value and the stored body.
            final String body = response.body().string();
            result.setCode(10000);
            result.setMessage("返回成功! ");
            result.setBody(body);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The callback receives the parsed object of the given Type rather than the
                    // HttpResult; the listener still gets the HttpResult with the raw body.
                    callback.onResult(JsonUtils.fromJsonSafe(body, type));
                }
            });
            // store the login response headers so later requests send them as cookies
            if (call.request().url().toString().contains("Account/Login")) {
                // Every header value is stored, one per key: for example three headers become
                // HTTP_COOKIE0 to HTTP_COOKIE2 with HTTP_COOKIE_NUM set to 3.
                Headers headers = response.headers();
                int size = headers.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        SharedPrefs.putString(AppContext.getContext(), "HTTP_COOKIE" + i, headers.value(i));
                    }
                    SharedPrefs.putInt(AppContext.getContext(), "HTTP_COOKIE_NUM", size);
                }
            }

        } else {
            String errorMessage;
            if (response.code() == 401) {
                result.setCode(401);
                result.setMessage("登录身份过期请重新登录");
                // Login-expired listeners are notified before the callback is posted, and no body
                // is set on this path.
                notifyLoginExpired();
            } else {
                // The message comes from the JSON "Message" field if there is one. If the body is
                // not JSON or lacks that field, the raw body is used instead, and an empty body
                // falls back to response.message().
                String content = response.body() == null ? null : response.body().string();
                if (TextUtils.isEmpty(content)) {
                    errorMessage = response.message();
                } else {
                    errorMessage = content;
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // get throws JSONException when the key is absent, and the catch then
                        // keeps the raw body; e.g. {"Message":"Bad request"} with status 400
                        // yields code 400 and message "Bad request".
                        Object message = jsonObject.get("Message");
                        if (message != JSONObject.NULL) {
                            errorMessage = String.valueOf(message);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                // Unlike the success and failure paths, the code here is the HTTP status itself,
                // and the body field carries a fixed text rather than the server's response.
                result.setCode(response.code());
                result.setBody("请求异常，请重试");
                result.setMessage(errorMessage);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }

        notifyResult();
    }

}
