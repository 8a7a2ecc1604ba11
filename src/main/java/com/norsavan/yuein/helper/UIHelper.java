/*
 * Static UI utilities: one AppMsg toast at a time, one progress dialog at a time tied to the
 * Activity that opened it, EditText empty-field checks, a loose email check, and reminder
 * notifications with optional sound and vibration. The toast and the dialog live in static fields,
 * so each show call first cancels the previous one. closeProgressDialog cancels the dialog only
 * while its Activity is not finishing, but it clears both fields either way.
 */
package com.norsavan.yuein.helper;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.view.KeyEvent;
import android.widget.EditText;

import com.norsavan.yuein.R;
import com.norsavan.yuein.activities.TabActivity;
import com.norsavan.yuein.model.Reminder;
import com.norsavan.yuein.views.MyProgressDialog;
import com.devspark.appmsg.AppMsg;

import java.util.Random;

/**
 * 在创建Dialog的时候记录创建这个Dialog的Activity, 关闭时检查该Activity是否仍在运行
 * 
 */
public class UIHelper {
	/**
	 * The current dialog. It is set together with dialogActivity and cleared together with it in
	 * closeProgressDialog.
	 */
	private static ProgressDialog pd;
	private static Activity dialogActivity;
	/**
	 * The toast currently showing, kept so that the next showToast or cancelToast can remove it.
	 */
	private static AppMsg appMsg;

	/**
	 * The message stays up for 3000 ms in the alert colour, replacing any earlier toast.
	 */
	public static void showToast(Activity context, int srcId) {
		cancelToast();
		appMsg = AppMsg.makeText(context,
				context.getString(srcId),
				new AppMsg.Style(3000, R.color.alert));
		appMsg.show();
	}

	public static void showToast(Activity context, String content) {
		cancelToast();
		appMsg = AppMsg.makeText(context, content, new AppMsg.Style(3000,
				R.color.alert));
		appMsg.show();
	}

	public static void cancelToast() {
		if (appMsg != null && appMsg.isShowing()) {
			appMsg.cancel();
		}
		// The reference is cleared even when the toast had already disappeared on its own.
		appMsg = null;
	}

