/*
 * Forwards results to a ResultListener on the Handler's thread, using SafeHandler.postSafely when
 * the handler is one and Handler.post otherwise. Delivering an HttpResult dismisses that handler's
 * loading dialog, calls the listener, then shows a toast if enabled. Entity deliveries only call
 * the listener.
 */
package com.ui;

import android.os.Handler;
import android.text.TextUtils;

import com.custom.utils.ToastUtils;

/**
 * 在Handler所在线程上分发请求结果.
 */
public class ResultDispatcher implements ResultCallback {

	private boolean showToast = true;// 显示Toast

	private Handler handler;

	private ResultListener callback;

	public ResultDispatcher(Handler handler, final ResultListener callback) {
		this.handler = handler;
		this.callback = callback;
	}

	public ResultDispatcher(boolean showToast, Handler handler, final ResultListener callback) {
		this.showToast = showToast;
		this.handler = handler;
		this.callback = callback;
	}

	/**
	 * The toast follows the listener call and, when showToast is on, shows any non-empty message,
	 * including the success text that HttpUtils sets for 10000.
	 */
	private void deliver(Handler handler, HttpResult result) {
		LoadingDialog.dismissOnHandler(handler);
		callback.onResult(result);
		if (showToast && !TextUtils.isEmpty(result.getMessage())) {
		    ToastUtils.showToastWithAppContext(result.getMessage());
		}
	}

	@Override
	public void onResult(final HttpResult result) {
		if (handler instanceof SafeHandler) {
			((SafeHandler) handler).postSafely(new Runnable() {
				@Override
				public void run() {
					deliver(handler, result);
				}
			});
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					deliver(handler, result);
				}
			});
		}
	}

	@Override
	public void onResult(final Object data) {
		if (handler instanceof SafeHandler) {
			((SafeHandler) handler).postSafely(new Runnable() {
				@Override
				public void run() {
					callback.onResult(data);
				}
			});
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onResult(data);
				}
			});
		}
	}

	public interface ResultListener {
		void onResult(HttpResult result);

		void onResult(Object data);
	}

}
