/* Stand-in for xUtils 2's HttpHandler: a running request that can be cancelled; it hands the request's steps
   to its RequestCallBack on the main thread; written from this project's callers. */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class HttpHandler<T> {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final RequestCallBack<T> callBack;
	private volatile boolean cancelled;
	private boolean finished; // main thread only: success, failure or cancel was delivered

	public HttpHandler(RequestCallBack<T> callBack) {
		this.callBack = callBack;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** Stops the request; onCancelled() follows on the main thread unless the request already ended. */
	public void cancel() {
		if (cancelled) return;
		cancelled = true;
		post(true, callBack::onCancelled);
	}

	public void started() {
		post(false, callBack::onStart);
	}

	public void loading(long total, long current) {
		post(false, () -> callBack.onLoading(total, current, false));
	}

	public void succeeded(T result) {
		post(true, () -> callBack.onSuccess(new ResponseInfo<T>(result)));
	}

	public void failed(HttpException error) {
		post(true, () -> callBack.onFailure(error, error.getMessage()));
	}

	private void post(boolean last, Runnable step) {
		main.post(() -> {
			if (finished) return;
			finished = last;
			step.run();
		});
	}
}