	/**
	 * When the Activity is finishing, nothing is shown and pd stays null, because
	 * closeProgressDialog already cleared it.
	 */
	public static void showProgressDialog(Activity activity, String message) {
		closeProgressDialog();
		if (!activity.isFinishing()) {
			ProgressDialog _pd = new ProgressDialog(activity);
			_pd.setCancelable(false);
			_pd.setMessage(message);
			// The dialog is not cancelable, so this listener still lets the first Back press
			// dismiss it; held-key repeats are ignored. Returning false passes the key on to
			// normal handling.
			_pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						dialog.dismiss();
					}
					return false;
				}
			});
			_pd.show();
			pd = _pd;
			dialogActivity = activity;
		}
	}

	public static void showProgressDialog(Activity activity) {
		closeProgressDialog();
		if (!activity.isFinishing()) {
			pd = new ProgressDialog(activity);
			pd.setCancelable(false);
			pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						dialog.dismiss();
					}
					return false;
				}
			});
			pd.show();
			dialogActivity = activity;
		}
	}

	/**
	 * Without a message. Back cancels the dialog only when closable is true.
	 */
	public static void showProgressDialog(Activity activity, boolean closable) {
		closeProgressDialog();
		if (!activity.isFinishing()) {
			pd = new ProgressDialog(activity);
			pd.setCancelable(closable);
			pd.show();
			dialogActivity = activity;
		}
	}

	/**
	 * The fields are assigned before show, and progress is called only after the dialog is
	 * showing.
	 */
	public static void showProgressDialog(Activity activity, int progress,
			MyProgressDialog.DialogTimeoutListener listener) {
		closeProgressDialog();

		if (!activity.isFinishing()) {
			MyProgressDialog _pd = new MyProgressDialog(activity);
			_pd.setCancelable(false);
			pd = _pd;
			dialogActivity = activity;

			_pd.show();
			_pd.progress(progress, listener);
		}
	}

	public static void closeProgressDialog() {
		// Calling cancel on a dialog whose Activity is finishing is skipped. The fields are still
		// reset, so a later close is a no-op.
		if (pd != null && pd.isShowing() && dialogActivity != null
				&& dialogActivity.isFinishing() == false) {
			pd.cancel();
		}
		pd = null;
		dialogActivity = null;
	}

	/**
	 * Stops at the first empty field, so only that field gets focus and a toast. With no wrappers
	 * the result is true.
	 */
	public static boolean checkEmptyFields(Activity context, EditTextCheckWraper... wrapers) {
		boolean result = false;

		for (EditTextCheckWraper wraper : wrapers) {
			if (checkEmptyField(context, wraper) == false) {
				return result;
			}
		}

		result = true;
		return result;
	}

	public static boolean checkEmptyField(final Activity context,
			final EditTextCheckWraper wraper) {
		return checkField(wraper.et, new CheckListener() {
			@Override
			public boolean rule(EditText et) {
				// Any character counts, so a field holding only spaces passes.
				return et.getText().length() > 0;
			}

			@Override
			public void onFailed(EditText et) {
				et.requestFocus();
				showToast(context, wraper.errorMsg);
			}
		});
	}

	/**
	 * onFailed runs only when rule returns false, and the result mirrors rule.
	 */
	public static boolean checkField(EditText et, CheckListener listener) {
		boolean result = true;
		if (listener.rule(et) == false) {
			listener.onFailed(et);
			result = false;
		}
		return result;
	}

	public static boolean validateEmail(String email) {
		boolean result = false;
		int idx = email.indexOf("@");
		// '@' must exist and must not be the first character
		if (idx <= 0) {
			return result;
		}

		int dotIdx = email.lastIndexOf(".");
		if (dotIdx - idx > 1) {
			result = true;
		} else {
			return result;
		}
		return result;
	}

	public static void showNotification(Context context,String msg,Reminder reminder){
		// A random id means each call posts a separate notification instead of replacing the last
		// one.
		int notifyId = new Random().nextInt();
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		intent.setClass(context, TabActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 100 with FLAG_UPDATE_CURRENT makes every notification share one
		// PendingIntent that reopens TabActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 100,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new NotificationCompat.Builder(context)
				.setContentTitle("").setContentText(msg).setTicker(msg)
				.setContentIntent(contentIntent)
				.setSmallIcon(R.drawable.ic_launcher).build();

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		if(reminder.isVoiceEnable()){
			int resId;
			// Voice indexes 1 to 8 select sound1 to sound8, and any other index selects sound0.
			switch (reminder.getVoiceIndex()) {
			case 1:
				resId = R.raw.sound1;
				break;

			case 2:
				resId = R.raw.sound2;
				break;
				
			case 3:
				resId = R.raw.sound3;
				break;

			case 4:
				resId = R.raw.sound4;
				break;

			case 5:
				resId = R.raw.sound5;
				break;

			case 6:
				resId = R.raw.sound6;
				break;

			case 7:
				resId = R.raw.sound7;
				break;

			case 8:
				resId = R.raw.sound8;
				break;

			default:
				resId = R.raw.sound0;
				break;
			}
			notification.sound = Uri.parse("android.resource://"
					+ context.getPackageName() + "/" + resId);
		}
		
		if (reminder.isVibrationEnable()) {
			// The default pattern has 17 entries of 1000 ms. Android reads vibrate patterns as
			// alternating off and on durations.
			long[] time = {1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000};
			try {
				// The pattern is resized to the chosen sound's length in whole seconds, each entry
				// 1000 ms; a 5500 ms sound gives 5 entries. If creating the player or reading its
				// duration throws, the default pattern stays.
				MediaPlayer p = MediaPlayer.create(context, notification.sound);
			    int duration=p.getDuration();//每个音频的时间
			    p.release();
			    time = new long[duration/1000];  
			    for (int j=0;j<time.length;j++){  
			    	time[j]=1000;  
			    }  
			} catch (Exception e) {
				e.printStackTrace();
			}
			notification.vibrate = time;
		}

		nm.notify(notifyId, notification);
	}
	
	/**
	 * Pairs an EditText with the string resource id that showToast displays when the field is
	 * empty.
	 */
	public static class EditTextCheckWraper {
		public EditText et;
		public int errorMsg;

		public EditTextCheckWraper(EditText et, int errorMsg) {
			this.et = et;
			this.errorMsg = errorMsg;
		}
	}

	/**
	 * rule returns true when the field is acceptable, and onFailed handles the rejection.
	 */
	public interface CheckListener {
		boolean rule(EditText et);

		void onFailed(EditText et);
	}
}
