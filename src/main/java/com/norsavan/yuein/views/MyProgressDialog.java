package com.norsavan.yuein.views;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

public class MyProgressDialog extends ProgressDialog {

	public MyProgressDialog(Context context) {
		super(context);
	}

	private Timer timer = null;

	/**
	 * Each call replaces the previous Timer with a new one. onTimeout runs once, after delayMillis,
	 * on the timer's thread rather than the UI thread.
	 */
	public void progress(int delayMillis, final DialogTimeoutListener listener) {
		// 定义一个Timer，在delayMillis毫秒后回调listener的onTimeout。
		cancelTimer();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(listener!=null)
					listener.onTimeout();
			}
		}, delayMillis);
	}

	void cancelTimer() {
		if (timer != null) timer.cancel();
		timer = null;
	}

	@Override
	public void cancel() {
		this.cancelTimer();
		super.cancel();
	}

	@Override
	public void dismiss() {
		this.cancelTimer();
		super.dismiss();
	}


	public interface DialogTimeoutListener {
		void onTimeout();
	}
}
